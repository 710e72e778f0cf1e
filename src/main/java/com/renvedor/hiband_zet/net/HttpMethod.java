package com.renvedor.hiband_zet.net;

/**
 * HTTP verbs the net layer distinguishes between.
 */
public enum HttpMethod {
	/**
	 * GET 请求
	 */
	GET,
	/**
	 * POST 请求
	 */
	POST,
}
