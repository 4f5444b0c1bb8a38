// Stand-in for the lantanor UI toolkit's layout data of a horizontal container.
package com.lantanor.faces.layouts;

public class PeHorizontalData extends PeLayoutData {
}
