package com.adventnet.me.opmanager.server.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.StringJoiner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host server's API request parameters: writes a JSON answer, wrapped in the JSONP callback when one was given. */
public class APIRequestParams {

	private final HttpServletResponse response;
	private final String callback;

	public APIRequestParams(HttpServletRequest request, HttpServletResponse response, String format, String callback) {
		this.response = response;
		this.callback = callback;
	}

	public void write(Map<String, String> answer) {
		StringJoiner json = new StringJoiner(",", "{", "}");
		answer.forEach((key, value) -> json.add(quote(key) + ":" + quote(value)));
		response.setContentType(callback == null ? "application/json" : "application/javascript");
		try {
			response.getWriter().write(callback == null ? json.toString() : callback + "(" + json + ")");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
