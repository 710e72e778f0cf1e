/*
 * Turns a Volley error object into a localized message taken from the given context's resources.
 * getMessage tests the object's type in a fixed order and returns the first match. Anything that
 * matches no test, including null or a non-Volley object, gets the generic network_error string.
 */
package com.renvedor.hiband_zet.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.renvedor.hiband_zet.R;

public class VolleyErrorHelper {

    /**
     * 网络请求错误提示
     */
    public static String getMessage(Object object, Context mContext) {
        // Order matters because the first match wins: timeout, then server and auth failures, then
        // network and no-connection errors, then the fallback below.
        if (object instanceof TimeoutError) {
            return mContext.getResources().getString(R.string.socket_time_out);
        } else if (isServerProblem(object)) {
            return mContext.getResources().getString(R.string.server_work_error);
        } else if (isNetworkProblem(object)) {
            return mContext.getResources().getString(R.string.network_connection_fail);
        } else if (isNetworkTimeOut(object)) {
            return mContext.getResources().getString(R.string.socket_time_out);
        }
        return mContext.getResources().getString(R.string.network_error);
    }

    /**
     * 检查是否有网络异常
     */
    private static boolean isNetworkProblem(Object object) {
        // NoConnectionError and NetworkError both map to network_connection_fail.
        return (object instanceof NetworkError) || (object instanceof NoConnectionError);
    }

    /**
     * 检查是否网络超时
     */

    private static boolean isNetworkTimeOut(Object object) {
        return object instanceof TimeoutError;
    }

    /**
     * 检查是否服务器错误或身份验证失败
     */
    private static boolean isServerProblem(Object object) {
        // An AuthFailureError is reported with the same server_work_error text as a ServerError.
        return (object instanceof ServerError) ||
                (object instanceof AuthFailureError);
    }
}
