/*
 * Carries one comment's text, date, author and reply, each read with optString. A missing key
 * becomes an empty string, so a comment with no reply key has reply equal to "".
 */
package com.application.pid102928.models;

import org.json.JSONObject;

/*نظر کاربر درباره کالا و پاسخ فروشگاه*/
public class Comment {
    private String cm, created_at, fullname, reply;

    public Comment(JSONObject json) {
        cm = json.optString("cm");
        created_at = json.optString("created_at");
        fullname = json.optString("fullname");
        reply = json.optString("reply");
    }

    public String getCm() { return cm; }
    public String getCreated_at() { return created_at; }
    public String getFullname() { return fullname; }
    public String getReply() { return reply; }
}
