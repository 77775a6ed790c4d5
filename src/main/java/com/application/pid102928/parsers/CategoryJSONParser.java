/*
 * Parses a JSON array text into a list of categories, or returns null when the text cannot be
 * parsed.
 */
package com.application.pid102928.parsers;

import com.application.pid102928.models.Category;

import java.util.List;

public class CategoryJSONParser {
    public static List<Category> parseFeed(String content) {
        return JSONList.parse(content, Category::new);
    }
}
