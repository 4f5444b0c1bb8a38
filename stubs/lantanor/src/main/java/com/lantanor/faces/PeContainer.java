// Stand-in for the lantanor UI toolkit's container: a widget holding child widgets in order,
// each with its layout data.
package com.lantanor.faces;

import com.lantanor.faces.layouts.PeLayoutData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PeContainer extends PeWidget {

	protected final List<PeWidget> children = new ArrayList<>();

	public void add(PeWidget child) {
		add(child, null);
	}

	public void add(PeWidget child, PeLayoutData data) {
		child.setLayoutData(data);
		children.add(child);
	}

	public List<PeWidget> getChildren() {
		return Collections.unmodifiableList(children);
	}
}
