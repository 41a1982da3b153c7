package com.adventnet.me.itom.framework.restapi;

import java.util.Map;
import java.util.regex.Pattern;

/** Stand-in for the host server's REST API operation: what RestApi.xml says of one operation. */
public class APIOperation {

	final String module;
	final String name;
	final String version;
	final Map<String, Pattern> parameterPatterns;

	APIOperation(String module, String name, String version, Map<String, Pattern> parameterPatterns) {
		this.module = module;
		this.name = name;
		this.version = version;
		this.parameterPatterns = parameterPatterns;
	}
}
