package br.gov.braretro.view.impl.databinding;

import br.gov.bradebex.esus.cds.common.api.datatype.MetaField;

import com.lantanor.faces.inputs.PeInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Liga os campos de um formulário (pelo seu meta) aos widgets da view.
 */
public class FieldBinder {

	private final List<Binding<?, ?>> bindings = new ArrayList<>();

	public <T> void bind(MetaField<T> meta, PeInput<T> widget) {
		// Identity converter: the widget shows the form's value unchanged.
		bind(meta, widget, value -> value);
	}

	public <F, W> void bind(MetaField<F> meta, PeInput<W> widget, FieldConverter<F, W> converter) {
		// Bindings run in registration order in both fillIn and markInvalid.
		bindings.add(new Binding<>(meta, widget, converter));
	}

	/** Mostra nos widgets ligados os valores do formulário. */
	public void fillIn(Object form) {
		for (Binding<?, ?> binding : bindings) {
			binding.fillIn(form);
		}
	}

	/** Marca inválido cada widget cujo alias tem erro. */
	public void markInvalid(Map<String, String> errors) {
		for (Binding<?, ?> binding : bindings) {
			// Errors for aliases with no binding are ignored; two bindings on one alias are both
			// marked.
			String message = errors.get(binding.meta().getAlias());
			if (message != null) {
				binding.widget().markInvalid(message);
			}
		}
	}

	private record Binding<F, W>(MetaField<F> meta, PeInput<W> widget, FieldConverter<F, W> converter) {

		void fillIn(Object form) {
			// A getter failure surfaces as IllegalArgumentException from MetaField.
			widget.setFieldValue(converter.toWidget(meta.getValue(form)));
		}
	}
}
