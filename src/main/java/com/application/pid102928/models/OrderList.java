/*
 * Keeps an order's id, price and status as strings exactly as the JSON gives them. A numeric price
 * such as 1500 arrives as the text "1500" and is never converted.
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*سفارش در فهرست پیگیری سفارش‌ها*/
public class OrderList {
    private String id, price, status;

    public OrderList(JSONObject json) {
        id = json.optString("id");
        price = json.optString("price");
        status = json.optString("status");
    }

    public String getId() { return id; }
    public String getPrice() { return price; }
    public String getStatus() { return status; }
}
