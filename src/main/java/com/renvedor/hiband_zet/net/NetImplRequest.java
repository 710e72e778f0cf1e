/*
 * Sends GET or POST string requests through the app-wide Volley queue and reports the outcome
 * through the inherited onPostExecute and onErrorExecute hooks, which callers override. Each
 * request method stores the context and builds a BaseStringRequest. Its listeners forward the
 * response body, or a message from VolleyErrorHelper, to those hooks. The method then checks the
 * active network and only enqueues the request when a network is available. The context,
 * connectivity manager and network info fields are overwritten on every call, so calls made on one
 * instance share them.
 */
package com.renvedor.hiband_zet.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.BaseApplication;
import com.renvedor.hiband_zet.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetImplRequest extends ResultPostExecute<String> {

    /**
     * Read later by the error listener, so an error that arrives after a second call on this
     * instance is turned into a message with the context of the latest call.
     */
    private Context mContext;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    /**
     * pars must not be null: entrySet is called before the try block, so a null map throws to the
     * caller instead of reaching onErrorExecute.
     */
    public void requestGet(Context context, String url, Map<String, String> pars) {
        this.mContext = context;
        StringBuilder paramStr = new StringBuilder();
        Set<Map.Entry<String, String>> set = pars.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Pairs are appended in map iteration order, values URL-encoded. For example {a=1} gives
            // "?a=1&", and an empty map still adds "?".
            paramStr.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue())).append("&");
        }
        try {
            url += ("?" + paramStr.toString());
            BaseStringRequest request = new BaseStringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            onPostExecute(data);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onErrorExecute(VolleyErrorHelper.getMessage(volleyError, mContext));
                }
            });
            // The check runs after the request is built but before it is queued, so nothing is
            // sent while offline.
            connectivityManager = (ConnectivityManager) mContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (null != info && info.isAvailable()) {
                BaseApplication.getInstance().addToRequestQueue(request);
            } else {
                ToastUtils.showMessage(mContext.getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                // The user already sees the toast, so the callback gets an empty string rather
                // than a message.
                onErrorExecute("");
            }
        } catch (Exception ex) {
            ex.getMessage();
            // Any exception from building, the system service lookup or queuing ends here, and the
            // callback receives the load_data_error string.
            onErrorExecute(mContext.getResources().getString(R.string.load_data_error));
        }
    }

    /**
     * params is not read here; the same map object is returned from getParams below, so its
     * contents when Volley reads the body are what get sent.
     */
    public void requestPost(Context context, String url, final Map<String, String> params) {
        this.mContext = context;
        try {
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String data) {
                            onPostExecute(data);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onErrorExecute(VolleyErrorHelper.getMessage(volleyError, mContext));
                }
            }) {
                // Supplies the form fields that Volley encodes into the POST body.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            connectivityManager = (ConnectivityManager) mContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (null != info && info.isAvailable()) {
                BaseApplication.getInstance().addToRequestQueue(request);
            } else {
                ToastUtils.showMessage(mContext.getResources().
                        getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                onErrorExecute("");
            }
        } catch (Exception ex) {
            ex.getMessage();
            onErrorExecute(mContext.getResources().getString(R.string.load_data_error));
        }
    }

}
