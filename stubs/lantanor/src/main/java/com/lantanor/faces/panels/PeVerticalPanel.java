// Stand-in for the lantanor UI toolkit's vertical panel.
package com.lantanor.faces.panels;

import com.lantanor.faces.PeContainer;

import lombok.Getter;
import lombok.Setter;

public class PeVerticalPanel extends PeContainer {

	@Getter
	private final int spacing;

	public PeVerticalPanel(Attributes attrs) {
		this.spacing = attrs.getSpacing();
	}

	@Getter
	@Setter
	public static class Attributes {

		private int spacing;
	}
}
