// Stand-in for the lantanor UI toolkit's horizontal panel.
package com.lantanor.faces.panels;

import com.lantanor.faces.PeContainer;

public class PeHorizontalPanel extends PeContainer {
}
