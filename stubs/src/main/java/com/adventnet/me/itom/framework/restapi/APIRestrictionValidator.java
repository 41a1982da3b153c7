package com.adventnet.me.itom.framework.restapi;

import com.adventnet.iam.security.IAMSecurityException;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the host server's REST API restriction validator: the embed API's operations answer GET only. */
public class APIRestrictionValidator {

	private static final APIRestrictionValidator INSTANCE = new APIRestrictionValidator();

	public static APIRestrictionValidator getInstance() {
		return INSTANCE;
	}

	public void performAPIValidation(HttpServletRequest request, APIOperation operation) {
		if (!"GET".equals(request.getMethod())) {
			throw new IAMSecurityException("HTTP method " + request.getMethod() + " is not allowed for " + operation.name);
		}
	}
}
