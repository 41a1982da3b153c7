package com.adventnet.ncm.api.impl;

import com.adventnet.ncm.api.ApiRequestParams;

/** Stand-in for the NCM module's jqGrid REST module: copies the grid's paging and sorting request parameters into the params. */
public class JQGridRESTApiModule {

	/** Declares NoSuchMethodException, which the embed API servlet catches around this call. */
	public ApiRequestParams processRequest(ApiRequestParams params) throws NoSuchMethodException {
		for (String name : new String[] { "page", "rows", "sidx", "sord" }) {
			String value = params.request.getParameter(name);
			if (value != null) {
				params.gridParams.put(name, value);
			}
		}
		return params;
	}
}
