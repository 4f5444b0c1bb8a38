/*
 * Typed combo whose value is a LocalAtendimentoSelectDto; it adds nothing to TypedComboInput and
 * only passes its attributes to the superclass constructor.
 */
package br.gov.alnovex.cds.view.impl.widget.combo;

import br.gov.braretro.view.impl.widget.typedcombo.TypedComboInput;
import br.gov.bradebex.esus.cds.common.api.datatype.LocalAtendimentoSelectDto;

public class LocalAtendimentoSelectDtoTypedCombo extends TypedComboInput<LocalAtendimentoSelectDto> {

	public LocalAtendimentoSelectDtoTypedCombo(Attributes attrs) {
		super(attrs);
	}
}
