/*
 * Holds an application's name and id together with a keyed table of CSSEntryImpl entries. The
 * table methods are synchronized on the instance; the name and id accessors are not.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSEntryIF;

import java.util.HashMap;

public class CSSAppEntryImpl implements CSSAppEntryIF {
  String appname=null;
  String appid=null;
  /**
   * Keys are whatever the caller passes to addEntry; adding under an existing key replaces the
   * earlier entry.
   */
  HashMap entriesbuff=new HashMap(10);

  public CSSAppEntryImpl() {
    super();
  }

  public CSSAppEntryImpl(String app,String id) {
    super();
    appname=app;
    appid=id;
  }

  public String getAppName() {
    return appname;
  }

  public void setAppName(String name) {
    appname=name;
  }

  public String getAppId() {
    return appid;
  }

  public void setAppId(String id) {
    appid=id;
  }

  /**
   * Returns a snapshot array of the entries in the map's iteration order, which is unspecified; an
   * empty table gives a zero-length array.
   */
  public synchronized CSSEntryIF[] getEntries() {
    return (CSSEntryIF[])((CSSEntryIF[])entriesbuff.values().toArray(new CSSEntryIF[0]));
  }

  /**
   * Returns null when the key is absent.
   */
  public synchronized CSSEntryImpl getEntry(Object key) {
    if(entriesbuff.containsKey(key))
      return (CSSEntryImpl)(entriesbuff.get(key));
    else
      return (CSSEntryImpl)null;
  }

  public synchronized void addEntry(Object key,CSSEntryImpl entry) {
    entriesbuff.put(key,entry);
  }

  public synchronized boolean containsEntry(Object key) {
    return entriesbuff.containsKey(key);
  }
}
