package br.gov.alnovex.cds.view.impl.util.converter.fieldconverter;

import br.gov.braretro.view.impl.databinding.FieldConverter;
import br.gov.bradebex.esus.cds.common.api.enums.common.CdsTurnoDbEnum;

import java.util.List;

/**
 * O turno único do formulário como a lista de marcados do grupo de rádio.
 */
public class CdsTurnoDbEnumListFieldConverter implements FieldConverter<CdsTurnoDbEnum, List<CdsTurnoDbEnum>> {

	@Override
	public List<CdsTurnoDbEnum> toWidget(CdsTurnoDbEnum value) {
		// A null turno becomes an empty list, meaning nothing checked; otherwise a one-element
		// immutable list with the chosen shift.
		return value == null ? List.of() : List.of(value);
	}
}
