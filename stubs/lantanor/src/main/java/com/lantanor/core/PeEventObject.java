// Stand-in for the lantanor UI toolkit's event: the widget that fired it and the event type.
package com.lantanor.core;

import lombok.Getter;

@Getter
public class PeEventObject {

	private final Object source;
	private final String type;

	public PeEventObject(Object source, String type) {
		this.source = source;
		this.type = type;
	}
}
