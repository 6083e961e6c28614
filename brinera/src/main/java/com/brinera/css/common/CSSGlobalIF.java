package com.brinera.css.common;

/**
 * Global flags.
 */
public interface CSSGlobalIF
{
	/**
	 * Context key to specify not to filter roles based on applications which
	 * don't have provisioning defined with the hub.  
	 */	
	public final String DO_NOT_FILTER_HUB_APP="DO_NOT_FILTER_HUB_APP"; 
}
