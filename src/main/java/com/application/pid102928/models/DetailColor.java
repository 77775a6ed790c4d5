package com.application.pid102928.models;

import org.json.JSONObject;

/*یک ردیف از فهرست‌های کالا: تصویر، رنگ (نام و کد رنگ)، گزینه (با عنوان cn) یا ویژگی (نام و مقدار)*/
public class DetailColor {
    private int id;
    private String value, value2, cn;

    public DetailColor(JSONObject json) {
        id = json.optInt("id");
        value = json.optString("value");
        value2 = json.optString("value2");
        cn = json.optString("cn");
    }

    public int getId() { return id; }
    public String getValue() { return value; }
    public String getValue2() { return value2; }
    public String getCn() { return cn; }
}
