/*
 * Static helpers for input attributes: one sets a label and the required flag together, the other
 * limits a text input to digits.
 */
package br.gov.alnovex.cds.view.impl.util;

import com.lantanor.faces.inputs.PeInput;
import com.lantanor.faces.inputs.PeTextInput;

public final class InputUtil {

	/** Sufixo que marca o rótulo de um campo obrigatório. */
	public static final String MARCA_OBRIGATORIO = "&nbsp;\u263c";

	private InputUtil() {
	}

	public static void setLabelRequired(PeInput.Attributes attrs, String label, boolean required) {
		// For required = true, a label "CNS" becomes "CNS" followed by MARCA_OBRIGATORIO; for
		// false the label is kept as given.
		attrs.setLabel(required ? label + MARCA_OBRIGATORIO : label);
		attrs.setRequired(required);
	}

	public static void setOnlyDigit(PeTextInput.Attributes attrs) {
		attrs.setRestrict("0-9");
	}
}
