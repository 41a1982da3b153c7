package com.adventnet.me.opmanager.server.api;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Stand-in for the host server's API errors: sets the status and answers a one-line JSON error. */
public class APIError {

	public static void unKnownURLErr(HttpServletRequest request, HttpServletResponse response) {
		send(request, response, HttpServletResponse.SC_NOT_FOUND, "Unknown URL");
	}

	public static void unAuthorizedAccess(HttpServletRequest request, HttpServletResponse response) {
		send(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized access");
	}

	private static void send(HttpServletRequest request, HttpServletResponse response, int status, String message) {
		response.setStatus(status);
		new APIRequestParams(request, response, "json", null).write(Map.of("error", message));
	}
}
