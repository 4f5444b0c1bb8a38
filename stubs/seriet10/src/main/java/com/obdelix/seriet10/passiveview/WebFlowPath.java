// Stand-in for the seriet10 passive-view framework's web flow path: a named node under its parent, served by a presenter class.
package com.obdelix.seriet10.passiveview;

public abstract class WebFlowPath {

	protected final String name;
	protected final WebFlowPath parent;
	protected final Class<? extends Presenter> presenterClass;

	protected WebFlowPath(String name, WebFlowPath parent, Class<? extends Presenter> presenterClass) {
		this.name = name;
		this.parent = parent;
		this.presenterClass = presenterClass;
	}
}
