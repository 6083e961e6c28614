package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.util.ByteIdentity;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

/**
 * Active Directory provider. Lookups are batched into OR filters of at most
 * getInteralQueryBatchSize() terms. Group members are read in ranged chunks of the member
 * attribute.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF {


	public static final String USER_URL_KEY  = CSSConfigurationDefaults.MSAD_USER_URL;
	public static final String GROUP_URL_KEY  = CSSConfigurationDefaults.MSAD_GROUP_URL;

    public static final String[] EMPTY_STRING_ARRAY = new String[0];


    protected JNDIHelper helper;
    
    public String identityAttribute = null;

    IdentityUtil identityUtil = null;
    boolean m_doNotSupportGroups = false;
    
    private String CLASS_NAME = this.getClass().getName();
 
    /**
     * This API fetches a set of user ids for the corresponding Primary Group ids given.
     * 
     * @param context The context.
     * @param primaryGroupIDs Set of relative ids.
     * @return Corresponding set of user identities.
     */
    public Set<String> getUserIdsByPrimaryGroupIds(Map context, Set primaryGroupIDs) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserIdsByPrimaryGroupIds");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                primaryGroupIDs);

        Set<String> result = new HashSet<String>();
        CSSDirContext userContext = null;
        try {
           
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            userContext.getNameInNamespace(context);
           
            // The URL context is already open at this point, and the finally block closes it on
            // this early return as well.
            if (primaryGroupIDs == null || primaryGroupIDs.size() == 0) {
            	return result;
            }
             
            Iterator itr = primaryGroupIDs.iterator();
            // The filter has the form "(|(primaryGroupID=a)(primaryGroupID=b))".
            // constructSearchFilter then combines it with the user object class.
            StringBuffer fStr = new StringBuffer("(|");

            while (itr.hasNext()) {
                String id = (String) itr.next();
                fStr.append("(").append("primaryGroupID").append("=").append(escapeFilterValue(id)).append(
                        ")");
            }
            fStr.append(")");

            HashMap searchMap = new HashMap();
            searchMap.put("##FILTER##", fStr.toString());
            String filter = constructSearchFilter(searchMap, getUserObjectclass(context));

            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNamesWithPrmyGrpId());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            
            NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
            
            while (nEnum.hasMoreElements()) {
                CSSSearchResult srchResult = (CSSSearchResult) nEnum.nextElement();
                String RDN = srchResult.getName();

                CSSAttributes attributes = srchResult.getAttributes();
                String identity = identityUtil.composeIdentity(context, attributes, RDN, 
                		"USER");
                // Entries whose identity cannot be composed are left out of the result.
                if (identity != null) {
                    result.add(identity);
                }
            }
        } catch (CSSException cE) {
            // A bad name as root cause is logged, and whatever was collected is returned. Every
            // other CSSException propagates to the caller.
            if (!(cE.getRootCause() instanceof InvalidNameException)) 
            	throw cE;
            else
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,cE.getMessage());
        } 
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        return result;
    }
    
    
    /**
     * @param context The context.
     * @param groupIdentities Set of group identities.
     * @return Map the key is group identity and value a set of user objects.
     */
    @Override
    public Map getUserMembersForGroups(Map context, Set groupIdentities) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserMembersForGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                groupIdentities);

        Map resultMap = null;
        try {
			resultMap = new HashMap();
			// An empty map is returned, never null, for empty input or when groups are not
			// supported.
			if (m_doNotSupportGroups || groupIdentities == null
					|| groupIdentities.size() == 0) {
				return resultMap;
			}

			Map userGrpMap = new HashMap();
			CSSDirContext grpContext = null;
			Set membersSet = new HashSet();
			Map primaryGroupIDMap = new HashMap();
			try {
				grpContext = helper.getURLContext(context,
						getProperty(GROUP_URL_KEY));
				NameParser parser = grpContext.getNameParser(context, "");
				String nameInNamespace = grpContext.getNameInNamespace(context);
				
				Iterator itr = groupIdentities.iterator();
				MSADIdentity identity = null;
				/**
				 * A temporary IdentityUtil object is required here because ,the
				 * group member ID attribute may vary depending upon the value
				 * set for GROUP ID. This is required only to compile the member
				 * identity. It is not possible to use the global GRP ID and
				 * MEMBER ID attributes because the value for GROUP ID may be
				 * set to DN and the member ID may be GUID.
				 */
				IdentityUtil tempUtil = new IdentityUtil(
						CSSAPIIF.PROVIDER_TYPE_MSAD, "DN",
						false);
				/*
				 * Member attribute is read with the range option, which is
				 * specific to the MSAD provider
				 */
				int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
				// The range bounds are inclusive, so the first range is 0 to rangeInterval - 1.
				int startRange = 0;
				int finishRange = rangeInterval - 1;
				
				Name RDN = null;
				String DN = null;
				
				int size = groupIdentities.size();
				int startIndex = 0;
				int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
				while (size > 0) {
					// With 250 ids and a limit of 100, the batches hold 100, 100 and 50 ids.
					int batchSize = (size < FILTER_LENGTH_LIMIT) ? size
							: FILTER_LENGTH_LIMIT;
					
					StringBuffer fStr = new StringBuffer("(|");
					int counter = 0;
					// counter counts only ids that reached the filter. Skipped ids do not count,
					// so a batch may consume more than batchSize ids. A later batch can then find
					// the iterator empty and leave the filter as "(|".
					while (counter < batchSize && itr.hasNext()) {
						String id = (String) itr.next();
						identity = null;
						identity = getMSADIdentity(context, id, methodName,
								"EPMCSS-10038", false);
						if (identity == null)
							continue;
						if (identity.isDnIdentityAttribute()) {
							RDN = identity.getRDN(parser, nameInNamespace);
							if (RDN == null || RDN.size() == 0) {
								CSSLog.debug(context, CLASS_NAME, methodName,
										"EPMCSS-30852", id, getName());
								continue;
							}
							DN = identity.getDN();
							if (RDN.toString().equalsIgnoreCase(DN)) {
								continue;
							}
							constructRDNFilter(RDN, fStr);
						} else {
							fStr.append("(");
							fStr.append(identity.getDN());
							fStr.append(")");
						}
						counter++;

					}
					
					ByteIdentity bi = new ByteIdentity();
					// Without one usable id there is nothing to search for, so the range loop is
					// skipped.
					if (!fStr.toString().equals("(|")) {
						fStr.append(")");
						
						boolean Finished = false;
						Set idSet = new HashSet();

						while (!Finished) {
							NamingEnumeration ne;
							/*
							 * Adding the Range option in memberAttributeName-
							 * member;range=0-999
							 */
							String str = "member;range=" + startRange + "-" + finishRange;
							String[] returnedAtts = { identityAttribute, str,"PrimaryGroupToken" };

							// Each round after the first rebuilds the filter from idSet alone.
							// Groups whose member list is already complete are not searched again.
							if (idSet.size() > 0) {
								fStr = new StringBuffer("(|");

								Iterator idtr = idSet.iterator();
								while (idtr.hasNext()) {
									fStr.append("(");
									fStr.append(idtr.next());
									fStr.append(")");
								}
								fStr.append(")");
								idSet.clear();
							}

							String memberIdentity = null;
							ne = findEntries(context, grpContext,
									fStr.toString(), returnedAtts);
							if (ne == null) {
								Finished = true;
								startRange = 0;
								finishRange = rangeInterval - 1;
							}
							
							while (ne.hasMoreElements()) {
								CSSSearchResult searchResult = (CSSSearchResult) ne
										.next();
								CSSAttributes cssAttrs = searchResult
										.getAttributes();
								String grpIdentity = identityUtil
										.composeIdentity(context, cssAttrs,
												searchResult.getName(),
												"GROUP");
								
								// The token is kept per group. Users whose primary group this is
								// are merged in separately, by primaryGroupID, after the member
								// scan.
								CSSAttribute primaryGroupToken = cssAttrs.get("PrimaryGroupToken");
								
								if (primaryGroupToken != null) {
									String primaryGrpRID = (String) primaryGroupToken.get();
									if (primaryGrpRID != null) {
										primaryGroupIDMap.put(primaryGrpRID, grpIdentity);
									}
								}
								
								NamingEnumeration ids = cssAttrs.getIDs();
								if (cssAttrs != null)
									while (ids.hasMoreElements()) {
										String attrId = (String) ids
												.next();
										// The identity attribute and PrimaryGroupToken are also
										// returned. Any other attribute ID here is the ranged
										// member attribute, whose name carries the range suffix.
										if (attrId
												.equalsIgnoreCase(identityAttribute)||attrId.equalsIgnoreCase("PrimaryGroupToken")) {
											continue;
										}

										CSSAttribute identityAttr = cssAttrs
												.get(identityAttribute);
										CSSAttribute memberAttr = cssAttrs.get(attrId);
										if (memberAttr == null
												|| memberAttr.size() == 0)
											continue;
										/*
										 * If range option is
										 * defined then member attribute will
										 * contain incomplete list of
										 * members,So here you need to
										 * consolidate the RDNs of the members
										 * inorder to perform another subsequent
										 * search by optimizing the filter with
										 * members list. It may happen that the
										 * query with range option may return
										 * different range then the original
										 * range of the subset if it has
										 * changed hence constructing filter for
										 * subsequent query based on the complete
										 * list of member attribute instead of
										 * original range.
										 * 
										 */
										if (memberAttr.size() == rangeInterval
												&& !attrId.endsWith("*")) {
											if (identityAttribute
													.equalsIgnoreCase("DN")) {
												String memberDN = searchResult
														.getName()
														+ ","
														+ nameInNamespace;
												String id = identityUtil.composeIdentity(memberDN, "USER");
												idSet.add(id);
											} else {
												idSet
														.add(identityAttr.getID()
																+ "="
																+ bi
																		.GUIDtoString((byte[]) (byte[]) identityAttr
																				.get()));
											}
										}
										NamingEnumeration grpMembers = memberAttr
												.getAll();
										while (grpMembers.hasMore()) {
											String memberId = (String) grpMembers
													.next();
											if (memberId == null
													|| "".equals(memberId)) {
												continue;
											}
											// Get the member identity.
											memberIdentity = tempUtil
													.composeIdentity(memberId,
															"USER");
											// Keys are lowercased so the same member written in
											// different case collects all its groups under one
											// entry. The lookup when users are resolved also
											// lowercases its key.
											Set usrGroups = (Set) userGrpMap
													.get(memberIdentity
															.toLowerCase());
											// Entry for the user doesn't
											// exists in userGrpMap, create
											// one
											if (usrGroups == null) {
												// create set and entry for
												// this user
												usrGroups = new HashSet();
												usrGroups.add(grpIdentity);
												userGrpMap.put(memberIdentity
														.toLowerCase(),
														usrGroups);
											}
											// Entry for the given user exists
											// in userGrpMap, so add the
											// group to the group list.
											else {
												usrGroups.add(grpIdentity);
												userGrpMap.put(memberIdentity
														.toLowerCase(),
														usrGroups);
											}

											// membersSet keeps the identity in its original case,
											// because it is passed on to the user lookup as given.
											membersSet.add(memberIdentity);
										}
									}
							}
							
							// No group needed another range, so every member list is complete.
							// startRange and finishRange are shared by all batches and must be
							// reset here, or the next batch would begin mid-range.
							if (idSet.size() == 0) {
								//Restarting Range scan
								Finished = true;
								startRange = 0;
								finishRange = rangeInterval - 1;
								continue;
							}
							
							// With an interval of 1000, the first round asks for
							// member;range=0-999, the next for 1000-1999, and so on. Only the
							// groups in idSet are queried again.
							startRange += rangeInterval;
							finishRange += rangeInterval;
						}
						
					}
					startIndex += batchSize;
					size -= batchSize;
				}

			} 
			catch (NamingException e) 
			{
				// Any failure while reading groups is only logged at debug level. The members
				// gathered so far are still resolved below, so the caller may get a partial map.
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			catch(CSSException e) 
			{
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			catch(Exception e) 
			{
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			finally
			{
				// Release the connection also in case of exceptions
				closeConnection(grpContext); 
			}
			// This is a single call for all members; getUserObjsByIdentities does its own
			// batching.
			if(membersSet.size()>0)
			{
				Map userObjects = 
					getUserObjsByIdentities(context, (String[])membersSet.toArray(EMPTY_STRING_ARRAY));
				CSSUserIF user = null;
				Iterator it = userObjects.keySet().iterator();
				while (it.hasNext()) {
					String dnKey = (String) it.next();
					user = (CSSUserIF)userObjects.get(dnKey);
					Set grps = (Set)userGrpMap.get(dnKey.toLowerCase());
					if (user != null && grps != null) {
						Iterator itr = grps.iterator();
						while(itr.hasNext())
						{
							String grpId = (String)itr.next();
							Set userSet = (Set)resultMap.get(grpId);
							if(userSet == null)
								userSet = new HashSet();
							userSet.add(user);
							resultMap.put(grpId, userSet);
						}
					}
				}
			}
			// Primary-group members are merged into the same sets as the explicit members. A user
			// reached both ways appears once per group.
			if(!primaryGroupIDMap.isEmpty()){
				Map tempMap = getUserObjsByPrimaryGroupIds(context, primaryGroupIDMap);
				if (!tempMap.isEmpty()) {
					Iterator itr = tempMap.keySet().iterator();
					while(itr.hasNext()){
						String key = (String)itr.next();
						Set userSet = (Set)resultMap.get(key);
						if(userSet==null){
							userSet = new HashSet();
						}
						userSet.addAll((Set)tempMap.get(key));
						resultMap.put(key, userSet);
					}
				}
			}

		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					resultMap);
		}
        return resultMap;
        
        
    }
    
   
    /**
     * Escapes the LDAP filter specials backslash, '*', '(', ')' and NUL as a backslash plus two
     * hex digits. For example, "a*b" becomes "a\2ab". Every other character passes through
     * unchanged.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * primaryGroupIds maps each primary group RID, used in the filter, to its group identity. That
     * map is handed to createUserObjUsingAttrsWithPrmyGrpId with each batch.
     */
    public Map getUserObjsByPrimaryGroupIds(Map context, Map primaryGroupIds) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserObjsByPrimaryGroupIds");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
        		primaryGroupIds);

        Map result = new HashMap();
        CSSDirContext userContext = null;
        try {
            
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            String nameInNamespace = userContext.getNameInNamespace(context);

            Set relativeIDs = primaryGroupIds.keySet();
            final int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
            int startIndex = 0;
            int size = relativeIDs.size();
            Iterator itr = relativeIDs.iterator();
            while (size > 0) {
                int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
                int counter = 0;
                try {
                    StringBuffer fStr = new StringBuffer("(|");

                    while (counter < batchSize && itr.hasNext()) {
                        String id = (String) itr.next();
                        fStr.append("(").append("primaryGroupID").append("=").append(escapeFilterValue(id)).append(
                            ")");
                        
                        counter++;
                    }
                    fStr.append(")");

                    HashMap searchMap = new HashMap();
                    searchMap.put("##FILTER##", fStr.toString());
                    String filter = constructSearchFilter(searchMap, getUserObjectclass(context));

                    SearchControls controls = new SearchControls();
                    controls.setReturningAttributes(getUserAttributeNamesWithPrmyGrpId());
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                    NamingEnumeration nEnum = userContext.search(context, "",  filter, controls);


                    Map batchResult = createUserObjUsingAttrsWithPrmyGrpId(context, nameInNamespace, 
                        nEnum, context, primaryGroupIds);
                    if (batchResult != null && batchResult.size() > 0) {
                        result.putAll(batchResult);
                    }
                }  
                catch(NamingException ne)
                {
                	// A failing batch is logged with a fresh empty map and skipped, and the
                	// remaining batches still run.
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", ne, new String[]{ne.getMessage()});
                }
                catch(CSSException e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
                catch(Exception e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
            
                // The position advances even after a failed batch; otherwise the loop would never
                // end.
                startIndex += batchSize;
                size -= batchSize;
            }

        }
        catch (CSSException cE) {
            if (cE.getRootCause() instanceof InvalidNameException) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,
                    cE.getMessage());
            } 
            else 
            {
                throw cE;
            }
        } 
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
            CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,result);
        }

        return result;
    }


    /**
     * <pre>
     * This API fetches a map of corresponding user objects, for the given set of
     * user identities.
     * </pre>
     * 
     * @param context The context.
     * @param ids Array of user identities.
     * @return Corresponding users for identities.
     */
    public Map getUserObjsByIdentities(Map context, String[] ids) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserObjsByIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                ids);

        Map result = new HashMap();
        CSSDirContext userContext = null;
        try {
          
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            String nameInNamespace = userContext.getNameInNamespace(context);

            // Optimize: get the DN of these provider identities without connecting
            // back to the directory.
            NameParser parser = userContext.getNameParser(context, "");

            // A null array yields an empty map. The context opened above is still closed in the
            // finally block.
            if (ids == null) {
            	return result;
            }

            final int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
            int size = ids.length;
            int startIndex = 0;
            // process the ids in batches
            while (size > 0) {
                int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
                // endIndex is exclusive. With 250 ids and a limit of 100, the ranges are [0,100),
                // [100,200) and [200,250).
                int endIndex = startIndex + batchSize;
                try{
	                StringBuffer fStr = new StringBuffer("(|");
	
	                for (int i = startIndex; i < endIndex; i++) {
	                    String id = ids[i];
	                    MSADIdentity identity = getMSADIdentity(context, id, methodName,
	                        "EPMCSS-10038", false);
	                    Name RDN = null;
	                    String DN = null;
	                    if (identity != null) {
	                        if (identity.isDnIdentityAttribute()) {
	                            RDN = identity.getRDN(parser, nameInNamespace);
	                            if (RDN == null || RDN.size() == 0) {
	                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30855",identity);
	                                continue;
	                            }
	                            DN = identity.getDN();
	                            // An id whose RDN equals its whole DN is left out of the filter.
	                            if (RDN.toString().equals(DN)) {
	                                // RDN is the same.
	                                continue;
	                            }
	                            constructRDNFilter(RDN, fStr);
	                        } else {
	                            fStr.append("(").append(identity.getDN()).append(")");
	                        }
	                    }
	                }
	
	                // Skip the search when no id made it into the filter
	                if (fStr.toString().equals("(|")) {
	                    // The continue skips the counters at the end of the loop, so they must
	                    // advance here.
	                    startIndex += batchSize;
	                    size -= batchSize;
	                    continue;
	                }
	
	                fStr.append(")");
	
	                HashMap searchMap = new HashMap();
	                searchMap.put("##FILTER##", fStr.toString());
	                String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
	                SearchControls controls = new SearchControls();
	                controls.setReturningAttributes(getUserAttributeNames());
	                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	                // A count limit of zero means the search returns every match.
	                controls.setCountLimit(0);
					NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
					Map batchResult = createUserObjUsingAttrs(context, nameInNamespace, nEnum, context);
                    // Batches are merged with putAll, so a key returned by a later batch replaces
                    // the earlier value.
                    if (batchResult != null && batchResult.size() > 0) {
                        result.putAll(batchResult);
                    }
                    
                    
                }
                catch(NamingException ne)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", ne, new String[]{ne.getMessage()});
                }
                catch(CSSException e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
                catch(Exception e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
            
                startIndex += batchSize;
                size -= batchSize;
            }
        } catch (CSSException cE) {
            if (cE.getRootCause() instanceof InvalidNameException) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,
                    cE.getMessage());
            } else {
                throw cE;
            }
        }
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
            CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,result);
        }

        return result;
    }
    
   
}
