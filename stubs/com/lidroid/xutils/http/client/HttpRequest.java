/*
 * Stand-in for xUtils 2's HttpRequest: the request methods the app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Lists only POST, while xUtils's HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
