/*
 * Holds a version string plus per-locale role names and descriptions in two maps. Lookups try the
 * requested locale first and then the entry under one fixed fallback key, so a lookup returns null
 * only when neither entry is present.
 */
package com.brinera.css.spi.impl.nvdb;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RoleDetails {
  private String version = null;
  private Map<String,String> roleNameMap = new HashMap<String,String>();
  private Map<String,String> descriptionMap = new HashMap<String,String>();
  
  public RoleDetails( String ver ) {
    version = ver;
  }
  
  public void setVersion( String ver ) {
    version = ver;
  }
  
  public String getVersion() {
    return version;
  }
  
  public String getName( String locale ) {
    String name = roleNameMap.get(locale);
    if ( name == null ) {
      name = roleNameMap.get("se_DF");
    }
    return name;
  }
  
  public String getDescription( String locale ) {
    String desc = descriptionMap.get(locale);
    if ( desc == null ) {
      desc = descriptionMap.get("se_DF");
    }
    return desc;
  }
  
  /**
   * Only locales that have a name are listed, and the set is the name map's live key view.
   */
  public Set<String> getLocales() {
    return roleNameMap.keySet();
  }
  
  public void addName( String locale, String name ) {
    roleNameMap.put(locale, name);
  }
  
  public void adddescription( String locale, String desc ) {
    descriptionMap.put(locale, desc);
  }
}
