/*
 * Holds one notice for NoticeMessageActivity, which shows message on a row's first line and time
 * on its second. The no-argument constructor lets Gson build it, and the three-argument one builds
 * it in code.
 */
package com.belvobex.model.future;

public class NoticeInfo {
    private long id;
    private String message;
    private String time;

    public NoticeInfo() {
    }

    public NoticeInfo(long id, String message, String time) {
        this.id = id;
        this.message = message;
        this.time = time;
    }

    public long getId() { return id; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
}
