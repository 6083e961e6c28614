package com.brinera.css.common;

import com.brinera.css.cache.EntryImplMap;

/**
 * This class CSSAppEntryImpl is an implementation of CSSAppEntry data structure 
 * that represent an application in the Shared Services.
 * <br>
 * @see CSSEntryImpl
 */
public class CSSAppEntryImpl implements CSSAppEntryIF
{
     String appname =null;
     String appid =null;
     EntryImplMap<String,CSSEntryImpl> 
             entriesbuff = new EntryImplMap<String,CSSEntryImpl>();

     public CSSAppEntryImpl(String appname, String appid)
     {
          this.appname = appname;
          this.appid = appid;
     }

     public String getAppName()
     {
          return appname;
     }

     public String getAppId() 
     {
          return appid;
     }
     
     /**
      * Returns a fresh array on each call. It is synchronized with addEntry so the copy is never
      * taken mid-insert.
      */
     public synchronized CSSEntryIF[] getEntries() 
     {
          return 
             entriesbuff.values().toArray(new CSSEntryIF[0]);
     }

     // Used when building the CSSAppEntry from CSSEntryImpl objects
     public synchronized CSSEntryImpl getEntry(String key)
     {
          // Yields null for a key that was never added.
          return 
             entriesbuff.containsKey(key)?
             entriesbuff.get(key):null;
     }

     public synchronized void addEntry(String key, CSSEntryImpl entry)
     {
          entriesbuff.put(key, entry);
     }
}
