package com.adventnet.ncm.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the NCM module's jqGrid request parameters: the API request parameters of a call that may load a grid. */
public class JQGridRequestParams extends ApiRequestParams {

	public JQGridRequestParams(HttpServletRequest request, HttpServletResponse response, String format, String methodCall, String apiKey, String callback) {
		super(request, response, apiKey, callback);
	}
}
