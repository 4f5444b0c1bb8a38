/*
 * Meta description of FichaVacinacaoChildForm: one MetaField per property, shared through the meta
 * singleton. A binder reads a value by turning the alias into a getter name, "get" plus the alias
 * with its first letter upper-cased. So alias cpf reads getCpf, and an alias that no longer
 * matches a getter fails with IllegalArgumentException at fillIn time.
 */
package br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao;

import br.gov.bradebex.esus.cds.common.api.datatype.LocalAtendimentoSelectDto;
import br.gov.bradebex.esus.cds.common.api.datatype.MetaField;
import br.gov.bradebex.esus.cds.common.api.enums.common.CdsTurnoDbEnum;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;
import br.ufsc.bridge.pec.model.enums.JustificativaNaoPossuiCpfDbEnum;
import br.ufsc.bridge.pec.model.enums.Sexo;

import java.util.Date;
import java.util.List;

/**
 * Meta de {@link FichaVacinacaoChildForm}: um caminho por campo, com o nome do campo como alias.
 */
public class MFichaVacinacaoChildForm {

	/**
	 * Shared instance; each MetaField only holds a final alias, so one instance serves every
	 * binding.
	 */
	public static final MFichaVacinacaoChildForm meta = new MFichaVacinacaoChildForm();

	public final MetaField<CdsTurnoDbEnum> turno = new MetaField<>("turno");
	public final MetaField<String> numeroProntuario = new MetaField<>("numeroProntuario");
	public final MetaField<String> cpf = new MetaField<>("cpf");
	public final MetaField<Boolean> statusNaoPossuiCpf = new MetaField<>("statusNaoPossuiCpf");
	public final MetaField<JustificativaNaoPossuiCpfDbEnum> justificativa = new MetaField<>("justificativa");
	public final MetaField<String> cns = new MetaField<>("cns");
	public final MetaField<Date> dataNascimento = new MetaField<>("dataNascimento");
	public final MetaField<Sexo> sexo = new MetaField<>("sexo");
	public final MetaField<Boolean> isViajante = new MetaField<>("isViajante");
	public final MetaField<CondicaoMaternalDbEnum> condicaoMaternal = new MetaField<>("condicaoMaternal");
	/**
	 * Typed as the whole list, so it binds to a List<VacinaChildForm> widget without a converter.
	 */
	public final MetaField<List<VacinaChildForm>> vacinas = new MetaField<>("vacinas");
	public final MetaField<Boolean> isComunicanteHanseniase = new MetaField<>("isComunicanteHanseniase");
	/**
	 * Private, unlike the other fields, and reached through localAtendimento(); the alias still
	 * resolves to getLocalAtendimento.
	 */
	private final MetaField<LocalAtendimentoSelectDto> localAtendimento = new MetaField<>("localAtendimento");

	public MetaField<LocalAtendimentoSelectDto> localAtendimento() {
		return localAtendimento;
	}
}
