/*
 * Holds the fields of one product as the product page receives them, read once from a JSON object
 * and then exposed only through getters. The constructor reads each key with the opt methods, so a
 * missing key leaves 0 for numbers and an empty string for text instead of throwing. Nothing is
 * validated or changed after construction.
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*کالا در صفحه کالا؛ فهرست‌های درونی (تصاویر، رنگ‌ها، گزینه‌ها، ویژگی‌ها، نظرها) به صورت متن JSON می‌مانند*/
public class CProduct {
    /**
     * Each of these is 0 when its key is absent or cannot be read as a number, so a real 0 cannot
     * be told apart from a missing value.
     */
    private int cid, price, off, discounts, mojoodi, mojoodi_val, infinite, orderable, featured, shipping_free, forCod, codprice,
            weight, rate, count_rates, comment_open, comment_count;
    /**
     * The only long field. It is read with optLong so that a value wider than an int is kept
     * whole, which optInt would not do.
     */
    private long expire_discounts;
    /**
     * Text fields are never null; a missing key gives an empty string. optString returns the
     * serialized text of an array or object value, so list-valued keys can be parsed again later
     * from the string.
     */
    private String name, type, image, imgs, details, details2, price_type, detail_color, detail_custom, item_properties, comments;

    /**
     * Reads each key independently with no cross-checks. For example, comment_count is not
     * compared with the entries inside comments.
     */
    public CProduct(JSONObject json) {
        cid = json.optInt("cid");
        name = json.optString("name");
        type = json.optString("type");
        image = json.optString("image");
        imgs = json.optString("imgs");
        details = json.optString("details");
        details2 = json.optString("details2");
        price_type = json.optString("price_type");
        price = json.optInt("price");
        off = json.optInt("off");
        discounts = json.optInt("discounts");
        expire_discounts = json.optLong("expire_discounts");
        mojoodi = json.optInt("mojoodi");
        mojoodi_val = json.optInt("mojoodi_val");
        infinite = json.optInt("infinite");
        orderable = json.optInt("orderable");
        featured = json.optInt("featured");
        shipping_free = json.optInt("shipping_free");
        forCod = json.optInt("forCod");
        codprice = json.optInt("codprice");
        weight = json.optInt("weight");
        rate = json.optInt("rate");
        count_rates = json.optInt("count_rates");
        comment_open = json.optInt("comment_open");
        comment_count = json.optInt("comment_count");
        comments = json.optString("comments");
        detail_color = json.optString("detail_color");
        detail_custom = json.optString("detail_custom");
        item_properties = json.optString("item_properties");
    }

    public int getCid() { return cid; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getImage() { return image; }
    public String getImgs() { return imgs; }
    public String getDetails() { return details; }
    public String getDetails2() { return details2; }
    public String getPrice_type() { return price_type; }
    public int getPrice() { return price; }
    public int getOff() { return off; }
    public int getDiscounts() { return discounts; }
    public long getExpire_discounts() { return expire_discounts; }
    public int getMojoodi() { return mojoodi; }
    public int getMojoodi_val() { return mojoodi_val; }
    public int getInfinite() { return infinite; }
    public int getOrderable() { return orderable; }
    public int getFeatured() { return featured; }
    public int getShipping_free() { return shipping_free; }
    public int getForCod() { return forCod; }
    public int getCodprice() { return codprice; }
    public int getWeight() { return weight; }
    public int getRate() { return rate; }
    public int getCount_rates() { return count_rates; }
    public int getComment_open() { return comment_open; }
    public int getComment_count() { return comment_count; }
    public String getComments() { return comments; }
    public String getDetail_color() { return detail_color; }
    public String getDetail_custom() { return detail_custom; }
    public String getItem_properties() { return item_properties; }
}
