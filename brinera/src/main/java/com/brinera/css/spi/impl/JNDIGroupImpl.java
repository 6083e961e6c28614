/*
 * A group variant that only forwards both constructors to GroupImpl and adds no behaviour of its
 * own.
 */
package com.brinera.css.spi.impl;

import java.util.Map;

public class JNDIGroupImpl extends GroupImpl {
	private static final String CLASS_NAME = JNDIGroupImpl.class.getName();

	public JNDIGroupImpl(Map cInput, String dname) {
		super(cInput, dname);
	}
	
	public JNDIGroupImpl() {
		super();
	}
}
