package com.wellebex.message.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prints the SDK's trace lines, each with the time of day.
 */
public class HsWatchTimeUtil {

	public static void printMessage(String message) {
		// A new SimpleDateFormat is built on every call, because SimpleDateFormat is not
		// thread-safe. Output looks like "09:30:15.042 message".
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + message);
	}
}
