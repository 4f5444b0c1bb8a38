/*
 * Captioned container; setContent clears the children before adding, so after each call the given
 * content is its only child.
 */
package br.gov.braretro.view.impl.widget.frame;

import br.gov.braretro.view.impl.enums.style.EsusCSS;

import com.lantanor.faces.PeContainer;
import com.lantanor.faces.PeWidget;

/**
 * Painel com legenda que envolve um único conteúdo.
 */
public class FieldSetPanel extends PeContainer {

	private final String caption;

	public FieldSetPanel(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setCss(EsusCSS css) {
		setSkinFromCss(css.getCss());
	}

	public void setContent(PeWidget content) {
		children.clear();
		add(content);
	}

	public void markInvalid() {
		// Marks the panel invalid with a null message, for errors that have no text to show.
		markInvalid(null);
	}
}
