/*
 * Provides the directory management interface in delegated mode by extending
 * CSSDirectoryManagementImpl; it overrides no methods, so every call runs the inherited code.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.spi.CSSManager;

import java.util.Map;

/**
 * Delegated-mode implementation of {@link CSSDirectoryManagementAPIIF}
 * 
 */

public class CSSDirectoryManagementDelegatedImpl extends CSSDirectoryManagementImpl implements CSSDirectoryManagementAPIIF {

	/**
	 * Hands the context and manager straight to the superclass constructor, so any CSSException it
	 * throws reaches the caller unchanged.
	 */
	public CSSDirectoryManagementDelegatedImpl(Map context, CSSManager cssManager) throws CSSException {
		super(context, cssManager);
	}

}
