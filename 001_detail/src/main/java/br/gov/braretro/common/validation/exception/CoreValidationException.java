package br.gov.braretro.common.validation.exception;

import java.util.Map;

/**
 * Erros de validação de um formulário, cada mensagem sob o alias do campo.
 */
public class CoreValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> errors;

	public CoreValidationException(Map<String, String> errors) {
		// A null map fails here on keySet().
		super("Invalid fields: " + errors.keySet());
		// Kept as given, not copied; keys are field aliases matched by FieldBinder.markInvalid.
		this.errors = errors;
	}

	public Map<String, String> getErrors() {
		return errors;
	}
}
