/*
 * Robolectric tests of adding a product to the cart from its page and of logging in. They are
 * driven through the real views and checked against toasts, started activities, cart rows and the
 * stored cart and user data. Each block sets the static Functions.sid and then calls home() again,
 * which changes the shop settings that the following pages act on.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;

import org.junit.Test;

public class CartTest extends ShopTest {

    /**
     * Sets the colour and custom-option spinners to the given positions, then clicks the price
     * bar, which these tests use as the add-to-cart control.
     */
    static void choose(SingleItemActivity page, int color, int custom) {
        ((Spinner) page.findViewById(R.id.sp_colord)).setSelection(color);
        ((Spinner) page.findViewById(R.id.sp_customd)).setSelection(custom);
        page.findViewById(R.id.rl_priceBar_holder).performClick();
    }

    @Test
    public void addToCartStoresTheChosenOptionsOnceAndOpensTheCart() {
        home();
        SingleItemActivity page = ProductTest.product(1);
        // Position 1 in both spinners gives the Black colour and the 128 GB memory shown in the
        // cart row below.
        choose(page, 1, 1);
        assertEquals(page.getString(R.string.added_to_your_cart), toast());
        CartActivity cart = follow(page, CartActivity.class);
        ListView rows = cart.findViewById(R.id.listview);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Phone X\nColour: Black\nMemory: 128 GB", ((TextView) row.findViewById(R.id.tv_item_prop_right)).getText().toString());
        // The row price matches the home tile's 11,250,000 Toman, which the tile shows beside the
        // higher 12,500,000 figure.
        assertEquals("11,250,000 Toman", ((TextView) row.findViewById(R.id.tv_item_prop_left)).getText().toString());
        assertEquals("Total: 11,250,000 Toman", text(cart, R.id.tv_info));
        assertEquals("1", text(cart, R.id.tv_cart_count));

        // Adding the same product with the same choices again is refused with a toast and opens no
        // screen, so each product and option pair gets only one row.
        choose(page, 1, 1);
        assertEquals(page.getString(R.string.this_item_already_exists_in_cart), toast());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A different colour with the same memory counts as a new item, so the stored cart grows
        // to two rows.
        choose(page, 2, 1);
        assertEquals(2, new DBHelper(page).getCart().size());
    }

    @Test
    public void addToCartSendsMembersToLoginAndCallUsToAboutUs() {
        // Under shop 102931 the price bar sends the user to LoginActivity.
        Functions.sid = "102931";
        home();
        SingleItemActivity page = ProductTest.product(1);
        page.findViewById(R.id.rl_priceBar_holder).performClick();
        follow(page, LoginActivity.class);

        Functions.sid = "102928";
        home();
        // Under shop 102928, product 4 leads to About Us, while product 6 neither opens a screen
        // nor adds anything to the cart.
        page = ProductTest.product(4);
        page.findViewById(R.id.rl_priceBar_holder).performClick();
        follow(page, AboutUsActivity.class);
        page = ProductTest.product(6);
        page.findViewById(R.id.rl_priceBar_holder).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(new DBHelper(page).getCart().isEmpty());

        // Under shop 102932 the same product 4 opens nothing, so the About Us route depends on the
        // shop settings as well as on the product.
        Functions.sid = "102932";
        home();
        page = ProductTest.product(4);
        page.findViewById(R.id.rl_priceBar_holder).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void loginSavesTheUserOnlyWithTheRightPassword() {
        home();
        LoginActivity login = start(LoginActivity.class);
        // Passing a null view calls the button handler directly; with the fields empty it only
        // shows a toast.
        login.doLogin(null);
        assertEquals(login.getString(R.string.fill_all_fields), toast());
        login = logIn("ali@shop.example", "wrong");
        assertEquals("The username or the password is wrong", toast());
        // After a wrong password the stored user id is still "0". Only the right password stores
        // id 7 and city 3 and finishes the login screen.
        assertEquals("0", new Functions(login).getUserInfo().get("id"));
        login = logIn("ali@shop.example", "secret1");
        assertTrue(login.isFinishing());
        assertEquals("7", new Functions(login).getUserInfo().get("id"));
        assertEquals("3", new Functions(login).getUserInfo().get("city_id"));
    }
}
