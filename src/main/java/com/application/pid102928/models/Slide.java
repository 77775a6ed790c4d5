/*
 * Holds one home-page slide read from JSON: its image, type, text, and the product id, category id
 * and link it may point to. Keys a slide lacks come out as 0 or an empty string rather than
 * failing.
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*اسلاید صفحه اصلی: کالا، دسته یا پیوند*/
public class Slide {
    private String img, type, text, link;
    private int proid, catid;

    public Slide(JSONObject json) {
        img = json.optString("img");
        type = json.optString("type");
        proid = json.optInt("proid");
        catid = json.optInt("catid");
        text = json.optString("text");
        link = json.optString("link");
    }

    public String getImg() { return img; }
    public String getType() { return type; }
    public int getProid() { return proid; }
    public int getCatid() { return catid; }
    public String getText() { return text; }
    public String getLink() { return link; }
}
