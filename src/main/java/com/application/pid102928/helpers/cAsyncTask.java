/*
 * Fetches one URL off the main thread and hands the reply text, or one of two error codes, to a
 * listener. doInBackground first checks the active network, then reads the whole response body as
 * UTF-8, and any exception during the request becomes NO_SERVER. onPostExecute passes whatever
 * doInBackground returned to onTaskCompleted, so the listener receives either a body or a code.
 */
package com.application.pid102928.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*ارسال درخواست به وب سرویس فروشگاه*/
public class cAsyncTask extends AsyncTask<String, Void, String> {

    // Error codes handed on instead of a reply: the device has no network, or the server was not reached.
    public static final String NO_NETWORK = "2", NO_SERVER = "0";

    OnTaskCompleted listener;
    Context context;

    public cAsyncTask(OnTaskCompleted listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... uri) {
        // getActiveNetworkInfo gives null when no network is active, and that case is handled the
        // same as a network that is present but not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected())
            return NO_NETWORK;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4 KB chunks until read returns -1 at end of stream. The body is
            // decoded only once it is complete, so a multi-byte UTF-8 character split across two
            // chunks still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ss :", "cAsyncTask - " + uri[0], e);
            return NO_SERVER;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // AsyncTask runs this on the main thread after doInBackground, so the listener may update
        // views.
        listener.onTaskCompleted(result);
    }
}
