package com.application.pid102928.parsers;

import com.application.pid102928.models.DetailColor;

import java.util.List;

public class DColorJSONParser {
    /*null وقتی فهرست خالی است یا نیست*/
    public static List<DetailColor> parseFeed(String content) {
        return JSONList.nullWhenEmpty(JSONList.parse(content, DetailColor::new));
    }
}
