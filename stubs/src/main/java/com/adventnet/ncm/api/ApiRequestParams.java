package com.adventnet.ncm.api;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the NCM module's API request parameters: the call's request and response, the user's API key, the JSONP callback and the grid parameters. */
public class ApiRequestParams {

	public final HttpServletRequest request;
	public final HttpServletResponse response;
	public final String apiKey;
	public final String callback;
	public final Map<String, String> gridParams = new LinkedHashMap<>();

	protected ApiRequestParams(HttpServletRequest request, HttpServletResponse response, String apiKey, String callback) {
		this.request = request;
		this.response = response;
		this.apiKey = apiKey;
		this.callback = callback;
	}
}
