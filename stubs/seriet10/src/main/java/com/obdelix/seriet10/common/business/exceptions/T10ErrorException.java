// Stand-in for the seriet10 framework's business error exception (called members only).
package com.obdelix.seriet10.common.business.exceptions;

public class T10ErrorException extends T10Exception {

	private static final long serialVersionUID = 1L;

	public T10ErrorException(String message) {
		super(message);
	}
}
