/*
 * Holds the fields needed to show a product in a list, read from one JSON array element with the
 * opt methods. Absent numeric keys read as 0 and absent text keys as empty strings. Its id comes
 * from the product_id key, unlike the cid key of CProduct. It keeps only a subset of that model's
 * price and stock fields, plus a photo key in place of image.
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*کالا در فهرست‌ها*/
public class Product {
    private int product_id, shipping_free, price, off, discounts, mojoodi, mojoodi_val, infinite;
    private String name, photo, price_type;

    public Product(JSONObject json) {
        product_id = json.optInt("product_id");
        name = json.optString("name");
        photo = json.optString("photo");
        shipping_free = json.optInt("shipping_free");
        price_type = json.optString("price_type");
        price = json.optInt("price");
        off = json.optInt("off");
        discounts = json.optInt("discounts");
        mojoodi = json.optInt("mojoodi");
        mojoodi_val = json.optInt("mojoodi_val");
        infinite = json.optInt("infinite");
    }

    public int getProduct_id() { return product_id; }
    public String getName() { return name; }
    public String getPhoto() { return photo; }
    public int getShipping_free() { return shipping_free; }
    public String getPrice_type() { return price_type; }
    public int getPrice() { return price; }
    public int getOff() { return off; }
    public int getDiscounts() { return discounts; }
    public int getMojoodi() { return mojoodi; }
    public int getMojoodi_val() { return mojoodi_val; }
    public int getInfinite() { return infinite; }
}
