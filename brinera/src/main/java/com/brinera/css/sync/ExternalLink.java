/*
 * Exposes a link's name, current and old identity, provider and type.
 */
package com.brinera.css.sync;

public interface ExternalLink {

	public String getName();

	public String getCSSIdentity();

	public String getOldCSSIdentity();

	public String getProviderName();

	public String getType();

}
