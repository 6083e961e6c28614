/*
 * Caches users under lowercased identifier and identity keys so that lookups ignore case. Two
 * fillMap overloads load the map from a Set or from an array. The overridden put, get, containsKey
 * and remove lowercase String keys before they reach the HashMap, so callers can mix cases freely.
 * Null users, and null or empty key strings, are skipped while loading.
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSUserIF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 *This utility class converts all keys to lower case before inserting or looking them up in the Map. Null keys stay null.
 */
public class UserNodeMap<K,V> extends HashMap<String,CSSUserIF>{
    
    /**
     * toLowerCase() uses the default locale. A null key passes through unchanged, so HashMap's
     * single null key stays reachable.
     */
    private String normalizeKey(String iKey){
        if(iKey == null){
            return null;
        }
        return iKey.toLowerCase();
    }
    
    public void fillMap(Set<CSSUserIF> iUsers){
        if(iUsers != null){
            Iterator<CSSUserIF> uItr = iUsers.iterator();
            
            CSSUserIF user = null;
            String key = null;
            
            while(uItr.hasNext()){
                user = uItr.next();
                if(user != null ){
                        // The identifier is stored first and then the identity. If both lowercase
                        // to the same string, the second put rewrites the same entry. A later user
                        // sharing a key overwrites an earlier one.
                        key = user.getIdentifier();
                        if(key !=  null && key.length() > 0){
                            super.put(normalizeKey(key),user);
                        }
                        
                        key = user.getIdentity();
                        if(key != null && key.length() > 0){
                            super.put(normalizeKey(key),user);
                        }
                    }
            } 
        } 
    }
    
    /**
     * Loads the same way as the Set overload, skipping null array slots one at a time.
     */
    public void fillMap(CSSUserIF[] iUsers){
        if(iUsers != null){
            
            CSSUserIF user = null;
            String key = null;
            
            for(int i=0; i < iUsers.length;i++){
                user = iUsers[i];
                if(user != null ){
                        key = user.getIdentifier();
                        if(key !=  null && key.length() > 0){
                            super.put(normalizeKey(key),user);
                        }
                    
                        key = user.getIdentity();
                        if(key != null && key.length() > 0){
                            super.put(normalizeKey(key),user);
                        }
                    }
            } 
        }
    }
    
    @Override
    public CSSUserIF put(String iKey,CSSUserIF iValue){
        // Normalizing here also covers callers that insert directly, keeping every String key
        // lowercase whatever path added it.
        return super.put(normalizeKey(iKey), iValue);
    }
    
    
    // Object keys, so lookups through a Map reference are lowercased too.
    @Override
    public CSSUserIF get(Object iKey){
        return super.get(iKey instanceof String ? normalizeKey((String) iKey) : iKey);
    }
    
    @Override
    public boolean containsKey(Object iKey){
        // Lowercases the key as get does, so containsKey("ABC") and get("abc") agree.
        return super.containsKey(iKey instanceof String ? normalizeKey((String) iKey) : iKey);
    }
    
    @Override
    public CSSUserIF remove(Object iKey){
        // Removal must normalize the key too; otherwise a mixed-case key would miss the lowercased
        // entry and leave it in place.
        return super.remove(iKey instanceof String ? normalizeKey((String) iKey) : iKey);
    }
}
