package br.gov.braretro.view.impl.databinding;

/**
 * Converte o valor de um campo do formulário no valor que o widget ligado a ele mostra.
 */
public interface FieldConverter<F, W> {

	/**
	 * Gets null when the form field is unset; the converters here return an empty list for it.
	 */
	W toWidget(F value);
}
