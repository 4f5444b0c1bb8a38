/*
 * Input whose value is the list of vaccines in the record. Adding a vaccine or changing the
 * hanseníase value fires CHANGE_VALUE so listeners can react. The hanseníase value is not stored
 * here: reads and writes go to the provider given at construction, and the test reads a value set
 * here back from the view. The nested Attributes carry one presenter per vaccine combo.
 */
package br.gov.alnovex.cds.view.impl.widget.flexlist;

import br.gov.bradebex.esus.cds.common.api.datatype.modules.vacinacao.VacinaChildForm;
import br.gov.bradebex.esus.cds.presentation.api.user.modules.vacinacao.detail.child.FabricanteHanseniaseProvider;

import com.lantanor.faces.inputs.PeInput;
import com.obdelix.seriet10.passiveview.Presenter;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Lista das vacinas registradas. Cada alteração da lista dispara CHANGE_VALUE; o valor de
 * comunicante de hanseníase, comum a toda a ficha, é lido e escrito pelo provider.
 */
public class VacinaComponentFlexList extends PeInput<List<VacinaChildForm>> {

	public static final String CHANGE_VALUE = "changeValue";

	private final FabricanteHanseniaseProvider hanseniaseProvider;

	public VacinaComponentFlexList(Attributes attrs, FabricanteHanseniaseProvider hanseniaseProvider) {
		super(attrs);
		this.hanseniaseProvider = hanseniaseProvider;
		// Starts non-null so addVacina works before any setFieldValue call.
		this.fieldValue = new ArrayList<>();
	}

	@Override
	public void setFieldValue(List<VacinaChildForm> value) {
		// Passes up a fresh ArrayList, so addVacina adds to a mutable list of this widget rather
		// than to the caller's list, which may be immutable such as List.of; null becomes an empty
		// list.
		super.setFieldValue(value == null ? new ArrayList<>() : new ArrayList<>(value));
	}

	public void addVacina(VacinaChildForm vacina) {
		fieldValue.add(vacina);
		// Fired after the add so listeners see the new element; in the test this clears the
		// invalid mark of the vaccines panel.
		fireEvent(CHANGE_VALUE);
	}

	public Boolean getHanseniaseValue() {
		return hanseniaseProvider.getHanseniaseValue();
	}

	public void setHanseniaseValue(Boolean value) {
		hanseniaseProvider.setHanseniaseValue(value);
		// Fired only after the provider holds the new value, so listeners read the updated value.
		fireEvent(CHANGE_VALUE);
	}

	@Getter
	@Setter
	public static class Attributes extends PeInput.Attributes {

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
}
