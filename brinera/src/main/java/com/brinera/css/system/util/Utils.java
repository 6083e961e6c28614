/*
 * Static helpers for directory work: composeFilter and decodeOpenldapHexCodes build and unescape
 * filter and name strings, filterExternalEntries drops native-prefixed values, and the two
 * deNormalize methods expand a map from names to sets of child names into transitive closures,
 * sharing addReachable for the walk. The class keeps no state; only the null-key mode of the
 * deNormalize methods changes the caller's map, by adding to its value sets in place.
 */
package com.brinera.css.system.util;

import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.spi.util.LDAPHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Some common utiltity functions.
 */
public class Utils
{
    public static String composeFilter(String baseFilter,
    								   String attributeName, 
                                       List list, 
                                       boolean stripNative) 
    {
        // An empty list returns the base filter untouched rather than adding an empty OR term.
        if (list.size() == 0)
            return baseFilter;

        String condition = "(" + attributeName + "=";
        StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append("&");
        buf.append(baseFilter);
        
        // The result has the form (&base (|(attr=v1)(attr=v2)...)); for base
        // (objectClass=cssRole), attribute cn and list [a, b] it is (&(objectClass=cssRole)
        // (|(cn=a)(cn=b))).
        buf.append(" (|");
        for (int i=0; i<list.size(); i++) 
        {
            String thisDN = (String) list.get(i);
        
            // Escape characters that are restricted in filters for the vendor.
            thisDN = LDAPHelper.checkForRestrictedCharsInFilter(thisDN,
                "OPENLDAP");

            // If required, strip out AD/LDAP specific info (as the DN comes
            // referenced with the identifier).
            if (stripNative && thisDN.startsWith(Constants.NATIVE_DN))
            {
            	if (thisDN.endsWith(Constants.USER_IDENTIFIER))
            		thisDN = thisDN.substring(Constants.NATIVE_DN.length(), 
            								thisDN.length() - Constants.USER_IDENTIFIER.length());    		
            	else               		
            		thisDN = thisDN.substring(Constants.NATIVE_DN.length(), 
            								thisDN.length() - Constants.GROUP_IDENTIFIER.length());
            }

            buf.append(condition);
            buf.append(thisDN);
            buf.append(')');
        }
        buf.append("))");
        
        return buf.toString();
    }
    
    /**
     * Replaces an escape of a backslash plus two uppercase hex digits with the character it
     * denotes, searching from index; only the seven listed codes are decoded, and the first
     * unlisted code ends processing with the rest of the string left as is.
     */
    public static String decodeOpenldapHexCodes(int index, String name)
    {
    	int i=-1, j=-1;
    	String decodedString = "";
    	
    	i = name.indexOf('\\', index);
    	// No backslash, or fewer than two characters after it, means there is nothing more to
    	// decode.
    	if(i == -1 || name.length() <= i+2)
    	{
    		return name;
    	}
    	
    	j = i+3;
    	
    	String attrHexValue = name.substring(i+1, i+3);
    	
    	// special characters processing
    	if(attrHexValue.equals("2C"))
    	{
			decodedString = name.substring(0, i) + "," + 
									name.substring(j);
			// The search restarts one past the inserted character, so a backslash produced by 5C
			// is not read again as an escape; for a\2Cb\3Dc the first pass gives a,b\3Dc and the
			// second a,b=c.
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
    	}
    	else if(attrHexValue.equals("2B"))
			{
			decodedString = name.substring(0, i) + "+" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else if(attrHexValue.equals("5C"))
			{
			decodedString = name.substring(0, i) + "\\" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else if(attrHexValue.equals("3D"))
			{
			decodedString = name.substring(0, i) + "=" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else if(attrHexValue.equals("3C"))
			{
			decodedString = name.substring(0, i) + "<" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else if(attrHexValue.equals("3E"))
			{
			decodedString = name.substring(0, i) + ">" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else if(attrHexValue.equals("3B"))
			{
			decodedString = name.substring(0, i) + ";" + 
									name.substring(j);
			decodedString = decodeOpenldapHexCodes(i+1, decodedString);
			}
    	else
    		return name;
    	
    	return decodedString;
    }
	
	/**
	 * Keeps, in order, each value not starting with native; a null array yields the shared
	 * immutable empty list, so callers must not add to the result in that case.
	 */
	public static List filterExternalEntries(String[] inVals)
	{
		if (inVals == null)
		{
			return Collections.EMPTY_LIST;
		}
				
		List outVals = new ArrayList();
		for (int i = 0; i < inVals.length; i++)
		{
			String val = inVals[i];
			if (!val.startsWith("native"))
			{
				outVals.add(val);
			}
		}
		
		return outVals;
	}
	
	public static List filterExternalEntries(Set inVals)
	{
		if (inVals == null)
		{
			return Collections.EMPTY_LIST;
		}
		
		// Result order follows the set's iteration order.
		return filterExternalEntries((String[])inVals.toArray(new String[0]));
	}
    
	public static HashSet deNormalizeMap(Map map, Object key)
	{
		// Null-key mode expects LowHashcodeString keys and sets of plain strings as values,
		// expands every value set in place with the closure of its children, and returns null.
		if(key == null)
		{
			// Populating the data with directly associated groups as well as the
			// child groups.
			Iterator it = map.keySet().iterator();
			Object ks;
			
			while(it.hasNext())
			{
				ks = it.next();
				
				Set names = (Set)map.get(ks);
						
				Iterator subIt  = names.iterator();	
				HashSet temp = new HashSet();				
				Object childEntry;
				Set childNames;
				
				while(subIt.hasNext())
				{
					childEntry = subIt.next();
					LowHashcodeString tComparator = new LowHashcodeString((String)childEntry);
					
					if(!tComparator.equals(key) && (map.containsKey(tComparator)))
					{
						childNames = deNormalizeMap(map, tComparator);
						temp.addAll(childNames);
					}
				}
				
				// Add required child entries to master entity.
				names.addAll(temp);
			}
			
			return null;
		}
		else
		{
			// Populating the data with directly associated groups as well as the
			// child groups.
			Set names = (Set)map.get(key);
			// Keyed mode returns a new set of every name reachable from key, excluding key itself;
			// for A:{B}, B:{C, A}, C:{} and key A the result is {B, C}.
			Iterator it = names.iterator();
			Object entry;
			HashSet toBeAdded = new HashSet();
			
			while(it.hasNext())
			{
				entry = it.next();
				
				LowHashcodeString tComparator = new LowHashcodeString((String)entry);
				
				if(tComparator.equals(key))
				{
					continue;
				}

				toBeAdded.add(entry);
				
				if(map.containsKey(tComparator))
				{
					addReachable(map, tComparator, toBeAdded, key, true);
				}				
			}
			
			return toBeAdded;
		}
	}
	
	/**
	 * Same expansion as deNormalizeMap, but names are looked up directly as map keys with no
	 * wrapping.
	 */
	public static HashSet deNormalizeRawMap(Map map, Object key)
	{
		if(key == null)
		{
			// Populating the data with directly associated groups as well as the
			// child groups.
			Iterator it = map.keySet().iterator();
			Object ks;
			
			while(it.hasNext())
			{
				ks = it.next();
				
				Set names = (Set)map.get(ks);
						
				Iterator subIt  = names.iterator();	
				HashSet temp = new HashSet();				
				Object childEntry;
				Set childNames;
				
				while(subIt.hasNext())
				{
					childEntry = subIt.next();
					
					if(!childEntry.equals(key) && (map.containsKey(childEntry)))
					{
						childNames = deNormalizeRawMap(map, childEntry);
						temp.addAll(childNames);
					}
				}
				
				// Add required child entries to master entity.
				names.addAll(temp);
			}
			
			return null;
		}
		else
		{
			// Populating the data with directly associated groups as well as the
			// child groups.
			Set names = (Set)map.get(key);
			Iterator it = names.iterator();
			Object entry;
			HashSet toBeAdded = new HashSet();
			
			while(it.hasNext())
			{
				entry = it.next();
				
				if(entry.equals(key))
				{
					continue;
				}

				toBeAdded.add(entry);
				
				if(map.containsKey(entry))
				{
					addReachable(map, entry, toBeAdded, key, false);
				}				
			}
			
			return toBeAdded;
		}
	}   
	
	/**
	 * Adds to found every entry reachable from key, except top, visiting each entry once.
	 * With wrap, entries are looked up in the map as LowHashcodeString.
	 */
	private static void addReachable(Map map, Object key, Set found, Object top, boolean wrap)
	{
		Iterator it = ((Set)map.get(key)).iterator();
		while(it.hasNext())
		{
			Object entry = it.next();
			Object next = wrap ? new LowHashcodeString((String)entry) : entry;
			// found.add runs before the key check, so every entry is recorded, and an entry
			// already recorded is not expanded again, which ends cycles.
			if(!next.equals(top) && found.add(entry) && map.containsKey(next))
			{
				addReachable(map, next, found, top, wrap);
			}
		}
	}
	
	public static void addArrayToCollection(Collection baseSet, Object[] objs)
	{
		// A null collection or a null array makes this a no-op.
		if(objs == null || baseSet == null)
		{
			return;
		}
		
		for(int i=0;i < objs.length; i++)
		{
			baseSet.add(objs[i]);
		}
	}
	
	/**
	 * Returns a copy whose value sets are cloned, so changing a set in the copy leaves the
	 * original's sets unchanged; the elements are shared, and every value must be a HashSet or the
	 * cast fails.
	 */
	public static HashMap deepClone(Map map){
		HashMap cloned = new HashMap(map);
		for(Object key:cloned.keySet()){
			HashSet values = (HashSet)cloned.get(key);
			// Replacing the value of an existing key is not a structural change, so it does not
			// disturb the keySet iteration.
			cloned.put(key, values.clone());
		}
		return cloned;
	}
}
