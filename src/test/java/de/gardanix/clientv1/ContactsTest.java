package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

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

	@Test
	public void deviceContactsNumberGoesOnTheKeypadWithPrefix() {
		host.setSimCountry("de");
		host.startLoggedIn();
		ContactsActivity contacts = openContacts();
		host.click(contacts, R.id.deviceContactsButton);
		Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
		assertEquals("0049301234567", host.main.getPhoneText());
		assertTrue(contacts.isFinishing());
	}
}
