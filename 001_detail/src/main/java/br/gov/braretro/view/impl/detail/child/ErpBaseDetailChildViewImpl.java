package br.gov.braretro.view.impl.detail.child;

import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.view.impl.databinding.FieldBinder;

import com.lantanor.faces.PeContainer;
import com.lantanor.faces.PeFacesApplication;
import com.obdelix.seriet10.common.business.exceptions.T10Exception;
import com.obdelix.seriet10.passiveview.Presenter;
import com.obdelix.seriet10.passiveview.action.YesNoAction;

/**
 * Base das views filhas de um detalhe: recebe a aplicação e o presenter; render guarda os
 * parâmetros, e os campos ligados em fieldBinder mostram o formulário em fillIn.
 */
public abstract class ErpBaseDetailChildViewImpl<P extends Presenter, F, VP> extends PeContainer {

	protected final PeFacesApplication app;
	protected final P presenter;
	protected final FieldBinder fieldBinder = new FieldBinder();
	protected VP param;

	protected ErpBaseDetailChildViewImpl(PeFacesApplication app, P presenter) {
		this.app = app;
		this.presenter = presenter;
	}

	public void render(VP param) throws T10Exception {
		// param stays null until render runs.
		this.param = param;
	}

	public void fillIn(F form) throws T10Exception {
		fieldBinder.fillIn(form);
	}

	public void markInvalid(CoreValidationException error) {
		// Messages for aliases not bound in fieldBinder are dropped.
		fieldBinder.markInvalid(error.getErrors());
	}

	protected void showConfirm(String message, YesNoAction action) {
		// The user's answer is routed to onYes or onNo of the action.
		app.showConfirm(message, action::onYes, action::onNo);
	}
}
