package br.gov.braretro.view.impl.widget.groupinput;

import lombok.Getter;
import lombok.Setter;

/**
 * Grupo de rádio de uma resposta de formulário, com dica e título da moldura.
 */
@Getter
public class RespostaFormularioRadioGroupFieldSetPanel<E> extends GroupFieldSetPanelBooleanInput<E> {

	@Setter
	private String hint;
	private String title;

	/**
	 * Sets caption directly, without render; e.g. to add or drop the required suffix on the
	 * legend.
	 */
	public void setLabeFieldSetPanel(String title, String caption) {
		this.title = title;
		this.caption = caption;
	}
}
