/*
 * Robolectric tests of the first page. They check what it shows from the shop's reply (slider,
 * product rows with their price and stock texts, toolbar colour and title) and the settings and
 * cities it stores. They also check how it reacts to an old app version, a closed shop, a failure
 * reply, a missing network, an unreachable server and a cart sent back after an order. cities
 * counts rows in the local cities table so tests can see whether a city list was stored.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;
import com.application.pid102928.helpers.cAsyncTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends ShopTest {

    /**
     * Counts the rows with a COUNT(*) query run directly on the DBHelper database, without going
     * through any DBHelper getter.
     */
    static int cities(Context context) {
        return (int) DatabaseUtils.longForQuery(new DBHelper(context).getReadableDatabase(), "SELECT COUNT(*) FROM cities", null);
    }

    @Test
    public void firstPageShowsSliderRowsAndSavesSettings() {
        MainActivity home = home();
        // The loading dialog must be closed once the reply has been handled.
        assertFalse(home.loadingDialogStart.isShowing());
        assertEquals(3, home.slideList.size());
        assertEquals("Newest", text(home, R.id.tv_1));
        assertEquals("Best sellers", text(home, R.id.tv_2));
        assertEquals("", text(home, R.id.tv_3));
        LinearLayout row = home.findViewById(R.id.placeHolder1);
        assertEquals(3, row.getChildCount());
        // Tiles are added in front of each other, so the row's first tile is its last product.
        assertEquals("Phone X", ((TextView) row.getChildAt(2).findViewById(R.id.tv_proName)).getText().toString());
        assertEquals("11,250,000 Toman", ((TextView) row.getChildAt(2).findViewById(R.id.proPrice)).getText().toString());
        // proOff shows the higher price without the currency suffix that proPrice carries.
        assertEquals("12,500,000", ((TextView) row.getChildAt(2).findViewById(R.id.proOff)).getText().toString());
        LinearLayout row2 = home.findViewById(R.id.placeHolder2);
        // The second row's three tiles must show, in order, the out-of-stock, coming-soon and
        // call-us texts where a price would be.
        int[] messages = {R.string.finished_stock, R.string.coming_soon, R.string.makecall};
        for (int i = 0; i < messages.length; i++)
            assertEquals(home.getString(messages[i]), ((TextView) row2.getChildAt(i).findViewById(R.id.proPrice)).getText().toString());
        // Compared as a full ARGB int, so the alpha byte must be ff as well.
        assertEquals(0xff00796b, ((ColorDrawable) home.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals("Sample Shop", text(home, R.id.tv_title_head));
        // The shop name is stored where the static Functions.getSiteInfo reads it, not only shown
        // in the title.
        assertEquals("Sample Shop", Functions.getSiteInfo().get("shopName"));
        assertEquals(3, cities(home));
    }

    @Test
    public void citiesAreAskedForOnlyWhenTheListChanges() {
        MainActivity home = home();
        // The cities table is emptied with an empty JSON array, and reloading the same shop leaves
        // it empty, so the list is not fetched on every start. Switching to shop 102931 brings the
        // three cities back.
        new DBHelper(home).AddAllCiteies("[]");
        home();
        assertEquals(0, cities(home));
        Functions.sid = "102931";
        home();
        assertEquals(3, cities(home));
    }

    @Test
    public void anOldVersionShowsTheUpdateDialog() {
        // With the static Functions.version at 0, the first page shows the update dialog, and its
        // button opens the app download address.
        Functions.version = 0;
        MainActivity home = home();
        assertEquals(home.getString(R.string.your_application_needs_update), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_try_again).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals("http://shop.example/app.apk", update.getDataString());
    }

    @Test
    public void aDeactivatedAppShowsTheShopsMessage() {
        // Under shop 102929 the shop's message appears as a toast and no product tiles are built.
        Functions.sid = "102929";
        MainActivity home = home();
        assertEquals("The shop is closed until Saturday", toast());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.placeHolder1)).getChildCount());
    }

    @Test
    public void aFailureStatusShowsTheSecondErrorDialog() {
        home();
        // Shop 102930 shows the shop's own message in a dialog. The unknown id "1" and shop 102933
        // show the generic shop-info error instead.
        Functions.sid = "102930";
        home();
        assertEquals("The shop is closed until Saturday", dialogText());
        Functions.sid = "1";
        MainActivity home = home();
        assertEquals(home.getString(R.string.error_in_getting_shop_info), dialogText());
        Functions.sid = "102933"; // its first page has no formFields
        home = home();
        assertEquals(home.getString(R.string.error_in_getting_shop_info), dialogText());
    }

    @Test
    public void aConnectionErrorOffersRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real network is kept so it can be restored. With no active network, cAsyncTask
        // returns NO_NETWORK, and the page shows the connection error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.error_in_internet_connection), dialogText());
        // This dialog includes the network-settings link; the unreachable-server dialog below does
        // not.
        assertTrue(dialog.findViewById(R.id.ll_check_net_settings).isShown());
        // The network is restored before Try again is pressed, so the retried request succeeds and
        // fills the rows.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.btn_try_again).performClick();
        settle();
        assertEquals("Newest", text(home, R.id.tv_1));

        // A host that cannot be reached makes cAsyncTask return NO_SERVER, and the page, acting as
        // listener, shows the cannot-find-server dialog.
        new cAsyncTask(home, home).execute("http://nowhere.example/mobile/m_requests.php");
        settle();
        assertEquals(home.getString(R.string.cannot_find_server), dialogText());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ll_check_net_settings).isShown());
    }

    @Test
    public void tilesSlidesAndTheCategoriesBarOpenTheirScreens() {
        MainActivity home = home();
        ((LinearLayout) home.findViewById(R.id.placeHolder1)).getChildAt(0).performClick();
        // The first tile opens product 3, while the slide at index 0 opens product 1.
        assertEquals(3, follow(home, SingleItemActivity.class).pid);
        // thisSlider selects the slide onSliderClick acts on. Index 1 starts the product list with
        // cid 2 and the category name, and index 2 passes its link as the URL extra.
        home.thisSlider = 0;
        home.onSliderClick(null);
        assertEquals(1, follow(home, SingleItemActivity.class).pid);
        home.thisSlider = 1;
        home.onSliderClick(null);
        Intent category = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductsListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2, category.getIntExtra("cid", 0));
        assertEquals("Accessories", category.getStringExtra("cname"));
        home.thisSlider = 2;
        home.onSliderClick(null);
        assertEquals("http://shop.example/blog", shadowOf(home).getNextStartedActivity().getStringExtra("URL"));
        home.findViewById(R.id.rl_gotocat).performClick();
        follow(home, CategoriesActivity.class);
        home.onBackPressed();
        // The first back press only shows the press-again-to-exit toast.
        assertEquals(home.getString(R.string.please_enter_exit_button_once_again), toast());
    }

    @Test
    public void theCartAfterAnOrderRefillsTheCartAndBadge() {
        MainActivity home = home();
        // The page, acting as listener, is given the getCartAfterOrder reply through cAsyncTask.
        // Afterwards one cart item must be stored and the header badge must be visible showing 1.
        new cAsyncTask(home, home).execute(url("t=getCartAfterOrder"));
        settle();
        assertEquals(1, new DBHelper(home).getCart().size());
        assertEquals("1", text(home, R.id.tv_cart_count));
        assertTrue(shown(home, R.id.tv_cart_count));
    }
}
