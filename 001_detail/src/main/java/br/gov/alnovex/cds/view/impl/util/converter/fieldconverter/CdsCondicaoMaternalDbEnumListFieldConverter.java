package br.gov.alnovex.cds.view.impl.util.converter.fieldconverter;

import br.gov.braretro.view.impl.databinding.FieldConverter;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;

import java.util.List;

/**
 * A condição maternal única do formulário como a lista de marcados do grupo de rádio.
 */
public class CdsCondicaoMaternalDbEnumListFieldConverter implements FieldConverter<CondicaoMaternalDbEnum, List<CondicaoMaternalDbEnum>> {

	@Override
	public List<CondicaoMaternalDbEnum> toWidget(CondicaoMaternalDbEnum value) {
		// A null field becomes an empty list, meaning no option checked; otherwise a one-element
		// immutable list holding the single choice.
		return value == null ? List.of() : List.of(value);
	}
}
