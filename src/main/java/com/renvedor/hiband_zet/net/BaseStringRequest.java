/*
 * Volley string request that only forwards the method, URL and both listeners to StringRequest,
 * adding no behavior of its own.
 */
package com.renvedor.hiband_zet.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 字符串请求（POST 参数由调用方重写 getParams 提供）
 */
public class BaseStringRequest extends StringRequest {

	public BaseStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
