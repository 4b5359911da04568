/*
 * Sends one form POST through a single Volley queue shared by every instance, and can cover the
 * screen with a loading dialog until the reply comes. The setters only fill the data, flag and
 * showDialog fields, so they must run before byPost, which reads those fields to build the
 * request. On a reply or an error, both callbacks first close the dialog and then pass the result
 * to the listener with the flag, so one listener can tell several requests apart. Bodies are
 * decoded as UTF-8, and a request is never cached and never retried.
 */
package com.talvonex.bc.network;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvonex.bc.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One form POST, built by MQuery.request(). The listener hears the result on the main thread, with
 * the flag given to setFlag ("" if none).
 */
public class NetAccess {

    /**
     * On success, object is the UTF-8 body and error is null; on failure, object is null and error
     * carries the Volley error. flag is the value of the flag field when the callback runs.
     */
    public interface NetAccessListener {
        void onAccessComplete(boolean success, String object, VolleyError error, String flag);
    }

    /**
     * Static, so every NetAccess adds to the same queue; it is created lazily by getQueue.
     */
    private static RequestQueue queue;

    private final Context context;
    /**
     * Holds the method, URL and form map of this request; the constructor sets the method to POST
     * and starts with an empty map.
     */
    private final RqData data = new RqData();
    /**
     * Starts as "", so the listener gets a non-null flag unless setFlag(null) was called.
     */
    private String flag = "";
    private boolean showDialog = true;
    private Dialog dialog;

    public NetAccess(Context context) {
        this.context = context;
        data.method = Request.Method.POST;
        data.postdata = new HashMap<String, String>();
    }

    /**
     * synchronized so two threads cannot each create a queue; the application context is used so
     * the queue does not keep an Activity alive.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /** The form params; a null value is sent as "". */
    @SuppressWarnings("unchecked")
    public NetAccess setParams(Map<String, String> params) {
        // Entries merge into the map already held, so calls add up and a repeated key takes the
        // later value: setParams({a:1}) then setParams({a:2, b:null}) leaves a=2, b="".
        Map<String, String> postdata = data.postdata;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            postdata.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return this;
    }

    /**
     * Same as setParams.
     */
    public NetAccess setParams3(Map<String, String> params) {
        return setParams(params);
    }

    /**
     * Same as setParams.
     */
    public NetAccess setParams4(Map<String, String> params) {
        return setParams(params);
    }

    public NetAccess setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    /** Whether a loading dialog shows while the request runs (it does unless told otherwise). */
    public NetAccess showDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public void byPost(String url, final NetAccessListener listener) {
        data.url = url;
        if (showDialog) {
            // The dialog is built on the context given to the constructor and stored in the dialog
            // field so that closeDialog can find it.
            dialog = new Dialog(context, R.style.LoadingProgressBar);
            dialog.setContentView(R.layout.loading);
            dialog.show();
        }
        StringRequest request = new StringRequest(data.method, data.url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeDialog();
                listener.onAccessComplete(true, response, null, flag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeDialog();
                listener.onAccessComplete(false, null, error, flag);
            }
        }) {
            @SuppressWarnings("unchecked")
            @Override
            protected Map<String, String> getParams() {
                // Volley reads the form fields from here when it encodes the body, so it gets the
                // map filled by setParams.
                return data.postdata;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The charset in the reply headers is ignored; the body is always decoded as
                // UTF-8.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // A POST is neither answered from the cache nor retried, so a slow reply cannot make the
        // server act twice.
        request.setShouldCache(false);
        // One attempt with a 10000 ms timeout: zero retries means a reply slower than 10 s ends in
        // the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getQueue(context).add(request);
    }

    private void closeDialog() {
        // The null check covers showDialog(false), where no dialog is made; isShowing skips a
        // dialog that is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
