// Stand-in for the lantanor faces application: the session a view lives in. It holds the
// confirmation a view asks until the user answers it (nothing is drawn).
package com.lantanor.faces;

import lombok.Getter;

public class PeFacesApplication {

	@Getter
	private String confirmMessage;
	private Runnable onYes;
	private Runnable onNo;

	public void showConfirm(String message, Runnable onYes, Runnable onNo) {
		this.confirmMessage = message;
		this.onYes = onYes;
		this.onNo = onNo;
	}

	public void answerConfirm(boolean yes) {
		if (confirmMessage == null) {
			throw new IllegalStateException("No confirmation is open");
		}
		Runnable answer = yes ? onYes : onNo;
		confirmMessage = null;
		onYes = onNo = null;
		answer.run();
	}
}
