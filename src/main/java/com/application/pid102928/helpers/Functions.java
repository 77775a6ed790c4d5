/*
 * Holds the helpers every screen shares: settings and the user kept in the SharedPreferences files
 * "siteInfo", "shopSettings" and "userInfo", the cart badge, price and stock text for product
 * cards, and the toolbar, drawer and search dialog that prepareView sets up. The constructor
 * stores the Activity and its application context in static fields. A Functions must therefore be
 * built before any static helper such as getSiteInfo or showLoading runs, and those helpers then
 * act on the most recently constructed screen. Settings are stored as strings and read back with
 * "" for missing keys.
 */
package com.application.pid102928.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.application.pid102928.AboutUsActivity;
import com.application.pid102928.CartActivity;
import com.application.pid102928.CategoriesActivity;
import com.application.pid102928.ExitActivity;
import com.application.pid102928.LoginActivity;
import com.application.pid102928.MainActivity;
import com.application.pid102928.ProductsListActivity;
import com.application.pid102928.R;
import com.application.pid102928.SignUpActivity;
import com.application.pid102928.TrackOrdersActivity;
import com.application.pid102928.models.Product;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/*توابع مشترک صفحه‌ها: تنظیمات ذخیره شده، کاربر، سبد، نوار ابزار و منو*/
public class Functions {

    public static String sid = "102928";
    public static int version = 1;
    public static int site_id = 102928;

    /**
     * getSiteInfo reads only these keys; save stores every field of the JSON, but a new field is
     * read back only after it is added here.
     */
    static final String[] SITE_INFO_KEYS = {"appDeactive", "shopDeactiveMessage", "shopName", "shopURL", "colorTheme", "logoimg",
            "sliderEffectType", "sliderActive", "PH1Active", "PH2Active", "PH3Active", "isUpdate", "version", "market", "appLink",
            "pauseTime", "aboutmessage", "email", "phone", "shopCurrency", "aboutEnable"};
    /**
     * cartRandStr is stored as a boolean by SetCartRandStr, so adding it here would make read's
     * getString throw ClassCastException.
     */
    static final String[] SHOP_SETTINGS_KEYS = {"cityListId", "sregister_type", "slogin_moduleActive", "shop_active",
            "rating_enabled", "cart_just_member", "formFields"};
    /**
     * Indexed by mojoodi 1 to 3 in setPriceStockType; slot 0 is never read.
     */
    static final int[] STOCK_MESSAGES = {0, R.string.doesnt_exist, R.string.finished_production, R.string.coming_soon};

    // The screen that made the last Functions, over which showLoading shows; its application holds the saved settings.
    static Activity activity;
    static Context appContext;
    /**
     * The single loading dialog; showLoading always dismisses it before making another.
     */
    static Dialog loading;

    public Functions(Activity activity) {
        Functions.activity = activity;
        // Preferences, toasts and processCart's database use the application context rather than
        // the screen.
        appContext = activity.getApplicationContext();
    }

    static SharedPreferences prefs(String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static HashMap<String, String> read(String name, String[] keys) {
        HashMap<String, String> values = new HashMap<>();
        SharedPreferences saved = prefs(name);
        // Missing keys read as "", so callers compare strings without null checks.
        for (String key : keys)
            values.put(key, saved.getString(key, ""));
        return values;
    }

    static void save(String name, JSONObject json) {
        SharedPreferences.Editor editor = prefs(name).edit();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, so a number or a nested object is saved in
            // its string form; for example, 5 is saved as "5".
            editor.putString(key, json.optString(key));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static HashMap<String, String> getSiteInfo() {
        return read("siteInfo", SITE_INFO_KEYS);
    }

    public void saveSiteInfo(JSONObject settings) {
        save("siteInfo", settings);
    }

    public HashMap<String, String> getShopSettings() {
        return read("shopSettings", SHOP_SETTINGS_KEYS);
    }

    public void saveShopSettings(JSONObject shopSettings, String formFields) {
        save("shopSettings", shopSettings);
        // Written after the JSON's own fields, so the formFields argument replaces any formFields
        // the JSON held.
        prefs("shopSettings").edit().putString("formFields", formFields).apply();
    }

    public int getcityListId() {
        String id = getShopSettings().get("cityListId");
        // An unset id gives -1; for example, "12" gives 12.
        return id.length() == 0 ? -1 : Integer.parseInt(id);
    }

    /*اطلاعات کاربر؛ شناسه 0 یعنی کاربری وارد نشده است*/
    public HashMap<String, String> getUserInfo() {
        HashMap<String, String> user = new HashMap<>();
        for (java.util.Map.Entry<String, ?> entry : prefs("userInfo").getAll().entrySet())
            user.put(entry.getKey(), String.valueOf(entry.getValue()));
        if (!user.containsKey("id")) user.put("id", "0");
        if (!user.containsKey("city_id")) user.put("city_id", "0");
        return user;
    }

    public void saveUserInfo(JSONObject user) {
        save("userInfo", user);
    }

    public boolean isUserLogin() {
        // A user counts as logged in when the id is anything other than "0".
        return !getUserInfo().get("id").equals("0");
    }

    public String getThemeColor() {
        String color = getSiteInfo().get("colorTheme");
        return color.length() == 0 ? "#39add1" : color;
    }

    public String getShopURL() {
        return "http://" + getSiteInfo().get("shopURL");
    }

    /*"#rrggbb" به سه عدد قرمز، سبز و آبی*/
    public static int[] parseColor(String color) {
        // A missing "#" is added first, so "ff0000" and "#ff0000" both give {255, 0, 0};
        // Color.parseColor throws IllegalArgumentException on anything it can't read.
        int rgb = Color.parseColor(color.startsWith("#") ? color : "#" + color);
        return new int[]{Color.red(rgb), Color.green(rgb), Color.blue(rgb)};
    }

    public static boolean emailValidation(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean mobileValidation(String mobile) {
        // Accepts 9 followed by nine digits, optionally after a leading 0 or +98, which makes ten,
        // eleven or thirteen characters in all.
        return mobile.matches("(\\+98|0)?9\\d{9}");
    }

    public String removeHTMLEntities(String text) {
        // Html.fromHtml drops tags and decodes entities; for example, "&amp;" becomes "&".
        return Html.fromHtml(text).toString();
    }

    public static void showLoading(boolean show) {
        // Any dialog still showing is dismissed first, so repeated calls never stack dialogs and
        // showLoading(false) simply clears it.
        if (loading != null && loading.isShowing())
            loading.dismiss();
        loading = null;
        // No new dialog is shown over a screen that is already finishing.
        if (show && !activity.isFinishing()) {
            loading = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            loading.setContentView(R.layout.loading);
            loading.show();
        }
    }

    public void toastSuccess(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    public void toastError(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
    }

    /*ذخیره سبدی که سرور پس از ثبت سفارش برمی‌گرداند*/
    public void processCart(String values) {
        try {
            // Replaces the whole local cart; a reply that isn't a JSON array is only logged.
            new DBHelper(appContext).setCart(values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SetCartRandStr(boolean newCart) {
        prefs("shopSettings").edit().putBoolean("cartRandStr", newCart).apply();
    }

    public void viewCartBadge(TextView number, Context context) {
        // Counts cart rows, not quantities; the badge hides when the cart is empty.
        int count = new DBHelper(context).getCart().size();
        number.setText(String.valueOf(count));
        number.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /*قیمت و موجودی کالا در کارت‌های فهرست، به همان قاعده صفحه کالا*/
    public void setPriceStockType(Product product, TextView proPrice, TextView proOff) {
        String currency = " " + getSiteInfo().get("shopCurrency");
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        int mojoodi = product.getMojoodi();
        // Only these two price types show an amount or the finished-stock text.
        boolean priced = product.getPrice_type().equals("hasPrice") || product.getPrice_type().equals("freePrice");
        proOff.setVisibility(View.GONE);
        proPrice.setText("");
        // Checked first: when cart_just_member isn't "0", guests see the members-only text
        // whatever the stock.
        if (!getShopSettings().get("cart_just_member").equals("0") && !isUserLogin()) {
            proPrice.setText(R.string.jsut_member);
        } else if (product.getPrice_type().equals("tamasBegirid")) {
            proPrice.setText(R.string.makecall);
        } else if (mojoodi >= 1 && mojoodi <= 3) {
            proPrice.setText(STOCK_MESSAGES[mojoodi]);
        } else if (priced && (mojoodi == 6 || (mojoodi == 4 || mojoodi == 5) && product.getMojoodi_val() == 0 && product.getInfinite() == 0)) {
            proPrice.setText(R.string.finished_stock);
        } else if (priced && (mojoodi == 4 || mojoodi == 5)) {
            if (product.getPrice_type().equals("freePrice")) {
                proPrice.setText("0" + currency);
            } else if (product.getDiscounts() > 0) {
                proOff.setVisibility(View.VISIBLE);
                proOff.setText(format.format(product.getPrice()));
                proOff.setPaintFlags(proOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                proPrice.setText(format.format(product.getOff()) + currency);
            } else {
                proPrice.setText(format.format(product.getPrice()) + currency);
            }
        }
    }

    /*رنگ نوار وضعیت صفحه اصلی پیش از رسیدن تنظیمات*/
    public void prepareViewMainActivity(Window window) {
        int[] rgb = parseColor(getThemeColor());
        // setStatusBarColor needs API level 21 or later.
        window.setStatusBarColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
    }

    /*نوار ابزار، دکمه‌های آن و منوی کشویی هر صفحه*/
    public void prepareView(Toolbar toolbar, final NavigationView navigationView, TextView headText, ImageButton headSearch,
                            ImageButton headShowCart, ImageButton headShowLeftMenu, NavigationView menuView,
                            final DrawerLayout drawerLayout, TextView cartCount, ActionBarDrawerToggle actionBarDrawerToggle,
                            Window window) {
        int[] rgb = parseColor(getThemeColor());
        toolbar.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        // The toolbar's own title is cleared, and headText shows the text instead.
        toolbar.setTitle("");
        prepareViewMainActivity(window);
        headText.setText(getSiteInfo().get("shopName"));

        // The drawer sits on the right and opens from the toolbar's own button, not from the toggle's left-hand icon.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        // Removed before adding, so a toggle that is passed in again is registered only once.
        drawerLayout.removeDrawerListener(actionBarDrawerToggle);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        headShowLeftMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Captures the current screen, because the static activity changes when another screen
        // builds a Functions; the click handlers below keep opening from this one.
        final Activity screen = activity;
        headShowCart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                screen.startActivity(new Intent(screen, CartActivity.class));
            }
        });
        headSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearch(screen);
            }
        });
        menuView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                openMenuItem(screen, item.getItemId());
                return true;
            }
        });
        // Sets the initial drawer items and cart count; the drawer listener and onResume refresh
        // them later.
        showHideMenuItems(menuView);
        viewCartBadge(cartCount, screen);
    }

    static void openMenuItem(Activity screen, int itemId) {
        // Any id not listed opens MainActivity.
        Class<?> target = itemId == R.id.nav_categories ? CategoriesActivity.class
                : itemId == R.id.nav_cart ? CartActivity.class
                : itemId == R.id.nav_track_orders ? TrackOrdersActivity.class
                : itemId == R.id.nav_login ? LoginActivity.class
                : itemId == R.id.nav_signup ? SignUpActivity.class
                : itemId == R.id.nav_about_us ? AboutUsActivity.class
                : itemId == R.id.nav_exit ? ExitActivity.class : MainActivity.class;
        Intent intent = new Intent(screen, target);
        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and closes the screens
        // above it. NEW_TASK with CLEAR_TASK starts ExitActivity in a fresh task with the old
        // screens removed.
        if (target == MainActivity.class)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        else if (target == ExitActivity.class)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        screen.startActivity(intent);
    }

    /*جستجوی کالا با نام*/
    static void showSearch(final Activity screen) {
        final EditText words = new EditText(screen);
        words.setSingleLine();
        new AlertDialog.Builder(screen).setTitle(R.string.search).setView(words)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String search = words.getText().toString().trim();
                        // A blank search closes the dialog and opens nothing.
                        if (search.length() == 0)
                            return;
                        Intent intent = new Intent(screen, ProductsListActivity.class);
                        intent.putExtra("search", search);
                        // The words serve both as the query and as the list's title;
                        // ProductsListActivity prefers "search" over a category id.
                        intent.putExtra("cname", search);
                        screen.startActivity(intent);
                    }
                }).show();
    }

    public void showHideMenuItems(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        // Login and sign-up show only to a guest while slogin_moduleActive isn't "0"; for example,
        // a logged-in user sees neither.
        boolean guest = !isUserLogin() && !getShopSettings().get("slogin_moduleActive").equals("0");
        menu.findItem(R.id.nav_login).setVisible(guest);
        menu.findItem(R.id.nav_signup).setVisible(guest);
        // About is hidden only when aboutEnable is exactly "0".
        menu.findItem(R.id.nav_about_us).setVisible(!getSiteInfo().get("aboutEnable").equals("0"));
    }
}
