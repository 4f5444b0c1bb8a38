/*
 * One vaccine entry, immunobiological and batch, with Lombok constructors, accessors and value
 * equality.
 */
package br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Uma vacina registrada na ficha.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VacinaChildForm {

	private String imunobiologico;
	private String lote;
}
