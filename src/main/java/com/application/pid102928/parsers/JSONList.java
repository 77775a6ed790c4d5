/*
 * Shared list-building for the parsers. Each element of a JSON array becomes one model object
 * through the constructor passed as Item, and the list keeps array order.
 */
package com.application.pid102928.parsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*فهرست JSON به فهرست اشیا؛ متن نامعتبر یا خالی null می‌دهد*/
class JSONList {

    interface Item<T> {
        T make(JSONObject json);
    }

    static <T> List<T> parse(JSONArray array, Item<T> item) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(item.make(array.optJSONObject(i)));
        return list;
    }

    static <T> List<T> parse(String content, Item<T> item) {
        try {
            return parse(new JSONArray(content), item);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * For example, "[]" parses to an empty list and this turns it into null, so callers need only
     * one null check.
     */
    static <T> List<T> nullWhenEmpty(List<T> list) {
        return list == null || list.isEmpty() ? null : list;
    }
}
