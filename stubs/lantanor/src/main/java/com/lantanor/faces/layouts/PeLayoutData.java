// Stand-in for the lantanor UI toolkit's layout data: how a child sits in its container.
package com.lantanor.faces.layouts;

import com.lantanor.faces.structs.PeHorizontalAlignment;
import com.lantanor.faces.structs.PeVerticalAlignment;

public abstract class PeLayoutData {

	public PeHorizontalAlignment horizontalAlignment;
	public PeVerticalAlignment verticalAlignment;
	public int marginTop;
	public int marginLeft;
	public int marginRight;
	public int marginBottom;
}
