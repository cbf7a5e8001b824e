/*
 * Robolectric tests of HistoryActivity, the call log shown month by month. setUp logs in and
 * visits the contacts screen so that names can replace known numbers in the log. showNovember
 * opens the log from main, picks a month and year in the spinners and presses show. row and cell
 * then reach into the calls table, where each row's column is a group of stacked text lines. The
 * tests check the shown cells and the fitted column width, the refusal while offline, and the
 * detail screen's call-again and add-to-phone-book actions.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		host.startLoggedIn();
		// The phone book, whose names the history shows, is cached by a visit.
		host.click(host.main, R.id.top_menu_contacts_button);
		// Leaving the contacts screen by its phone button goes back to main, so the tests start
		// again from host.main.
		host.click(host.next(host.main, ContactsActivity.class), R.id.top_menu_phone_button);
	}

	/** Shows the calls of November 2026. */
	@SuppressWarnings("unchecked")
	private HistoryActivity showNovember() {
		host.click(host.main, R.id.top_menu_history_button);
		HistoryActivity history = host.next(host.main, HistoryActivity.class);
		((Spinner) history.findViewById(R.id.monthSpinner)).setSelection(10);
		// Month position 10 is November, with January at 0. The year is looked up by its label
		// because its position depends on which years the adapter holds.
		Spinner years = (Spinner) history.findViewById(R.id.yearSpinner);
		years.setSelection(((ArrayAdapter<String>) years.getAdapter()).getPosition("2026"));
		host.click(history, R.id.showButton);
		return history;
	}

	private TableRow row(HistoryActivity history, int index) {
		return (TableRow) ((TableLayout) history.findViewById(R.id.callsTableLayout)).getChildAt(index);
	}

	private String cell(TableRow row, int column, int line) {
		return ((TextView) ((ViewGroup) row.getChildAt(column)).getChildAt(line)).getText().toString();
	}

	/**
	 * The fixed 480 by 800 dp screen gives the table a measured width to compare the header's
	 * width against.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void monthsCallsShowNameDurationAndCostInFittedColumns() {
		HistoryActivity history = showNovember();
		TableLayout calls = (TableLayout) history.findViewById(R.id.callsTableLayout);
		// Only the two calls dated in November 2026 are shown.
		assertEquals(2, calls.getChildCount());
		assertEquals("Anna Nowak", cell(row(history, 0), 0, 0));
		assertEquals("2026-11-03 10:15:00", cell(row(history, 0), 0, 1));
		assertEquals("00:02m", cell(row(history, 0), 1, 0));
		assertEquals("0.15 \u20ac", cell(row(history, 0), 2, 0));
		// A number with no phone-book entry is shown as the number itself. The later test saves
		// this number to the phone book.
		assertEquals("004930999888", cell(row(history, 1), 0, 0));
		assertEquals("02:00m", cell(row(history, 1), 1, 0));
		// The first header column is fitted to half the table's width, using integer division.
		assertEquals(calls.getWidth() / 2, history.findViewById(R.id.headerColumn1TextView).getLayoutParams().width);
	}

	@Test
	public void offlineHistoryIsRefused() {
		// With the mobile connection reported down, pressing show gives the internet_off toast
		// rather than a list.
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, false);
		host.click(host.main, R.id.top_menu_history_button);
		HistoryActivity history = host.next(host.main, HistoryActivity.class);
		host.click(history, R.id.showButton);
		assertEquals(history.getString(R.string.internet_off), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callDetailsCallAgainOrAddTheNumberToThePhoneBook() {
		HistoryActivity history = showNovember();
		// Clicking a row's first cell opens the detail screen for that call.
		row(history, 0).getChildAt(0).performClick();
		HistoryContactActivity details = host.next(history, HistoryContactActivity.class);
		assertEquals("Anna Nowak", ((TextView) details.findViewById(R.id.dstNumberTextView)).getText().toString());
		assertEquals("00:02m", ((TextView) details.findViewById(R.id.durationTextView)).getText().toString());
		// The call button's result goes back to history, which passes the number to main's phone
		// field and finishes. The number behind the name Anna Nowak is 0048601234567.
		host.click(details, R.id.callButton);
		host.giveResult(details, history);
		assertEquals("0048601234567", host.main.getPhoneText());
		assertTrue(history.isFinishing());

		// The log is opened again because the first history screen is already finishing.
		history = showNovember();
		row(history, 1).getChildAt(0).performClick();
		details = host.next(history, HistoryContactActivity.class);
		host.click(details, R.id.addToTelephoneBookButton);
		// The add action asks for a name in a dialog. The name field is the first child of the
		// dialog's custom view.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("Piotr Zielinski");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		// The number_saved toast confirms that the save request succeeded before the result is
		// handed back.
		assertEquals(details.getString(R.string.number_saved), ShadowToast.getTextOfLatestToast());
		host.giveResult(details, history);
		assertTrue(history.isFinishing());
		// Handing back the save result finishes history and opens the contacts screen from main.
		// That screen now lists four rows.
		ContactsActivity contacts = host.next(host.main, ContactsActivity.class);
		assertEquals(4, ((TableLayout) contacts.findViewById(R.id.contactsTableLayout)).getChildCount());
	}
}
