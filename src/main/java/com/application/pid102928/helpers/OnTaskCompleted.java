package com.application.pid102928.helpers;

/*دریافت پاسخ وب سرویس*/
public interface OnTaskCompleted {
    void onTaskCompleted(String result);
}
