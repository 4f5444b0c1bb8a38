package br.gov.braretro.view.impl.widget.typedcombo;

import com.lantanor.faces.inputs.PeInput;
import com.obdelix.seriet10.passiveview.Presenter;

import lombok.Getter;
import lombok.Setter;

/**
 * Combo de valores tipados; as opções vêm do presenter do combo.
 */
public class TypedComboInput<T> extends PeInput<T> {

	@Getter
	@Setter
	private Presenter presenter;

	public TypedComboInput() {
	}

	public TypedComboInput(Attributes attrs) {
		super(attrs);
	}

	@Getter
	@Setter
	public static class Attributes extends PeInput.Attributes {

		private int listMinWidth;
	}
}
