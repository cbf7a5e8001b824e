/*
 * Robolectric tests of FavActivity, the favourites grid that key 12 on the main keypad opens, run
 * against the logged-in app that the AppHost rule starts before each test. The tile and name
 * helpers find a tile by its position in the three-column grid and read the name shown on it. The
 * tests check that the grid shows the server's slots and still shows them with the network down,
 * that a filled tile dials its number, and that an empty tile can be filled from the phone book.
 */
package de.gardanix.clientv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	@Rule
	public final AppHost host = new AppHost();

	@Before
	public void setUp() {
		host.startLoggedIn();
	}

	private FavActivity openFav() {
		// Key 12 of the main keypad opens the favourites screen, so the activity is taken from
		// what host.main started.
		host.key(12);
		return host.next(host.main, FavActivity.class);
	}

	private LinearLayout tile(FavActivity fav, int index) {
		TableLayout grid = (TableLayout) fav.findViewById(R.id.favTableLayout);
		// Tiles sit three to a TableRow, so index 4 is row 4 / 3 = 1, column 4 % 3 = 1; an index
		// past the last row makes getChildAt return null and the next call fail.
		return (LinearLayout) ((TableRow) grid.getChildAt(index / 3)).getChildAt(index % 3);
	}

	/** A filled tile holds a picture and the name; an empty one only the plus. */
	private String name(FavActivity fav, int index) {
		ViewGroup tile = tile(fav, index);
		// Child 1 of a filled tile is the name; any tile without exactly two children reads as the
		// empty string the tests expect for a free slot.
		return tile.getChildCount() == 2 ? ((TextView) tile.getChildAt(1)).getText().toString() : "";
	}

	@Test
	public void favouritesGridComesFromTheServerThenFromTheCache() {
		FavActivity fav = openFav();
		// A single row means all of the account's slots fit in the first three tiles, with the
		// third still free.
		assertEquals(1, ((TableLayout) fav.findViewById(R.id.favTableLayout)).getChildCount());
		assertEquals("Anna Nowak", name(fav, 0));
		assertEquals("Max Muster", name(fav, 1));
		assertEquals("", name(fav, 2));
		host.click(fav, R.id.back_button);

		// With the mobile connection reported down, the second opening can only show names kept
		// from the first, yet tile 1 must still read Max Muster.
		host.setNetwork(ConnectivityManager.TYPE_MOBILE, false);
		fav = openFav();
		assertEquals("Max Muster", name(fav, 1));
		// Clicking a filled tile puts its number into the main screen's phone field and finishes
		// the favourites screen.
		tile(fav, 1).performClick();
		assertEquals("004930777002", host.main.getPhoneText());
		assertTrue(fav.isFinishing());
	}

	@Test
	public void emptySlotTakesAPhoneBookContact() {
		FavActivity fav = openFav();
		tile(fav, 2).performClick();
		FavToContactsActivity pick = host.next(fav, FavToContactsActivity.class);
		// The picker is told which slot to fill through the pula_id extra, which is 13 for the
		// third tile.
		assertEquals("13", pick.getIntent().getStringExtra("pula_id"));
		TableLayout list = (TableLayout) pick.findViewById(R.id.contactsTableLayout);
		assertEquals(3, list.getChildCount());
		list.getChildAt(2).performClick();
		// host.idle lets the work the click started run to its end before the picker is expected
		// to be finishing.
		host.idle();
		assertTrue(pick.isFinishing());
		// Handing the picker's result back to fav is what makes the third tile show the chosen
		// contact.
		host.giveResult(pick, fav);
		assertEquals("Jan Kowalski", name(fav, 2));
	}
}
