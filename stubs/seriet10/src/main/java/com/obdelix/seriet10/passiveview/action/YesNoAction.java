// Stand-in for the seriet10 passive-view framework's answer to a yes/no confirmation.
package com.obdelix.seriet10.passiveview.action;

public interface YesNoAction {

	void onYes();

	void onNo();
}
