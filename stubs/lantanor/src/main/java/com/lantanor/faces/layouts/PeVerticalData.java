// Stand-in for the lantanor UI toolkit's layout data of a vertical container.
package com.lantanor.faces.layouts;

public class PeVerticalData extends PeLayoutData {

	/** Share of the free width the child takes, in percent. */
	public int grabWidth;
}
