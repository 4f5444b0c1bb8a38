// Stand-in for the lantanor UI toolkit's horizontal alignment.
package com.lantanor.faces.structs;

public enum PeHorizontalAlignment {
	LEFT, FILL
}
