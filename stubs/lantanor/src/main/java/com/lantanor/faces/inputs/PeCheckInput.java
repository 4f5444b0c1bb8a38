// Stand-in for the lantanor UI toolkit's check box: a Boolean input with a text, unticked at start.
package com.lantanor.faces.inputs;

import lombok.Getter;
import lombok.Setter;

public class PeCheckInput extends PeInput<Boolean> {

	@Getter
	private final String text;

	public PeCheckInput(Attributes attrs) {
		super(attrs);
		this.text = attrs.getText();
		this.fieldValue = Boolean.FALSE;
	}

	@Getter
	@Setter
	public static class Attributes extends PeInput.Attributes {

		private String text;
	}
}
