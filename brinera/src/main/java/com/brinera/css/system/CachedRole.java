/*
 * Holds one role's identity, product types and per-locale names and descriptions, and answers name
 * and description lookups for the locale currently selected. Its role tree comes from the
 * RoleSnapshot it was built with.
 */
package com.brinera.css.system;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CachedRole implements CSSRoleIF
{
  private String m_identity;
  private Map m_descriptions = new HashMap();
  private Map m_names = new HashMap();
  private Set m_productTypes = new HashSet();
  private boolean m_isPreConfigured;
  /**
   * Starts at the default key; getName and getDescription return null if the maps have no entry
   * for the selected locale.
   */
  private String m_interestedLocale = DEFAULT_LOCALE_KEY;
  private RoleSnapshot m_snapShot;
  private static final String DEFAULT_LOCALE_KEY = "se_DF";

  public void setDescriptions(Map descs){
    // Replaces the contents instead of keeping the caller's map, so later changes to the argument
    // do not reach this role.
    this.m_descriptions.clear();
    this.m_descriptions.putAll(descs);
  }

  public void setInterestedLocale(String locale){
    this.m_interestedLocale=locale;
  }

  public void setNames(Map names){
    this.m_names.clear();
    this.m_names.putAll(names);
  }


  public CachedRole(String id,Set productType, Map names, Map decs,boolean isPreConfigured,RoleSnapshot aShot)
  {
    m_identity=id;
    this.m_descriptions.putAll(decs);
    this.m_names.putAll(names);
    this.m_productTypes.addAll(productType);
    m_isPreConfigured=isPreConfigured;
    this.m_snapShot=aShot;
  }

  public String getDescription()
  {
    // Read at call time, so setInterestedLocale changes what later calls return.
    return (String) this.m_descriptions.get(m_interestedLocale);
  }

  public String getIdentity()
  {
    return m_identity;
  }

  public String getName()
  {
    return (String) this.m_names.get(m_interestedLocale);
  }

  public String[] getProductTypes()
  {
    return (String[]) this.m_productTypes.toArray(new String[this.m_productTypes.size()]);
  }

  public Map getRoleInfo()
  {
    
    return null;
  }

  public String[] getRoleTree(CSSPrincipalIF prinIF, boolean descendent) throws CSSCommunicationException,
      CSSException
  {
    // Both arguments are ignored; the result is whatever component roles the snapshot holds for
    // this identity.
    Set sk = this.m_snapShot.getComponentRoles(m_identity);
    return (String[]) sk.toArray(new String[sk.size()]);

  }

  public boolean isPreConfigured()
  {
    return m_isPreConfigured;
  }
}
