package com.adventnet.me.opmanager.utils;

/** Stand-in for the host server's logger: writes each message to standard output. */
public class OpManagerLogger {

	public static void printLog(int level, String message) {
		System.out.println(message);
	}
}
