package com.application.pid102928.parsers;

import com.application.pid102928.models.OrderList;

import java.util.List;

public class OrderListJSONParser {
    /*null وقتی فهرست خالی است یا نیست*/
    public static List<OrderList> parseFeed(String content) {
        return JSONList.nullWhenEmpty(JSONList.parse(content, OrderList::new));
    }
}
