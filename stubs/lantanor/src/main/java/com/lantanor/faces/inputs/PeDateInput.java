// Stand-in for the lantanor UI toolkit's date input. The maximum date stays in its attributes.
package com.lantanor.faces.inputs;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

public class PeDateInput extends PeInput<Date> {

	public PeDateInput(Attributes attrs) {
		super(attrs);
	}

	@Getter
	@Setter
	public static class Attributes extends PeInput.Attributes {

		private Date maxValue;
	}
}
