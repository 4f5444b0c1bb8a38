/*
 * Typed combo whose options are fixed at construction to the enum's constants in declaration
 * order; both constructors compute them, and one also passes attributes up.
 */
package br.gov.bradebex.esus.widgets.typedcombo;

import br.gov.braretro.view.impl.widget.typedcombo.TypedComboInput;

import java.util.List;

/**
 * Combo cujas opções são as constantes de um enum.
 */
public class EnumTypedCombo<E extends Enum<E>> extends TypedComboInput<E> {

	private final List<E> options;

	public EnumTypedCombo(Class<E> enumType) {
		// List.of returns an unmodifiable list, so callers of getOptions cannot change the
		// options.
		this.options = List.of(enumType.getEnumConstants());
	}

	public EnumTypedCombo(Class<E> enumType, Attributes attrs) {
		super(attrs);
		this.options = List.of(enumType.getEnumConstants());
	}

	public List<E> getOptions() {
		return options;
	}
}
