/*
 * Local SQLite store "shop.db" with three tables: cities, per-product rates and the cart. Every
 * public method opens the database and calls close() before returning, so each call stands on its
 * own. The CART column list serves both as the schema and as the map between parameters, JSON
 * items and HashMaps. Adding a column therefore means adding it to CART, to addNewRecordToCard's
 * parameters and at the same position in its record array.
 */
package com.application.pid102928.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*پایگاه داده دستگاه: شهرها، سبد خرید و امتیازها*/
public class DBHelper extends SQLiteOpenHelper {

    // The cart's columns, in the order of addNewRecordToCard's parameters; the server's cart items use the same keys.
    static final String[] CART = {"pid", "cid", "color_id", "color_value", "color_code", "custom_id", "custom_cn", "custom_value",
            "name", "type", "price", "price_type", "off", "for_cod", "codprice", "qty", "weight", "shipping_free", "mojoodi",
            "infinite", "site_id", "image"};
    // getRate's answer for a product that was never rated: anything above 20 means "not rated yet".
    static final float NOT_RATED = 100;

    public DBHelper(Context context) {
        super(context, "shop.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cities (id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE rates (pid INTEGER PRIMARY KEY, rate REAL)");
        // Cart columns are declared without types, so each keeps the value it was inserted with;
        // both cart inserts below store text.
        db.execSQL("CREATE TABLE cart (" + TextUtils.join(",", CART) + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /*ذخیره فهرست شهرها به جای فهرست قبلی*/
    public void AddAllCiteies(String json) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            JSONArray cities = new JSONArray(json);
            // The table is cleared only after the JSON array parses, so malformed input keeps the
            // old list; a bad element later on stops the loop with only the cities before it
            // saved.
            db.delete("cities", null, null);
            for (int i = 0; i < cities.length(); i++) {
                ContentValues values = new ContentValues();
                values.put("id", cities.getJSONObject(i).getInt("id"));
                values.put("name", cities.getJSONObject(i).getString("name"));
                db.insert("cities", null, values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        close();
    }

    /*افزودن کالا به سبد؛ همان کالا با همان رنگ و گزینه دوباره افزوده نمی‌شود*/
    public Boolean addNewRecordToCard(int pid, int cid, String colorId, String colorValue, String colorCode, String customId,
                                      String customCn, String customValue, String name, String type, int price, String priceType,
                                      int off, int forCod, int codprice, int qty, int weight, int shippingFree, int mojoodi,
                                      int infinite, int siteId, String image) {
        // In the same order as CART, so record[i] goes to column CART[i].
        Object[] record = {pid, cid, colorId, colorValue, colorCode, customId, customCn, customValue, name, type, price, priceType,
                off, forCod, codprice, qty, weight, shippingFree, mojoodi, infinite, siteId, image};
        SQLiteDatabase db = getWritableDatabase();
        // The same product with the same color_id and custom_id counts as already in the cart. For
        // example, pid 7 with color "2" and custom "" is refused a second time, while the same pid
        // with color "3" is added.
        Cursor cursor = db.query("cart", null, "pid=? AND color_id=? AND custom_id=?",
                new String[]{String.valueOf(pid), colorId, customId}, null, null, null);
        boolean inCart = cursor.getCount() > 0;
        cursor.close();
        ContentValues values = new ContentValues();
        for (int i = 0; i < CART.length; i++)
            values.put(CART[i], String.valueOf(record[i]));
        // The insert is skipped when inCart, so false means either a duplicate or a failed insert.
        boolean added = !inCart && db.insert("cart", null, values) != -1;
        close();
        return added;
    }

    /*جایگزینی سبد با کالاهای دریافت شده از سرور*/
    public void setCart(String json) throws JSONException {
        // Parsed before the delete, so a reply that isn't a JSON array leaves the cart unchanged;
        // keys an item lacks are stored as empty strings.
        JSONArray items = new JSONArray(json);
        SQLiteDatabase db = getWritableDatabase();
        db.delete("cart", null, null);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (String column : CART)
                values.put(column, item.optString(column));
            db.insert("cart", null, values);
        }
        close();
    }

    public List<HashMap<String, String>> getCart() {
        List<HashMap<String, String>> items = new ArrayList<>();
        // Ordered by rowid, so items come back in the order they were added; every value is read
        // as a string.
        Cursor cursor = getReadableDatabase().query("cart", CART, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            HashMap<String, String> item = new HashMap<>();
            for (int i = 0; i < CART.length; i++)
                item.put(CART[i], cursor.getString(i));
            items.add(item);
        }
        cursor.close();
        close();
        return items;
    }

    public float getRate(int pid) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT rate FROM rates WHERE pid=?", new String[]{String.valueOf(pid)});
        float rate = cursor.moveToFirst() ? cursor.getFloat(0) : NOT_RATED;
        cursor.close();
        close();
        return rate;
    }

    public void addRate(int pid, float rate) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        values.put("rate", rate);
        // pid is the primary key, so a new rate replaces the old one and each product keeps one
        // rate.
        getWritableDatabase().insertWithOnConflict("rates", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }
}
