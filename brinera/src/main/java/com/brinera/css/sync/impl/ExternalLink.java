/*
 * Read-only view pairing an internal identity with a CSS identity and login name.
 */
package com.brinera.css.sync.impl;

public interface ExternalLink
{
  public String getInternalIdentity();
  public String getCSSIdentity();
  public String getCSSLoginName();
}
