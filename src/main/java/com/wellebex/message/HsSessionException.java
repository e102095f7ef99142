package com.wellebex.message;

/**
 * A session could not be created or set up.
 */
public class HsSessionException extends Exception {

	/**
	 * Carries only the text; no cause is kept.
	 */
	public HsSessionException(String message) {
		super(message);
	}
}
