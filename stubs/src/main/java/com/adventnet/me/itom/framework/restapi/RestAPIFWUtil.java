package com.adventnet.me.itom.framework.restapi;

import com.adventnet.iam.security.IAMSecurityException;

import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host server's REST API framework: checks the request parameters against their patterns in RestApi.xml. */
public class RestAPIFWUtil {

	private static final RestAPIFWUtil INSTANCE = new RestAPIFWUtil();

	public static RestAPIFWUtil getInstance() {
		return INSTANCE;
	}

	public void performRestApiValidation(HttpServletRequest request, HttpServletResponse response, APIOperation operation) {
		for (Map.Entry<String, Pattern> parameter : operation.parameterPatterns.entrySet()) {
			String value = request.getParameter(parameter.getKey());
			if (value != null && !parameter.getValue().matcher(value).matches()) {
				throw new IAMSecurityException("parameter '" + parameter.getKey() + "' does not match its pattern in RestApi.xml");
			}
		}
	}
}
