/*
 * CSS class names as an enum constant; getCss returns the class string a widget is skinned with.
 */
package br.gov.braretro.view.impl.enums.style;

public enum EsusCSS {

	ROUND_BORDER_GRAY_BACKGROUND_WHITE("round-border-gray-background-white");

	private final String css;

	EsusCSS(String css) {
		this.css = css;
	}

	public String getCss() {
		return css;
	}
}
