/*
 * Tests the category list, the product list and the product page against the shop server, reading
 * fields that SingleItemActivity exposes, such as pid, orderable, regMember and numberOfslides.
 * Pages are opened by product id through product(), and each id exercises a different case.
 * Product 1 has slides, a timer, extra details and comments. Product 2 is plain, product 3 counts
 * down a discount, and products 4 to 6 cannot be ordered. The rating check changes what the server
 * stores, so it is written to pass again on later runs.
 */
package com.application.pid102928;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.application.pid102928.helpers.DBHelper;
import com.application.pid102928.helpers.Functions;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

public class ProductTest extends ShopTest {

    /**
     * Passes the product id in the "Pid" extra, and start() then waits for the page's requests to
     * finish.
     */
    static SingleItemActivity product(int pid) {
        return start(SingleItemActivity.class, new Intent(RuntimeEnvironment.getApplication(), SingleItemActivity.class).putExtra("Pid", pid));
    }

    @Test
    public void categoriesOpenTheirProductsAndAProductOpensItsPage() {
        home();
        CategoriesActivity categories = start(CategoriesActivity.class);
        ListView list = categories.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Accessories", list.getAdapter().getItem(1).toString());
        // Index 1 of the three categories is Accessories, and clicking it hands that category to
        // the product list opened by follow().
        shadowOf(list).performItemClick(1);
        ProductsListActivity products = follow(categories, ProductsListActivity.class);
        assertEquals("Accessories", text(products, R.id.tv_title_head));
        ListView items = products.findViewById(R.id.listview);
        assertEquals(2, items.getAdapter().getCount());
        // Building the row through getView lets the test click the row view itself; the second row
        // is the charger, which opens product 3.
        View charger = items.getAdapter().getView(1, null, items);
        assertEquals("Phone charger", ((TextView) charger.findViewById(R.id.tv_proName)).getText().toString());
        assertEquals("0 Toman", ((TextView) charger.findViewById(R.id.proPrice)).getText().toString());
        charger.performClick();
        assertEquals(3, follow(products, SingleItemActivity.class).pid);

        // An unknown category id returns no products, so the empty label shows.
        ProductsListActivity empty = start(ProductsListActivity.class,
                new Intent().putExtra("cid", 99).putExtra("cname", "None"));
        assertTrue(shown(empty, R.id.tv_no_item));
    }

    @Test
    public void theProductPageShowsTheProduct() throws Exception {
        home();
        SingleItemActivity page = product(1);
        assertEquals("Phone X", text(page, R.id.tv_title));
        assertEquals(3, page.numberOfslides);
        // SliderLayout keeps its interval in a private field, so reflection reads it to check that
        // the page applied the saved pause time of 5000 ms.
        Field interval = SliderLayout.class.getDeclaredField("mSliderDuration");
        interval.setAccessible(true);
        assertEquals(5000L, interval.get(page.sliderLayout)); // the saved pauseTime, 5 seconds
        assertTrue(shown(page, R.id.featured_tag));
        assertTrue(shown(page, R.id.ll_timer));
        assertEquals("A 6.1 inch phone with two cameras.", text(page, R.id.tv_details));
        assertTrue(shown(page, R.id.ll_continue_btn));
        assertEquals(3, ((Spinner) page.findViewById(R.id.sp_colord)).getAdapter().getCount());
        assertEquals("Memory", text(page, R.id.tv_custom_details_lable));
        assertTrue(shown(page, R.id.cv_show_details_cont));
        // Reads the comment row at child index 1 of the placeholder and checks both the comment
        // and its reply.
        View comment = ((LinearLayout) page.findViewById(R.id.rl_comment_placeholder)).getChildAt(1);
        assertEquals("Great phone", ((TextView) comment.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("Thank you", ((TextView) comment.findViewById(R.id.tv_reply)).getText().toString());
        assertEquals(" Toman", text(page, R.id.tv_price_lable2));

        // Product 2 has no extra details, no properties and no featured mark, so each of those
        // sections stays hidden.
        SingleItemActivity plain = product(2);
        assertEquals("Wireless headphones.", text(plain, R.id.tv_details));
        assertFalse(shown(plain, R.id.ll_continue_btn));
        assertFalse(shown(plain, R.id.cv_details_cont));
        assertFalse(shown(plain, R.id.cv_show_details_cont));
        assertFalse(shown(plain, R.id.featured_tag));
    }

    @Test
    public void thePriceFollowsThePriceTypeAndTheStock() {
        home();
        SingleItemActivity page = product(1);
        // Product 1 shows the list price and the discounted price with thousands separators.
        // Product 2 has only the discounted price, so the list-price view is hidden. Product 3 is
        // priced at 0 and can still be ordered.
        assertEquals("12,500,000", text(page, R.id.tv_price_val2));
        assertEquals("11,250,000", text(page, R.id.tv_off_val2));
        assertTrue(page.orderable);
        page = product(2);
        assertEquals("850,000", text(page, R.id.tv_off_val2));
        assertFalse(shown(page, R.id.tv_price_val2));
        assertTrue(page.orderable);
        page = product(3);
        assertEquals("0", text(page, R.id.tv_off_val2));
        assertTrue(page.orderable);
        // Indexed by pid, so entries 0 to 3 are padding; pids 4, 5 and 6 map to the call,
        // coming-soon and out-of-stock labels, and none of them is orderable.
        int[] messages = {0, 0, 0, 0, R.string.makecall, R.string.coming_soon, R.string.finished_stock};
        for (int pid = 4; pid <= 6; pid++) {
            page = product(pid);
            assertEquals(page.getString(messages[pid]), text(page, R.id.tv_price_lbl2));
            assertFalse(page.orderable);
        }
        // Reloading the settings through home() under another shop id makes product 1 show the
        // members-only label and set regMember.
        Functions.sid = "102931";
        home();
        page = product(1);
        assertEquals(page.getString(R.string.jsut_member), text(page, R.id.tv_price_lbl2));
        assertTrue(page.regMember);
    }

    @Test
    public void aProductIsRatedOnce() {
        home();
        SingleItemActivity page = product(2);
        String rates = text(page, R.id.tv_number_of_rates);
        RatingBar bar = page.findViewById(R.id.ratingbar);
        assertFalse(bar.isIndicator());
        // Picks a rating different from the current one so that setRating registers a change; the
        // server keeps the rates from earlier runs, so the starting value varies.
        float stars = bar.getRating() == 4 ? 3 : 4; // a change from the stand-in's rate, which earlier runs moved
        bar.setRating(stars);
        settle();
        assertEquals(page.getString(R.string.your_rate_registered_successfully), toast());
        // The accepted rate is also stored locally through DBHelper under the product id.
        assertEquals(stars, new DBHelper(page).getRate(2), 0);

        page = product(2);
        // After reopening, the server reports one more rate and the bar is read-only; a further
        // change only raises the already-rated toast.
        assertEquals(Integer.parseInt(rates) + 1, Integer.parseInt(text(page, R.id.tv_number_of_rates)));
        bar = page.findViewById(R.id.ratingbar);
        assertTrue(bar.isIndicator());
        // Again picks a value different from the current one, so the change reaches the page's
        // rating handling.
        bar.setRating(bar.getRating() == 1 ? 2 : 1);
        assertEquals(page.getString(R.string.you_rated_this_product_before), toast());
    }

    @Test
    public void propertiesAndTheFullDescription() {
        home();
        SingleItemActivity page = product(1);
        // The show-details card opens the properties list, where each row holds a property name on
        // the right and its value on the left.
        page.findViewById(R.id.cv_show_details_cont).performClick();
        ItemDetailsActivity properties = follow(page, ItemDetailsActivity.class);
        ListView rows = properties.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Screen", ((TextView) row.findViewById(R.id.tv_item_prop_right)).getText().toString());
        assertEquals("6.1 inch", ((TextView) row.findViewById(R.id.tv_item_prop_left)).getText().toString());
        // An empty JSON array of properties shows the empty label.
        assertTrue(shown(start(ItemDetailsActivity.class, new Intent().putExtra("ItemProp", "[]")), R.id.tv_no_item));

        // The continue button loads the full description into the web view as HTML data, while a
        // "URL" extra makes the same screen load that address instead.
        page.findViewById(R.id.ll_continue_btn).performClick();
        WebView details = follow(page, WebViewActivity.class).findViewById(R.id.wv_content);
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("<b>6.1 inch</b>"));
        WebView link = start(WebViewActivity.class, new Intent().putExtra("URL", "http://shop.example/blog"))
                .findViewById(R.id.wv_content);
        assertEquals("http://shop.example/blog", shadowOf(link).getLastLoadedUrl());
    }

    @Test
    public void theEndOfTheDiscountReloadsThePage() {
        home();
        SingleItemActivity page = product(3);
        // Product 3's discount ends within a day, so the timer layout without days shows and
        // counts from just under an hour. Advancing the main looper by 3600 s runs the countdown
        // to zero, and the end of the countdown raises the toast.
        assertTrue(shown(page, R.id.ll_timer_no_day));
        assertTrue(text(page, R.id.cv_countdownViewTest2).startsWith("00:59:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
        assertEquals(page.getString(R.string.end_off_discount), toast());
    }
}
