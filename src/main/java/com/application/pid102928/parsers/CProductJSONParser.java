/*
 * Turns one JSON object text into a CProduct. It returns null when the text is not a valid JSON
 * object, so callers must check for null.
 */
package com.application.pid102928.parsers;

import com.application.pid102928.models.CProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class CProductJSONParser {
    public static CProduct parseFeed(String content) {
        try {
            return new CProduct(new JSONObject(content));
        } catch (JSONException e) {
            return null;
        }
    }
}
