/*
 * Presenter of the vaccination detail child view; lookupLotes returns batch suggestions for a
 * query.
 */
package br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child;

import com.obdelix.seriet10.passiveview.Presenter;

import java.util.List;

public interface FichaVacinacaoDetailChildPresenter extends Presenter {

	List<String> lookupLotes(String query);
}
