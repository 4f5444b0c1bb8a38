// Stand-in for the lantanor UI toolkit's vertical alignment.
package com.lantanor.faces.structs;

public enum PeVerticalAlignment {
	TOP, MIDDLE, BOTTOM
}
