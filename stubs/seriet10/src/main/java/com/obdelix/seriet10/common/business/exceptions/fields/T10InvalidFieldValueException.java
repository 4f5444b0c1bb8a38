// Stand-in for the seriet10 framework's invalid field value exception: a message plus the text shown to the user.
package com.obdelix.seriet10.common.business.exceptions.fields;

import com.obdelix.seriet10.common.business.exceptions.T10ErrorException;

public class T10InvalidFieldValueException extends T10ErrorException {

	private static final long serialVersionUID = 1L;

	private final String displayMessage;

	public T10InvalidFieldValueException(String message, String displayMessage) {
		super(message);
		this.displayMessage = displayMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}
}
