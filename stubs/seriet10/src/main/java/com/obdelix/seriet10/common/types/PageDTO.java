// Stand-in for the seriet10 framework's page of listing rows (no member of it is called here).
package com.obdelix.seriet10.common.types;

import java.io.Serializable;

public class PageDTO<T> implements Serializable {

	private static final long serialVersionUID = 1L;
}
