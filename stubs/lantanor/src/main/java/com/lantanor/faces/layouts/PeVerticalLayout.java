// Stand-in for the lantanor UI toolkit's vertical layout: stacks children in its owner container.
package com.lantanor.faces.layouts;

import com.lantanor.faces.PeContainer;
import com.lantanor.faces.PeWidget;

public class PeVerticalLayout {

	private final PeContainer owner;

	public PeVerticalLayout(PeContainer owner) {
		this.owner = owner;
	}

	public void add(PeWidget child, PeVerticalData data) {
		owner.add(child, data);
	}
}
