/*
 * Reads a JSON array text into slides in array order, or returns null when the text cannot be
 * parsed.
 */
package com.application.pid102928.parsers;

import com.application.pid102928.models.Slide;

import java.util.List;

public class SlideJSONParser {
    public static List<Slide> parseFeed(String content) {
        return JSONList.parse(content, Slide::new);
    }
}
