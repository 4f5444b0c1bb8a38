package br.gov.braretro.view.impl.databinding;

import com.lantanor.faces.inputs.PeInput;

/**
 * Campo sem widget visível: guarda o valor de um campo ligado do formulário.
 */
public class StashField<T> extends PeInput<T> {

	private final Class<T> type;

	public StashField(Class<T> type) {
		this.type = type;
	}

	/** O valor ligado chega por reflexão: um valor de outro tipo falha aqui. */
	@Override
	public void setFieldValue(T value) {
		// Class.cast lets null through, so an unset field stores null.
		super.setFieldValue(type.cast(value));
	}
}
