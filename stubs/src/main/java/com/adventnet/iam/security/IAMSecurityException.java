package com.adventnet.iam.security;

/** Stand-in for the host server's security exception: what the REST API validators throw, with a message. */
public class IAMSecurityException extends RuntimeException {

	public IAMSecurityException(String message) {
		super(message);
	}
}
