/*
 * Builds products from an already parsed JSONArray, so there is no text to reject and nothing here
 * returns null. Errors from the elements are not caught.
 */
package com.application.pid102928.parsers;

import com.application.pid102928.models.Product;

import org.json.JSONArray;

import java.util.List;

public class ProductJSONParser {
    public static List<Product> parseFeed(JSONArray items) {
        return JSONList.parse(items, Product::new);
    }
}
