package com.adventnet.me.opmanager.server.util;

/** Stand-in for the host server's per-user API cache entry: holds the user's REST API key. */
public class OpManagerAPICache {

	private final String apiKey;

	public OpManagerAPICache(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAPIKey() {
		return apiKey;
	}
}
