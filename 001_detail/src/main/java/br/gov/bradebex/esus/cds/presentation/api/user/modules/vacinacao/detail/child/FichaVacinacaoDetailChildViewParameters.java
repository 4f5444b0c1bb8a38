/*
 * Render parameters of the vaccination detail child view, mutable through Lombok: a read-only flag
 * and one presenter per combo, the vaccine ones matching VacinaComponentFlexList.Attributes.
 */
package br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child;

import com.obdelix.seriet10.passiveview.Presenter;

import lombok.Data;

/**
 * Parâmetros da view da ficha: somente leitura e os presenters dos combos.
 */
@Data
public class FichaVacinacaoDetailChildViewParameters {

	/**
	 * When true, the test expects every input and panel disabled, and still disabled after a later
	 * sexo change.
	 */
	private boolean readOnly;
	private Presenter sexoComboPresenter;
	private Presenter localAtendimentoComboPresenter;
	private Presenter imunobiologicoComboPresenter;
	private Presenter estrategiaComboPresenter;
	private Presenter doseImunobiologicoComboPresenter;
	private Presenter fabricanteComboPresenter;
	private Presenter grupoAtendimentoComboPresenter;
	private Presenter viaAdministracaoComboPresenter;
	private Presenter localAplicacaoComboPresenter;
	private Presenter cboPrescritorComboPresenter;
	private Presenter cid10MotivoIndicacaoPresenter;
}
