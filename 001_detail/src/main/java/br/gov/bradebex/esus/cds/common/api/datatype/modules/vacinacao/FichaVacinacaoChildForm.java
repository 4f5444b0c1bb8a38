/*
 * Mutable data of one citizen's vaccination record, with Lombok generating accessors and equality.
 * The view's binder reads each property through the getter named by its MFichaVacinacaoChildForm
 * alias.
 */
package br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao;

import br.gov.bradebex.esus.cds.common.api.datatype.LocalAtendimentoSelectDto;
import br.gov.bradebex.esus.cds.common.api.enums.common.CdsTurnoDbEnum;
import br.ufsc.bridge.metafy.Metafy;
import br.ufsc.bridge.pec.model.enums.CondicaoMaternalDbEnum;
import br.ufsc.bridge.pec.model.enums.JustificativaNaoPossuiCpfDbEnum;
import br.ufsc.bridge.pec.model.enums.Sexo;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Registro de um cidadão na ficha de vacinação.
 */
@Data
@Metafy
public class FichaVacinacaoChildForm {

	private CdsTurnoDbEnum turno;
	private String numeroProntuario;
	private String cpf;
	private Boolean statusNaoPossuiCpf;
	private JustificativaNaoPossuiCpfDbEnum justificativa;
	private String cns;
	private Date dataNascimento;
	private Sexo sexo;
	private LocalAtendimentoSelectDto localAtendimento;
	/**
	 * Lombok names the getter of this Boolean wrapper getIsViajante, which is exactly the getter
	 * MetaField builds from the alias isViajante.
	 */
	private Boolean isViajante;
	private CondicaoMaternalDbEnum condicaoMaternal;
	private List<VacinaChildForm> vacinas;
	private Boolean isComunicanteHanseniase;
}
