/*
 * Reads a JSON array text into comments. Unparsable text yields null, while an empty array yields
 * an empty list.
 */
package com.application.pid102928.parsers;

import com.application.pid102928.models.Comment;

import java.util.List;

public class CommentJSONParser {
    public static List<Comment> parseFeed(String content) {
        return JSONList.parse(content, Comment::new);
    }
}
