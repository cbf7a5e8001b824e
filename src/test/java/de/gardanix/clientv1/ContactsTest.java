package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers the phone book screens against the stub server: loading from the server and then from a
 * cache, adding, editing and deleting contacts with their field errors, and picking a device
 * contact. Each row click opens an alert whose positive, neutral and negative buttons call, edit
 * and delete. Screens that change data finish, and MainActivity starts the phone book anew, which
 * reopened checks and launches.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * The phone book opens from MainActivity's top menu.
	 */
	private ContactsActivity openContacts() {
		host.click(host.main, R.id.top_menu_contacts_button);
		return host.next(host.main, ContactsActivity.class);
	}

	/** The device's contacts, as the picker's phone row answers them. */
	public static class DeviceContacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"030 1234567"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private TableLayout list(ContactsActivity contacts) {
		return (TableLayout) contacts.findViewById(R.id.contactsTableLayout);
	}

	/** The name and number of the phone book's rows. */
	private List<String> rows(ContactsActivity contacts) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list(contacts).getChildCount(); i++) {
			// Child 1 of each row holds two texts, the name and the number, which are joined here
			// with a space.
			ViewGroup texts = (ViewGroup) ((TableRow) list(contacts).getChildAt(i)).getChildAt(1);
			rows.add(((TextView) texts.getChildAt(0)).getText() + " " + ((TextView) texts.getChildAt(1)).getText());
		}
		return rows;
	}

	/** Opens a row's dialog and presses one of its buttons. */
	private void choose(ContactsActivity contacts, int row, int button) {
		list(contacts).getChildAt(row).performClick();
		// Presses a button of the alert that the row click just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		host.idle();
	}

	/** The phone book that a finished screen had MainActivity start anew. */
	private ContactsActivity reopened(Activity finished) {
		// Fails unless the old screen is finishing, then launches the ContactsActivity that
		// MainActivity started.
		assertTrue(finished.isFinishing());
		return host.next(host.main, ContactsActivity.class);
	}

	private void fill(Activity form, String name, String number) {
		((EditText) form.findViewById(R.id.nameEditText)).setText(name);
		((EditText) form.findViewById(R.id.numberEditText)).setText(number);
	}

	@Test
	public void phoneBookComesFromTheServerThenTheCacheAndCallPutsTheNumberOnTheKeypad() {
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		assertEquals(Arrays.asList("Anna Nowak 0048601234567", "Max Muster 004930123456", "Jan Kowalski 0048221112233"), rows(contacts));
		host.click(contacts, R.id.top_menu_phone_button);

		// With the mobile network down and no Wi-Fi connected, the three rows still load, so they
		// come from the cache filled at the first opening.
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, false);
		contacts = openContacts();
		assertEquals(3, rows(contacts).size());
		// Calling row 1 puts Max Muster's number on the keypad and finishes the phone book.
		choose(contacts, 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals("004930123456", host.main.getPhoneText());
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void addedContactIsSavedOnItsSlotAndTheListReloaded() {
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		host.click(contacts, R.id.addContactButton);
		ContactAddActivity add = host.next(contacts, ContactAddActivity.class);
		fill(add, "Eva Neu", "004940112233");
		((Spinner) add.findViewById(R.id.fastNumberSpinner)).setSelection(3);
		Spinner slots = (Spinner) add.findViewById(R.id.directNumberSpinner);
		assertEquals("004930777003", slots.getItemAtPosition(3));
		slots.setSelection(3);
		host.click(add, R.id.saveButton);
		assertEquals(add.getString(R.string.form_success), ShadowToast.getTextOfLatestToast());
		// The form's result goes back to the phone book. The phone book then finishes and is
		// started again, with the new contact as its fourth row.
		host.giveResult(add, contacts);
		assertEquals("Eva Neu 004940112233", rows(reopened(contacts)).get(3));

		host.key(12);
		FavActivity fav = host.next(host.main, FavActivity.class);
		TableRow tiles = (TableRow) ((TableLayout) fav.findViewById(R.id.favTableLayout)).getChildAt(0);
		// The new contact's name appears on the third favourites tile.
		assertEquals("Eva Neu", ((TextView) ((ViewGroup) tiles.getChildAt(2)).getChildAt(1)).getText().toString());
	}

	@Test
	public void fieldErrorsOfAddAndSaveAreShownAndTheFormStays() {
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		host.click(contacts, R.id.addContactButton);
		ContactAddActivity add = host.next(contacts, ContactAddActivity.class);
		choose(contacts, 0, AlertDialog.BUTTON_NEUTRAL);
		ContactEditActivity edit = host.next(contacts, ContactEditActivity.class);
		// Each case holds a name, a number and the string resource name of the expected toast. The
		// cases are an empty name, an empty number, a number with a dash, and a number already in
		// the phone book.
		String[][] cases = {{"", "0048111", "fill_all_fields"}, {"Eva", "", "fill_all_fields"},
				{"Eva", "0048-111", "wrong_number"}, {"Eva", "004930123456", "number_exists_in_telephonebook"}};
		for (Activity form : new Activity[] {add, edit}) {
			for (String[] c : cases) {
				fill(form, c[0], c[1]);
				host.click(form, R.id.saveButton);
				// getIdentifier resolves the expected message from its resource name, and the
				// case's code labels a failing assertion.
				assertEquals(c[2], form.getString(form.getResources().getIdentifier(c[2], "string", form.getPackageName())), ShadowToast.getTextOfLatestToast());
			}
			// No field error closes the form.
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void editFormIsPrefilledFromTheServerAndSaves() {
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		choose(contacts, 0, AlertDialog.BUTTON_NEUTRAL);
		ContactEditActivity edit = host.next(contacts, ContactEditActivity.class);
		assertEquals("Anna Nowak", ((EditText) edit.findViewById(R.id.nameEditText)).getText().toString());
		assertEquals("0048601234567", ((EditText) edit.findViewById(R.id.numberEditText)).getText().toString());
		// The edit form is filled from the server: Anna Nowak is on fast slot 1 with direct number
		// 004930777001.
		assertEquals("1", ((Spinner) edit.findViewById(R.id.fastNumberSpinner)).getSelectedItem());
		assertEquals("004930777001", ((Spinner) edit.findViewById(R.id.directNumberSpinner)).getSelectedItem());
		fill(edit, "Anna Nowak-Lis", "0048601234567");
		host.click(edit, R.id.saveButton);
		host.giveResult(edit, contacts);
		assertEquals("Anna Nowak-Lis 0048601234567", rows(reopened(contacts)).get(0));
	}

	@Test
	public void deleteRemovesTheContactAndAContactGoneMeanwhileIsReported() throws Exception {
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		// Deleting row 1 removes Max Muster, and the phone book is then started afresh with two
		// rows.
		choose(contacts, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(contacts.getString(R.string.telephone_book_delete_success), ShadowToast.getTextOfLatestToast());
		contacts = reopened(contacts);
		assertEquals(Arrays.asList("Anna Nowak 0048601234567", "Jan Kowalski 0048221112233"), rows(contacts));

		Map<String, String> gone = new HashMap<String, String>();
		gone.put("id", "3");
		// Deleting id 3 directly through the service removes Jan Kowalski while the screen still
		// shows him. Pressing delete on his row then reports that the contact no longer exists,
		// and the reloaded list keeps only Anna Nowak.
		host.clientService.gardaNixApi("delete_contact", gone);
		choose(contacts, 1, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(contacts.getString(R.string.contact_doesnt_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Anna Nowak 0048601234567"), rows(reopened(contacts)));
	}

	@Test
	public void deviceContactsNumberGoesOnTheKeypadWithPrefix() {
		host.setSimCountry("de");
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		host.click(contacts, R.id.deviceContactsButton);
		Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The provider is registered only now, and it answers the picked data URI with 030
		// 1234567. With SIM country de, the keypad gets 0049301234567.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("0049301234567", host.main.getPhoneText());
		assertTrue(contacts.isFinishing());
	}
}
