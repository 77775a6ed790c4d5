/*
 * Tests the order-tracking screen for a logged-in member and for a guest, using ShopTest's helpers
 * to start screens, type into fields and wait for server replies. In the member case, the search
 * box filters the orders already loaded, and clicking a row opens that order's details. In the
 * guest case, a track number is checked for length before any lookup, and a valid number fetches a
 * single order. Each test calls home() first, so the shop's settings are saved before the other
 * screens read them.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

public class OrdersTest extends ShopTest {

    /**
     * Counts the rows in the list adapter, so the result follows the current search filter rather
     * than every order fetched.
     */
    static int orders(TrackOrdersActivity screen) {
        return screen.getListView().getAdapter().getCount();
    }

    @Test
    public void aMembersOrdersAreFilteredAndOpenTheirDetails() {
        home();
        logIn("ali@shop.example", "secret1");
        TrackOrdersActivity track = start(TrackOrdersActivity.class);
        // The order request carries the login, so the test requires it to go over https.
        assertTrue(track.lastRequest.startsWith("https://"));
        assertEquals(2, orders(track));
        // No settle() follows, so the filter must act on the two rows already loaded: "Paid"
        // leaves one, and "zzz" leaves none, which shows the empty label.
        type(track, R.id.et_search, "Paid");
        assertEquals(1, orders(track));
        type(track, R.id.et_search, "zzz");
        assertTrue(shown(track, R.id.tv_lbl_no_item));
        type(track, R.id.et_search, "");
        assertEquals(2, orders(track));
        shadowOf(track.getListView()).performItemClick(0);
        OrderDetailsActivity details = follow(track, OrderDetailsActivity.class);
        assertTrue(text(details, R.id.tv_info).contains("1234567890123"));
        assertEquals(2, ((ListView) details.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aGuestTracksAnOrderByItsNumber() {
        home();
        TrackOrdersActivity track = start(TrackOrdersActivity.class);
        EditText search = track.findViewById(R.id.et_search);
        assertEquals(track.getString(R.string.enter_track_number), search.getHint().toString());
        // A five-digit number is refused when sent from the keyboard action, and the error toast
        // appears without any request being made.
        type(track, R.id.et_search, "98765");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(track.getString(R.string.track_number_is_131415_digits), toast());
        // A full-length number starts a lookup as it is typed, so settle() waits for the reply; an
        // unknown number leaves the empty label showing.
        type(track, R.id.et_search, "9999999999999");
        settle();
        assertTrue(shown(track, R.id.tv_lbl_no_item));
        type(track, R.id.et_search, "9876543210987");
        settle();
        assertEquals(1, orders(track));
        shadowOf(track.getListView()).performItemClick(0);
        assertTrue(text(follow(track, OrderDetailsActivity.class), R.id.tv_info).contains("Waiting"));
    }
}
