/*
 * doInBackground builds the body and makes the request off the main thread; AsyncTask then runs
 * onPostExecute on the main thread, so the delegate needs no thread switch. As with any AsyncTask,
 * an instance can be executed only once.
 */
package com._65.sdk.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

/**
 * POSTs the map as a form to the url and hands the reply text ("" on failure) to the delegate on
 * the main thread.
 */
public class ReqTask extends AsyncTask<Void, Void, String> {

    private final AsynTaskDelegate delegate;
    private final Map<String, String> params;
    private final String url;

    public ReqTask(AsynTaskDelegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Values are URL-encoded but keys are not, and a null value is sent as empty, e.g.
                // {a=null, b="x y"} gives a=&b=x+y, in the map's iteration order.
                form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Enabling output makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // The \A delimiter matches only at the start of the input, so next returns the whole
            // reply as one token; an empty body gives "".
            try (InputStream in = connection.getInputStream(); Scanner reply = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return reply.hasNext() ? reply.next() : "";
            }
        } catch (IOException e) {
            Log.e("ReqTask", "request to " + url + " failed", e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.execute(result);
    }
}
