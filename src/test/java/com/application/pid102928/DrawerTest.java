/*
 * Robolectric tests of the side drawer and the screens reached from it. They cover each menu
 * item's target activity, which items are hidden after login or under another shop's settings, the
 * search dialog, the About Us page built from the shop settings, and the exit route. Assertions
 * read started intents and view visibility. Switching Functions.sid and calling home() again
 * changes the settings that later screens use.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.application.pid102928.helpers.Functions;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DrawerTest extends ShopTest {

    @Test
    public void drawerItemsOpenTheirScreens() {
        CategoriesActivity screen = start(CategoriesActivity.class);
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Clicking the header button and letting pending work run opens the drawer from the right
        // side.
        screen.findViewById(R.id.ibtn_show_drawer).performClick();
        settle();
        drawer.computeScroll(); // the frame that moves the drawer, which Robolectric does not draw
        assertTrue(drawer.isDrawerVisible(Gravity.RIGHT));
        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation_view)).getMenu();
        // The two arrays are parallel: the menu item at index i must start the activity at index
        // i, so adding an item means adding to both.
        int[] items = {R.id.nav_home, R.id.nav_categories, R.id.nav_cart, R.id.nav_track_orders, R.id.nav_login,
                R.id.nav_signup, R.id.nav_about_us, R.id.nav_exit};
        Class<?>[] screens = {MainActivity.class, CategoriesActivity.class, CartActivity.class, TrackOrdersActivity.class,
                LoginActivity.class, SignUpActivity.class, AboutUsActivity.class, ExitActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the item's handler as a tap would.
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen started by that item.
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // The cart icon in the header must open the cart as well.
        screen.findViewById(R.id.ibtn_cart_head).performClick();
        follow(screen, CartActivity.class);
    }

    @Test
    public void menuItemsFollowTheLoginAndTheSettings() {
        MainActivity home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // Before login, both the login item and the About Us item are visible.
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        assertTrue(menu.findItem(R.id.nav_about_us).isVisible());
        logIn("ali@shop.example", "secret1");
        home.findViewById(R.id.ibtn_show_drawer).performClick();
        settle();
        // These are checked after the drawer is opened again following the login; by then both the
        // login and sign-up items are expected to be hidden.
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_signup).isVisible());

        // Under shop 102932 the About Us item is hidden, checked here on the drawer of the About
        // Us screen itself.
        Functions.sid = "102932";
        home();
        menu = ((NavigationView) start(AboutUsActivity.class).findViewById(R.id.navigation_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_about_us).isVisible());
    }

    @Test
    public void theLoginModuleOffHidesLogInAndSignUp() {
        // Shop 102932 hides both login and sign-up, checked here on the track-orders screen's
        // drawer.
        Functions.sid = "102932";
        home();
        Menu menu = ((NavigationView) start(TrackOrdersActivity.class).findViewById(R.id.navigation_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_login).isVisible());
        assertFalse(menu.findItem(R.id.nav_signup).isVisible());
    }

    @Test
    public void searchListsTheProductsWhoseNamesHoldTheWords() {
        MainActivity home = home();
        home.findViewById(R.id.ibtn_search_head).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the search dialog with no text must start nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.ibtn_search_head).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("phone");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ProductsListActivity list = follow(home, ProductsListActivity.class);
        assertEquals("phone", text(list, R.id.tv_title_head));
        // Searching for "phone" must put the query in the list's header title and show four
        // products.
        assertEquals(4, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void aboutUsShowsTheSettingsAndHidesWhatIsEmpty() {
        home();
        AboutUsActivity about = start(AboutUsActivity.class);
        // The about text is loaded into the WebView as data, so the test reads the last
        // loadDataWithBaseURL call instead of rendered text.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.wv_about_us_txt)).getLastLoadDataWithBaseURL().data
                .contains("We sell phones"));
        assertEquals("shop.example", text(about, R.id.tv_our_site));
        about.findViewById(R.id.ibtn_send_email).performClick();
        // The email button must start an intent carrying a mailto: URI. The call button must use
        // ACTION_DIAL with a tel: URI, which opens the dialler without placing the call.
        assertEquals("mailto:info@shop.example", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.ibtn_make_call).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02112345678", call.getDataString());

        // With shop 102932 settings the email button and the about section are hidden, while the
        // contact block stays visible.
        Functions.sid = "102932";
        home();
        about = start(AboutUsActivity.class);
        assertFalse(shown(about, R.id.ibtn_send_email));
        assertFalse(shown(about, R.id.ll_aboutus_container));
        assertTrue(shown(about, R.id.ll_contact_container));
    }

    @Test
    public void exitClearsTheTaskAndCloses() {
        MainActivity home = home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        Intent exit = shadowOf(home).getNextStartedActivity();
        // The flag is tested with a bitmask because other flags may be set on the intent as well.
        // Started with that intent, ExitActivity is finishing straight away.
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(start(ExitActivity.class, exit).isFinishing());
    }
}
