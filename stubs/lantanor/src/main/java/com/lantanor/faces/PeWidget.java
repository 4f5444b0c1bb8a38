// Stand-in for the lantanor UI toolkit's widget base: keeps the state a renderer would draw
// (enabled, visible, width, skin, invalid mark, layout data) and the event listeners. Nothing is drawn.
package com.lantanor.faces;

import com.lantanor.core.PeDelegate;
import com.lantanor.core.PeEventObject;
import com.lantanor.faces.layouts.PeLayoutData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public abstract class PeWidget {

	private boolean enabled = true;
	private boolean visible = true;
	private boolean excluded;
	@Setter
	private int width;
	private String skinCss;
	private boolean invalid;
	private String invalidMessage;
	@Setter(AccessLevel.PACKAGE)
	private PeLayoutData layoutData;
	@Getter(AccessLevel.NONE)
	private final Map<String, List<PeDelegate>> listeners = new HashMap<>();

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public void enable() {
		setEnable(true);
	}

	public void disable() {
		setEnable(false);
	}

	public void show() {
		visible = true;
		excluded = false;
	}

	public void hide() {
		visible = false;
	}

	/** Hides the widget and frees its place in the layout. */
	public void exclude() {
		visible = false;
		excluded = true;
	}

	public void setSkinFromCss(String css) {
		this.skinCss = css;
	}

	public void markInvalid(String message) {
		invalid = true;
		invalidMessage = message;
	}

	public void clearInvalid() {
		invalid = false;
		invalidMessage = null;
	}

	/** Replaces the listeners of the event type by this one. */
	public void setEventListener(String type, PeDelegate delegate) {
		listeners.put(type, new ArrayList<>(List.of(delegate)));
	}

	public void addEventListener(String type, PeDelegate delegate) {
		listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(delegate);
	}

	protected void fireEvent(String type) {
		PeEventObject event = new PeEventObject(this, type);
		for (PeDelegate delegate : List.copyOf(listeners.getOrDefault(type, List.of()))) {
			delegate.invoke(event);
		}
	}
}
