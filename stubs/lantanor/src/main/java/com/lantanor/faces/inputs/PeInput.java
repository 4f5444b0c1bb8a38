// Stand-in for the lantanor UI toolkit's input base: keeps the value, label and required flag;
// a new value fires VALUE_CHANGED to the listeners.
package com.lantanor.faces.inputs;

import com.lantanor.core.PeDelegate;
import com.lantanor.faces.PeWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public abstract class PeInput<T> extends PeWidget {

	public static final String VALUE_CHANGED = "valueChanged";

	protected T fieldValue;
	private String label;
	private boolean labelTop;
	@Setter
	private boolean required;

	protected PeInput() {
	}

	protected PeInput(Attributes attrs) {
		setLabel(attrs.getLabel(), attrs.isLabelTop());
		setRequired(attrs.isRequired());
		setEnable(attrs.isEnable());
		setWidth(attrs.getWidth());
		attrs.listeners.forEach((type, delegates) -> delegates.forEach(d -> addEventListener(type, d)));
	}

	public void setFieldValue(T value) {
		if (!Objects.equals(fieldValue, value)) {
			fieldValue = value;
			fireEvent(VALUE_CHANGED);
		}
	}

	public void clearFieldValue() {
		setFieldValue(null);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabel(String label, boolean top) {
		this.label = label;
		this.labelTop = top;
	}

	@Getter
	@Setter
	public static class Attributes {

		private String label;
		private boolean labelTop;
		private boolean required;
		private boolean enable = true;
		private int width;
		@Getter(AccessLevel.NONE)
		@Setter(AccessLevel.NONE)
		private final Map<String, List<PeDelegate>> listeners = new LinkedHashMap<>();

		public void setLabel(String label, boolean top) {
			this.label = label;
			this.labelTop = top;
		}

		public void addEventListener(String type, PeDelegate delegate) {
			listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(delegate);
		}
	}
}
