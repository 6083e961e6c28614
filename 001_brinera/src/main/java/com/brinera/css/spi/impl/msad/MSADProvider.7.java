package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.util.ByteIdentity;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

public class MSADProvider extends ProviderBaseImpl
		implements
			CSSProviderIF
{
	public static final String MSAD_URL_KEY = CSSConfigurationDefaults.MSAD_SERVER_URL;
	
        /**
         * How to search large groups using batches.
         */
        public static final String INTERNAL_QUERY_BATCH_SIZE = CSSConfigurationDefaults.MSAD_INTERNAL_QUERY_BATCH_SIZE;
        /**
         * -1 means the batch size has not been read from the configuration yet.
         */
        protected int internalQueryBatchSize = -1;
        
    	public static final String GROUP_FILTER = CSSConfigurationDefaults.MSAD_GROUP_FILTER;
    	protected String groupFilter = null;
    	
    	public static final String USER_FILTER = CSSConfigurationDefaults.MSAD_USER_FILTER;
    	protected String userFilter = null;
    
	public static final String GROUP_URL_KEY = CSSConfigurationDefaults.MSAD_GROUP_URL;
	public static final String[] EMPTY_STRING_ARRAY = new String[]{};
	
	protected JNDIHelper helper;
	protected String name;
	public String identityAttribute = null;
	IdentityUtil identityUtil = null;	
	/**
	 * When set, group lookups return empty results without querying the directory.
	 */
	boolean m_doNotSupportGroups = false;

	private String CLASS_NAME = getClass().getName();
	
        protected ArrayList getAttrValuesForGroupIdentity(Map context, DirContext dirContext, String identity, Locale locale) throws CSSException
        {
            
    		String methodName = CSSLog.getMethodName("getAttrValuesForGroupIdentity");
    		ArrayList attrList = new ArrayList();      		
    		
    		if(m_doNotSupportGroups)
    		return attrList;
    	    		
    		String[] retAttrs = getUserAttrsInGroup(context);			
			try
	    		{	    		    
	    		    MSADIdentity id = getMSADIdentity(context, identity, methodName, "6002", true);	    			    		
		    		
		    		CSSAttributes atts = null;
		    		Name RDN = null;
		    		if(id.isDnIdentityAttribute())
		    		{		    			
		    			RDN = getRDN(dirContext, id.getDN());
		    		}
		    		else
		    		{
		    		    // When the identity attribute is not the DN, getDN() holds an
		    		    // attribute-value term that is used here as the search filter.
		    		    String filter = "(" + id.getDN() + ")";
		    		    
		    		    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30843", filter);
		    		    
		    		    // This search ends the method early with an empty list when no entry
		    		    // matches the identity filter. The attributes read here are fetched again
		    		    // inside the loop.
		    		    NamingEnumeration ne = findEntries(context, dirContext, filter, retAttrs);
		    		    
		    		    if(!ne.hasMoreElements())
		    		    {
                                        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30844", id.getDN());
		    		        return attrList;
		    		    }
		    		    CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
		    		    atts = sr.getAttributes();
		    		}
		    		
		    		// With nothing to fetch, an empty list is returned.
		    		if(retAttrs == null)
		    		{
		    			return attrList;
		    		}
		    		
		    		int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
		    		int startRange = 0;
		    		int finishRange = rangeInterval - 1;
		    		String replaceAttr = "member";
		    		
		    		ArrayList queryAttrs = new ArrayList(Arrays.asList(retAttrs));
		    		if(queryAttrs.contains(replaceAttr))
		    		{
		    			queryAttrs.remove(replaceAttr);
		    			// Active Directory returns large multi-valued attributes in slices, so a
		    			// plain "member" request becomes a ranged one. With an interval of 1000,
		    			// the first request is member;range=0-999, the next
		    			// member;range=1000-1999, and so on.
		    			replaceAttr = "member;range=" + startRange + "-" + finishRange;
		    			queryAttrs.add(replaceAttr);
		    		}
		    		
		    		boolean endOfRange = false;
		    		
		    		while(endOfRange == false)
		    		{		    			    		    				    		    
		    		    if(replaceAttr.equals("member"))
		    		    {
		    			endOfRange = true;
		    		    }
		    			
		    			retAttrs = (String[])queryAttrs.toArray(new String[0]);
		    			
		    			if(id.isDnIdentityAttribute())
		    			{
		    				atts = new CSSAttributes(dirContext.getAttributes(RDN, retAttrs));
		    			}
		    			else
		    			{
		    				String filter = "(" + id.getDN() + ")";
		    				
		    				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30843", filter);
		    				
		    				NamingEnumeration ne = findEntries(context, dirContext, filter, retAttrs);
		    				
		    				if(!ne.hasMoreElements())
		    				{
		    				    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30844", id.getDN());
		    					return attrList;
		    				}
		    				CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
		    				atts = sr.getAttributes();
		    			}
		    			
		    			for(int i = 0; i < retAttrs.length; i++)
			    		{
			    			CSSAttribute attr = atts.get(retAttrs[i]);
			    			// A null value for any requested attribute other than a member slice
			    			// stops the walk, and only what was collected so far is returned.
			    			if(attr.get() == null)
			    			{
			    				if(!retAttrs[i].startsWith("member"))
			    				{
			    					return attrList;
			    				}
			    				
			    				String[] returnAttrId = retAttrs[i].split("-");
			    				
			    				if(returnAttrId == null || returnAttrId.length != 2)
			    				{
			    					return attrList;
			    				}
			    				
			    				// The slice that reaches the end of the values comes back under an
			    				// id ending in "-*" rather than the requested upper bound. For
			    				// example, "member;range=1000-1999" becomes "member;range=1000-*".
			    				// Splitting the requested id on "-" must give exactly two parts to
			    				// build that name. Any other shape stops the walk and returns what
			    				// has been gathered.
			    				attr = atts.get(returnAttrId[0] + "-*");
			    								    				
			    				if(attr == null)
			    				{
			    					return attrList;
			    				}
			    			}
			    			
			    			// An id ending in "*" marks the last slice, so the outer loop stops
			    			// after this pass.
			    			if(attr.getID().endsWith("*"))
			    			{
			    				endOfRange = true;
			    			}
			    			
			    			NamingEnumeration neAttr = attr.getAll();
			    			
				    		while(neAttr.hasMore())
				    		{
				    			String sAttr = (String)neAttr.next();
				    			// Empty member values are skipped.
				    			if("".equals(sAttr))
				    			{
				    				continue;
				    			}
				    			
                                                // Only members that resolve to a group are added.
                                                // Users and entries that cannot be read give null
                                                // and are left out.
                                                String retIdentity = findGroupIdentityFromDN(context, sAttr);
                                                if(retIdentity != null)
				    			{
                                                    attrList.add(retIdentity);				    				
				    			}					    		
				    		}
				    	}
		    			
		    			// The range only advances while a ranged member id is in the query list. A
		    			// single pass is made when "member" was never requested.
		    			if(queryAttrs.contains(replaceAttr))
		    			{
		    				queryAttrs.remove(replaceAttr);
		    				startRange += rangeInterval;
		    				finishRange += rangeInterval;
		    				replaceAttr = "member;range=" + startRange + "-" + finishRange;
		    				queryAttrs.add(replaceAttr);
		    			}
		    			
		    		}
	    	}  
		    		
    		catch (Exception e)
    		{
    		    // Any failure is logged, and the groups collected up to that point are still
    		    // returned.
    		    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10391", e, new String[] {identity, e.getMessage()});
    		}    		
    	    return attrList;
        }

        
        protected String findGroupIdentityFromDN(Map contextMap, String dn) throws CSSException
        {
    		String methodName = CSSLog.getMethodName("findGroupIdentityFromDN");
    		DirContext dirContext = helper.getDirectoryContext(contextMap);
    		String identity = null;
                boolean isGroup = false;
    		try 
    		{
    			Name rdn = getRDN(dirContext, dn);
    	    	if(rdn == null)
    	    	{
    	    	    return null;
    	    	}
    	    	
    	    	// The identity attribute is fetched together with objectclass so that
    	    	// composeIdentity can build the identity from it.
    	    	CSSAttributes thisAttrs = new CSSAttributes(dirContext.getAttributes(rdn, new String[] {"objectclass", identityAttribute}));
    	    	CSSAttribute objClass = thisAttrs.get("objectclass");
    	    	
    	    	String[] objectclass = getGroupObjectclass(contextMap);
    			NamingEnumeration ne = objClass.getAll();
    			
                        while(ne.hasMoreElements())
    	    	{
                            String atValue = (String)ne.nextElement();
                    
                        // The configured object class array is read in pairs, and only even
                        // positions are compared with the entry's classes.
                        for(int i = 0; i < objectclass.length; i+=2)
    	    	    {
            	    	if(atValue.equalsIgnoreCase(objectclass[i]))
            	    	{
            	    	    isGroup = true;
            	    	    break;
            	    	}
    	    	    }
                    
                        if(isGroup)
    	    	    break;
    	    	}
                    
                    // Entries whose object classes match none of the configured group classes give
                    // null, so callers add no identity for them.
                    if(!isGroup)
                        return null;
                    
                    identity = identityUtil.composeIdentity(contextMap, thisAttrs, dn, "GROUP");
                        
                    return identity;  
    		} 
    		catch (NamingException ne) 
    		{
    		    // Directory errors are logged, and null is returned.
    		    CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", ne, new String[] {dn, ne.getMessage()});
    		} 
    		
    		return identity;
        }
        
        
        protected String findUserIdentityFromDN(Map context, String dn) throws CSSException
        {
    		String methodName = CSSLog.getMethodName("findUserIdentityFromDN");
    		DirContext dirContext = helper.getDirectoryContext(context);
    		String identity = null;
                
                boolean isUser = false;
             
    		try 
    		{
    			Name rdn = getRDN(dirContext, dn);
    	    	if(rdn == null)
    	    	{
    	    	    return null;
    	    	}
                                        
                CSSAttributes thisAttrs = new CSSAttributes(dirContext.getAttributes(rdn, new String[] {"objectclass", identityAttribute}));
                CSSAttribute objClass = thisAttrs.get("objectclass");
                
                String[] objectclass = getUserObjectclass(context);
                NamingEnumeration ne = objClass.getAll();
            	    	
                while(ne.hasMoreElements())
                {
                    String atValue = (String)ne.nextElement();
                         
                    for(int i = 0; i < objectclass.length; i+=2)
    	    	    {                    
            	    if(atValue.equalsIgnoreCase(objectclass[i]))
            	    {
            	    	isUser = true;
            	    	break;
            	    }
                	}
                        
                	if(isUser)
                	break;
                }
                    
                // Entries whose object classes match none of the configured user classes give
                // null.
                if(!isUser)
                return null;
                                   
                identity = identityUtil.composeIdentity(context, thisAttrs, dn, "USER");
                
                return identity;  
    		} 
    		catch (NamingException ne) 
    		{
    		    // Directory errors are logged, and null is returned.
    		    CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", ne, new String[] {dn, ne.getMessage()});
    		} 
    		
    		return identity;
        }
        

        
        Name getRDN(Context context, String dn) throws NamingException
        {
    		String methodName = CSSLog.getMethodName("getRDN");
    		
	    	NameParser parser = context.getNameParser("");
	    	
	    	Name DN = parser.parse(dn);
	    	Name contextDN = parser.parse(context.getNameInNamespace());
	    	Name RDN = parser.parse("");
	    	try
	    	{
	        	while(DN.size() > 0 &&
	        			DN.equals(contextDN) == false)
	        	{
	        		Object temp = DN.remove(DN.size() - 1);
	        		// Leading components are moved off the full name one by one until what remains
	        		// equals the context's own name. For example, "cn=a,ou=b,dc=x" under context
	        		// "dc=x" gives "cn=a,ou=b". A name outside the context is moved over whole. On
	        		// error the part built so far is returned.
	        		RDN.add(0,temp.toString());
	        	}
	    	}
	    	catch(Exception e)
	    	{
	    		CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09064", e , e.getMessage());
	    	}
	    	
	    	return RDN;
        }        
        
        
        /**
         * Get the batch size for use with internal queries.
         *
         * @return internal batch query size.
         */
        protected int getInteralQueryBatchSize()
        {
                // -1 marks the size as not yet read. 10 is the fallback handed to CSSUtils.toInt.
                if (internalQueryBatchSize == -1)
                {
                        internalQueryBatchSize = CSSUtils.toInt(getProperty(INTERNAL_QUERY_BATCH_SIZE), 10);
                }
        
                return internalQueryBatchSize;
        }
        
       	protected String getGroupFilter()
    	{
    		// The property is read once and cached. An empty value is cached too, but it is
    		// reported as no filter.
    		if(groupFilter == null)
    		{
    			groupFilter = getProperty(GROUP_FILTER);
    		}
    		
    		if(groupFilter == null || groupFilter.equals(""))
    		{
    			return null;
    		}

    		return groupFilter;
    	}

        protected String getUserFilter()
    	{
    		// The property is read once and cached. An empty value is cached too, but it is
    		// reported as no filter.
    		if(userFilter == null)
    		{
    			userFilter = getProperty(USER_FILTER);
    		}
    		
    		if(userFilter == null || userFilter.equals(""))
    		{
    			return null;
    		}

    		return userFilter;
    	}
        
        
        @Override
        public String toString()
        {
                return name;
        }

        @Override
        public ArrayList searchIdentities(Map context, String identity) throws CSSException
        {
                // This provider always gives an empty result for identity searches.
                return new ArrayList();
        }
        
/**
 * Expects DN as input. Returns public identity.
 */

public String migrateIdentity(Map context, String dnIdentity) throws CSSException
{
        String methodName = CSSLog.getMethodName("migrateIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME,  methodName, dnIdentity); 
        
        String migratedIdentity = null;
        try {
                // The kind of entry is taken from the suffix. Anything not ending in "USER" is
                // treated as a group.
                String type = dnIdentity.endsWith("USER") ? "USER"
                                                                        : "GROUP";

                String identityDN = CSSIdentityHelper.getId(context, Locale.ENGLISH, dnIdentity); 

                String baseDN = CSSIdentityHelper.getBaseDN(getProperty(MSAD_URL_KEY));

                // Identities not under this provider's base DN are not migrated, and null is
                // returned.
                if(!CSSUtils.isStringsEndsAreSame(identityDN, baseDN, true))
                {
                        return migratedIdentity;
                }

                // Comparing with == holds here because type is always one of the two string
                // literals assigned just above.
                if(type == "USER")
                {
                        migratedIdentity = findUserIdentityFromDN(context, identityDN);
                }
                else
                {
                        migratedIdentity = findGroupIdentityFromDN(context, identityDN);				
                } 
        }
        finally
        {
                CSSLog.exiting(context, this.getClass().getName(),  methodName, entryTime, migratedIdentity);
        }
        return migratedIdentity;
}

	@Override
	public Set getUserObjFromGroups(Map context, Set identities) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getUserObjFromGroups");
		long entryTime =  CSSLog.entering(context, CLASS_NAME, methodName, identities);
        Set resultsSet = null;
        
        try {
            resultsSet = new HashSet();
            
            //if groups are not supported or there is nothing to resolve, then no point in processing this call.
            if(m_doNotSupportGroups || identities == null || identities.size() == 0)
            {
                  return resultsSet;			
            }
            
            Set membersSet = new HashSet();
            CSSDirContext grpContext = null;
            Map primaryGroupIDMap = new HashMap();
        
        	try
        	{
        	    grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
                    NameParser parser = grpContext.getNameParser(context, "");
                    String nameInNamespace = grpContext.getNameInNamespace(context);
                    
        	    Iterator itr = identities.iterator();
        	    //We are going to get a bunch of identities back but we need group members.
        	    MSADIdentity identity = null;
        	    IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
        	    
        	    int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
                        int batchSize;
                        int counter;
                    int size = identities.size();
                    int startIndex = 0;
        	    int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
            		int startRange = 0;
            		int finishRange = rangeInterval - 1;
        	    Name RDN = null;
        	    String DN = null;
		        		
                    while(size > 0)
                    {
                            batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;
                            
                            StringBuffer fStr = new StringBuffer("(|");
                            
                            // counter counts only identities that added a term to the filter, so
                            // skipped identities do not use a place in the batch.
                            for(counter=0; counter < batchSize && itr.hasNext();) //counter updated only if processing id
                            {				
                                String id = (String)itr.next();
				identity = null;
                                identity = getMSADIdentity(context, id, methodName, "EPMCSS-10038", false);
                                        
                                        if(identity == null)
                                            continue;
                                        	    
                                        if(identity.isDnIdentityAttribute())
                                        {
                                            RDN = identity.getRDN(parser, nameInNamespace);
                                            if(RDN == null || RDN.size() == 0)
                                            { 
                                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30852", id, id);
                                                continue;
                                            }

                                            DN = identity.getDN();
                                            //Ok check to see if the group does not have a cn=...
                                            //If it does not then it must be a container so skip it.
                                            if(RDN.toString().equalsIgnoreCase(DN))
                                            {
                                                continue;
                                            }	
                                            constructRDNFilter(RDN, fStr);
                                        }
                                        else
                                        {
                                            // construct filter using the identity attribute
                                            fStr.append("(");
                                            fStr.append(identity.getDN());
                                            fStr.append(")");
                                        }
                                        counter++;
                            } //for
        	    
                            ByteIdentity bi = new ByteIdentity();
                            // A batch where every identity was skipped leaves the filter empty,
                            // and no search is made for it.
                            if(!fStr.toString().equals("(|"))
                            {
                                fStr.append(")");
                                
                                boolean Finished = false; 
                             
                                Set idSet = new HashSet();
                                
                                while(Finished == false)
                                {                    
                                                // All groups in the current filter are asked for the
                                                // same member slice. The start and finish values are
                                                // shared across batches, so they are reset to the
                                                // first slice whenever a batch finishes.
                                                String str = "member;range=" + startRange + "-" + finishRange;
                                                String[] returnedAtts = {identityAttribute, str, "PrimaryGroupToken"};

                                                // After the first pass, the filter is rebuilt from
                                                // the groups that still have unread members. Groups
                                                // already fully read are not queried again.
                                                if(idSet.size() > 0)
                                                {
                                                            fStr = new StringBuffer("(|");
                                                            
                                                            Iterator idtr = idSet.iterator();
                                                            
                                                            while(idtr.hasNext())
                                                            {
                                                            	fStr.append("(");
                                                            	fStr.append(idtr.next());
                                                            	fStr.append(")");
                                                            }
                                                            
                                                            fStr.append(")");
                                                            
                                                            idSet.clear();
                                                }
                            
                            String memberIdentity = null;
                            
                            NamingEnumeration ne = findEntries(context, grpContext, fStr.toString(), returnedAtts);
		        	    
                            if(ne == null) 
                            {
                            	Finished = true;
                            	startRange = 0;
                    		finishRange = rangeInterval - 1;
                            }
                        
                            while(ne.hasMoreElements())
                            {
                            	CSSSearchResult searchResult = (CSSSearchResult)ne.next();
                            	CSSAttributes cssAttrs = searchResult.getAttributes();
                            	
                            	// Users whose primary group is this one are not listed in its
                            	// member attribute. The token is kept so those users can be looked
                            	// up separately afterwards.
                            	CSSAttribute primaryGroupToken = cssAttrs.get("PrimaryGroupToken");
                            	if(primaryGroupToken != null)
                            	{
                            	    String primaryGrpRID = (String) primaryGroupToken.get();
                            	    if(primaryGrpRID != null)
                            	        primaryGroupIDMap.put(primaryGrpRID, "TEMP_NAME");
                            	}
                            	
                            	NamingEnumeration ids = cssAttrs.getIDs();
                            	
                            	CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30031",
		        	    		searchResult.getName());
                            	
                            	if(cssAttrs == null)
                            		continue;
                            	
                            	while(ids.hasMoreElements())
	                            {
	                            	String attrId = (String)ids.next();
	                            	
	                            	// The identity and token attributes are also returned, so only
	                            	// the remaining attribute, the member slice, is read as
	                            	// members.
	                            	if(attrId.equalsIgnoreCase(identityAttribute) || attrId.equalsIgnoreCase("PrimaryGroupToken"))
	                                	continue;
	                            	
	                            	CSSAttribute identityAttr = cssAttrs.get(identityAttribute);
	                            	
	                            	CSSAttribute memberAttr = cssAttrs.get(attrId);
	                            	
	                            	if(memberAttr == null || memberAttr.size() == 0)
	                            		continue;
	                            	
	                            	// A slice holding exactly rangeInterval values, under an id
	                            	// not ending in "*", means the group has more members. The
	                            	// group is queued in idSet so the next pass fetches only those
	                            	// groups at the next range.
	                            	if(memberAttr.size() == rangeInterval && attrId.endsWith("*") == false)
	                            	{
	                            		if(identityAttribute.equalsIgnoreCase("DN"))
	                            		{
	                            			// The search result name is relative to the group
	                            			// context, so the context's name is appended to form
	                            			// the full DN.
	                            			String memberDN = searchResult.getName() + "," + nameInNamespace;
	                            			String id = identityUtil.composeIdentity(memberDN, "USER");
		                            		idSet.add(id);	
	                            		}
	                            		else
	                            		{
	                            			// The binary identity attribute value is turned into a
	                            			// string so it can form an "attr=value" filter term
	                            			// for the next pass.
	                            			idSet.add(identityAttr.getID() + "=" + bi.GUIDtoString((byte[])identityAttr.get()));
	                            		}
	                            	}
	                                NamingEnumeration grpMembers = memberAttr.getAll();
	                                int totalResults = 0;
	                                
	                                while(grpMembers.hasMore())
	                                {
                                            String memberId = (String)grpMembers.next();
                                            if(memberId != null && !(memberId.equals("")))
                                            {
		                    	    	 // Member values are DNs, so they are composed with the
		                    	    	 // DN-based helper rather than the provider's own identity
		                    	    	 // attribute.
		                    	    	 memberIdentity = tempUtil.composeIdentity(memberId, "USER");
		                    	         membersSet.add(memberIdentity);
		                    	         totalResults++;
                                            }
	                                }
	                                
	                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30863", 
	                                		Integer.valueOf(totalResults));
	                            }
                        }
                            
                            // No group needed another slice, so this batch is done and the range
                            // returns to its start for the next batch.
                            if(idSet.size() == 0)
                            {
	                        Finished = true;
                                startRange = 0;
                                finishRange = rangeInterval - 1;
                            }
                            else
                            {
	                        startRange += rangeInterval;
	                        finishRange += rangeInterval;
                            }
                                        
                            
                                } //while loop
                            } //if there were valid filters found...
                            
	        	   startIndex += batchSize;
	        	   size -= batchSize;
	        	   
                    }
        	}
        	catch(NamingException e)
        	{ 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	catch(CSSException e)
        	{ 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	catch(Exception e)
        	{ 
        		// Every failure is logged only at debug level. The members found so far are still
        		// resolved after the connection is closed.
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	finally{ closeConnection(grpContext); }
                
                if(membersSet.size() > 0)
                {
		    // All collected member identities are resolved to user objects in one call.
		    resultsSet.addAll(getUsersByIdentities(context, (String[])membersSet.toArray(EMPTY_STRING_ARRAY)));
                }
                
                if(!primaryGroupIDMap.isEmpty())
                {
                    Map tempMap = getUserObjsByPrimaryGroupIds(context, primaryGroupIDMap);
                    if(!tempMap.isEmpty())
                    {
                    	Iterator itr = tempMap.keySet().iterator();
	                    while(itr.hasNext())
	                    {
	                    	String key = (String)itr.next();
	                        resultsSet.addAll((Set) tempMap.get(key));
	                    }
                    }
                }
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, resultsSet);
        }
        return resultsSet;
	}	
}
