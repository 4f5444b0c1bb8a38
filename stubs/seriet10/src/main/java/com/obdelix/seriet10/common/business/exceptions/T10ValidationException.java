// Stand-in for the seriet10 framework's validation exception: carries the errors collected per field.
package com.obdelix.seriet10.common.business.exceptions;

import java.util.Map;

public class T10ValidationException extends T10Exception {

	private static final long serialVersionUID = 1L;

	private final Map<String, Exception> errors;

	public T10ValidationException(Map<String, Exception> errors) {
		super("Formulário inválido: " + errors.keySet());
		this.errors = errors;
	}

	public Map<String, Exception> getErrors() {
		return errors;
	}
}
