package com.brinera.css.cache;

import com.brinera.css.common.CSSEntryImpl;

import java.util.HashMap;

/**
 * Name/Value Map.
 * The String keys passed to put, get and containsKey are normalized
 * to lowercase.
 * 
 */
public class EntryImplMap<K,V> extends HashMap<String,CSSEntryImpl>
{
	
	/**
	 * Lowercases keys so lookups ignore case. A null key stays null, which HashMap accepts.
	 */
	private String normalizeKey(String key)
	{
		if(key == null)
			return null;
		
		return key.toLowerCase();
	}

	public CSSEntryImpl put(String key, CSSEntryImpl value)
	{
		return (CSSEntryImpl)super.put(normalizeKey(key), value);
	}

	public CSSEntryImpl get( String key)
    {
		return (CSSEntryImpl)super.get(normalizeKey(key));
    }

	public boolean containsKey(String key)
    {
		
		return super.containsKey(normalizeKey(key));
    	
    }
}
