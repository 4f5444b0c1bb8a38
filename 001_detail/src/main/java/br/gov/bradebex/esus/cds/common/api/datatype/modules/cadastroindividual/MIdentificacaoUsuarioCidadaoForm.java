package br.gov.bradebex.esus.cds.common.api.datatype.modules.cadastroindividual;

import br.gov.bradebex.esus.cds.common.api.datatype.MetaField;
import br.ufsc.bridge.pec.model.enums.JustificativaNaoPossuiCpfDbEnum;

/**
 * Meta da identificação do cidadão (só os campos usados).
 */
public class MIdentificacaoUsuarioCidadaoForm {

	public static final MIdentificacaoUsuarioCidadaoForm meta = new MIdentificacaoUsuarioCidadaoForm();

	public final MetaField<JustificativaNaoPossuiCpfDbEnum> justificativa = new MetaField<>("justificativa");
}
