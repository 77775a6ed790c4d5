/*
 * Pairs a category id with its name read from JSON. toString returns the name, so an ArrayAdapter
 * of categories displays the names directly.
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*دسته کالا*/
public class Category {
    private int id;
    private String name;

    public Category(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }

    public int getId() { return id; }
    public String getName() { return name; }

    @Override
    public String toString() {
        return name;
    }
}
