// Stand-in for the lantanor UI toolkit's text input. Length, character and validator settings stay
// in its attributes: no keyboard input reaches it here.
package com.lantanor.faces.inputs;

import lombok.Getter;
import lombok.Setter;

public class PeTextInput extends PeInput<String> {

	public enum Validator {
		alphanum
	}

	public PeTextInput(Attributes attrs) {
		super(attrs);
	}

	@Getter
	@Setter
	public static class Attributes extends PeInput.Attributes {

		private int maxLength;
		private String maxLengthMessage;
		private Validator validator;
		private String validatorMessage;
		/** Characters the input accepts, as a regular expression class body (e.g. "0-9"). */
		private String restrict;

		public void setMaxLength(int maxLength, String message) {
			this.maxLength = maxLength;
			this.maxLengthMessage = message;
		}

		public void setValidator(Validator validator, String message) {
			this.validator = validator;
			this.validatorMessage = message;
		}
	}
}
