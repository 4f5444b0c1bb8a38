/*
 * Detail child view contract: ask a yes/no confirmation naming an immunobiological and an age
 * range, and look up batches by query.
 */
package br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child;

import com.obdelix.seriet10.passiveview.action.YesNoAction;

import java.util.List;

public interface FichaVacinacaoDetailChildView {

	void confirmarCovidFaixaEtaria(YesNoAction action, String nomeImuno, String faixaEtaria);

	List<String> lookupLotes(String query);
}
