package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidDelegatedListException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSSystem;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.CSSDelegatedListComparator;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

/**
 * This class provide directory management functionalities.  
 */
public class NativeProviderDirMgmt extends NativeProviderBase 
                                   implements CSSDirectoryManagementAPIIF, Serializable {
	
	
	
	/**
	 * Returns an empty array when no delegated list contains the member. Authorization exceptions
	 * propagate unchanged, and any other failure is wrapped as CSSException 31/6565. The
	 * connection is closed in every case.
	 */
	public CSSDelegatedListIF[] getDelegatedListForGroupMember(String groupMemIdentity)
	throws CSSAuthorizationException, CSSException {
		CSSDirContext dlc = null;
		SearchControls searchControls = new SearchControls();
		NamingEnumeration ne = null;
		ArrayList dlList = new ArrayList();
		Map config = new HashMap();
	
		try {
			dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
			
			//escape restricted ldap characters before filtering
	        String searchFilterStr = "cssGroupMember="+
	                                  LDAPHelper.checkForRestrictedCharsInFilter(groupMemIdentity,
	                                                                             PROVIDER_VENDOR);
			// The identity is escaped before it is concatenated, so restricted characters cannot
			// change the filter structure.
			ne = dlc.search("",searchFilterStr,searchControls);
			dlList = resolveDelegatedAttributes(ne);
		} catch (CSSAuthorizationException authEx) {
			throw authEx;
		} catch (Exception ex) {
			throw new CSSException(31L,
					               6565L,
					               ex);
		} finally {
			closeConnection(dlc);
		}
		return (CSSDelegatedListIF[])dlList.toArray(new CSSDelegatedListIF[0]);
	}

	private ArrayList resolveDelegatedAttributes(NamingEnumeration ne) throws NamingException {
		ArrayList delList = new ArrayList();
		String displayName = null;
		String description = null;		
		Set userMembers = null;
		Set groupMembers = null;
		Set managedBy = null;
		String id = null;
		CSSDelegatedListIF delList2Add = null;
	    Set delSet = null;
		CSSAttribute entry = null;
		CSSDelegatedListComparator dlcomp = new CSSDelegatedListComparator();
	    // Results collect in a TreeSet ordered by CSSDelegatedListComparator. Entries the
	    // comparator treats as equal are kept once, and the first one seen wins.
	    delSet = new TreeSet(dlcomp);
      
	    int idx = 0; 
		while(ne.hasMoreElements()) {
          CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
          CSSAttributes attributes = sr.getAttributes();
          entry = attributes.get("cssDisplayName");
          displayName = (String)entry.get();
          entry = attributes.get("cssDescription");
          description = (String)entry.get();
          entry = attributes.get("cn");
          id = (String)entry.get();
          // Each entry gets fresh member sets, so no two lists share a set.
          userMembers = new HashSet();
          groupMembers = new HashSet();
          managedBy = new HashSet();          
          delList2Add = null;
          entry = attributes.get("cssUserMember");
          for(idx=0;idx<entry.size();idx++) {
        	  userMembers.add(entry.get(idx));
          }
          entry = attributes.get("cssGroupMember");
          for(idx=0;idx<entry.size();idx++) {
        	  groupMembers.add(entry.get(idx));
          }
		  
          entry = attributes.get("cssManagedBy");
		  for(idx=0;idx<entry.size();idx++) {
        	  managedBy.add(entry.get(idx));
          }
          delList2Add = new CSSDelegatedListImpl(displayName,
		         		                         description,
		         		                         userMembers,
		         		                         groupMembers,
											     managedBy,
		         		                         id);
          delSet.add(delList2Add);
		}	
		delList.addAll(delSet);
		return delList;
	}

	/**
	 * This method updates an existing delegated list in the native provider
	 * based on attributes set in <code>CSSDelegatedListIF</code> object
	 * 
	 * @param invocationContext
	 * 							HashMap containing invocation context.
	 * @param principal
	 * 				   	   		Principal making the call
	 * @param delegatedListToUpdate 
	 * 				   	   		name of the delegated list to update
	 * @param newDelegatedListInfo 
	 * 				   	   		new <code>CSSDelegatedListIF</code> containing 
	 * 							updated values.
	 * @exception CSSInvalidDelegatedListException
	 *                          CSSInvalidDelegatedListException thrown by
	 *                          provider
	 * @exception CSSEntityAlreadyExistsException
	 *                          CSSEntityAlreadyExistsException thrown by
	 *                          provider
	 * @exception CSSAuthorizationException
	 *                          CSSAuthorizationException thrown by provider
	 * @exception CSSNoProviderException
	 *                          CSSNoProviderException thrown by provider
	 * @exception CSSCommunicationException
	 *                          CSSCommunicationException thrown by provider
	 * @exception CSSException
	 *                          CSSException thrown by provider
	 * @see        com.brinera.css.common.CSSDelegatedListIF
	 */
	@Override
	public void updateDelegatedList(Map invocationContext, CSSPrincipalIF principal, String delegatedListToUpdate, CSSDelegatedListIF newDelegatedListInfo)
		throws CSSInvalidDelegatedListException,
			CSSEntityAlreadyExistsException,
			CSSAuthorizationException,
			CSSNoProviderException,
			CSSCommunicationException,
			CSSException {
		long startTimeVal = 0;
		String invocationStatus = "updateDelegatedList() success";
		try {
			startTimeVal =
				CSSLogger.entryMethod(
					new Object[] { invocationContext, principal, newDelegatedListInfo });
			
		    Locale locale = CSSI18nUtility.getLocale(invocationContext);
		    SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,principal,(String)invocationContext.get("hyperion.login.hostinfo"));
			CSSDirContext delegatedListContext = null;
			CSSDirContext peopleContext = null;
			CSSDirContext groupContext = null;
	
			try {
			    // The delegated mode check comes before the principal check. The operation is
			    // refused unless the invocation context has the "IE Delegated Mode" key or
			    // delegated mode is switched on globally.
			    if(!(invocationContext.containsKey("IE Delegated Mode") || CSSAPIImpl.isDelegatedModeON()))
	                throw new CSSOperationNotSupportedException(
	                		                        31L,
	                                                1108L,
	                                                new String[] {"error.css.arg.delListName"});			    
			    if(principal==null)
	                throw new CSSIllegalArgumentException(
	                		                        31L,
	                                                1108L,
	                                                new String[] {"error.css.arg.principal"});
	            
	            CSSUserIF loggedInUser = getCSSAPIF().getUserByIdentity(invocationContext,principal,principal.getIdentity());
	            
				// The caller must be an administrator or a delegated admin of the list. The list
				// is looked up by its current name, delegatedListToUpdate, not by the new name.
				if(!isAdministrator(invocationContext, principal, loggedInUser) && 
	             	 	!isDelegatedAdmin(loggedInUser.getIdentity(),delegatedListToUpdate))
	          	 		throw new CSSAuthorizationException(31L,1080L);
			    
				delegatedListContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=DelegatedLists");
				
				peopleContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=People,ou=External");
					
				groupContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=Groups,ou=External");
				
				// An unknown list name fails with CSSException 6565, which carries that name.
				CSSDelegatedListIF[] existingDelegatedList = getDelegatedList(invocationContext,principal,delegatedListToUpdate);
				if(existingDelegatedList==null || existingDelegatedList.length==0) {
					throw new CSSException(31L,6565L,new String[] {delegatedListToUpdate});
				}
				
				// The DN is relative to the ou=DelegatedLists context and is built from the cn of
				// the first list returned for the current name.
				String entityDN = "cn=" + ((CSSDelegatedListImpl)existingDelegatedList[0]).getId();

				ModifyLDAPEntity modDelegatedListEntity = new ModifyLDAPEntity(delegatedListContext,entityDN);
				
				// The comparison ignores case. A rename that only changes letter case skips the
				// uniqueness check and leaves cssDisplayName unchanged.
				if (!delegatedListToUpdate.equalsIgnoreCase(newDelegatedListInfo.getName())) {					
					// The new name is escaped for LDAP filters and then passed through
					// escapeSpecialChars before the uniqueness search.
					Map checkNameHash = new HashMap();
					
					//escape restricted ldap characters before filtering
		            checkNameHash.put("cssDisplayName",
                                       CSSUtils.escapeSpecialChars(
                                               LDAPHelper.checkForRestrictedCharsInFilter(newDelegatedListInfo.getName(),
                                                                                          PROVIDER_VENDOR)));
					//delegated list name has to be unique
					if (doesExist(delegatedListContext, constructSearchFilter(checkNameHash,EMPTY_STRING_ARRAY))) {
						throw new CSSEntityAlreadyExistsException(31L,6561L,new String[] {newDelegatedListInfo.getName()});
					}
					modDelegatedListEntity.setAttribute("cssDisplayName",newDelegatedListInfo.getName());
				}
				
				// Also case-insensitive. A description change that only alters letter case is
				// neither written nor audited.
				if (!existingDelegatedList[0].getDescription().equalsIgnoreCase(newDelegatedListInfo.getDescription())) {
					modDelegatedListEntity.setAttribute("cssDescription",newDelegatedListInfo.getDescription());
				}
				
				CSSAttribute cssAttribute = null;
				CSSAttributes removeUserAttribs = null;
				CSSAttributes addUserAttribs = null;
				
				ArrayList removeGrpMbrDNs = new ArrayList();
				
				//remove/add managers and log the changes
				Set newManagerIdentities = newDelegatedListInfo.getManagedBy();
				Set oldManagerIdentities = existingDelegatedList[0].getManagedBy();
				
				if (!newManagerIdentities.isEmpty()) {
					Iterator newManagerIdentityIter = newManagerIdentities.iterator();
					while(newManagerIdentityIter.hasNext()) {
						String newmanagerIdentity = (String)newManagerIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssManagedBy",newmanagerIdentity);
						
						// A non-native manager identity gets an external user entry when no link
						// exists under ou=People,ou=External.
						if (!newmanagerIdentity.startsWith("native") && findExternalLinkByIdentity(peopleContext,newmanagerIdentity) == null)
							createExternalUser(invocationContext, newmanagerIdentity);

						// Only managers not already on the list are audited as assignments. The
						// display name falls back to the raw identity when the lookup gives null.
						if (!oldManagerIdentities.contains(newmanagerIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newmanagerIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newmanagerIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Manager - User",csSPrincipalName,null); 
						}
		
						// For managers the action is set on every pass of the loop. Users and
						// groups set it once, after their loops.
						modDelegatedListEntity.setAggragateAction("cssManagedBy",2);
					}
					// The assignment event is written only when at least one new name was added to
					// the record.
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign User As Delegated Manager",newDelegatedListInfo.getName(),null);
				}
				
				// Removal runs only when the new manager set is smaller than the old one, and then
				// every old manager value is removed. The values passed to setAggragateAttribute
				// above are applied by modify() at the end. Example: old {a,b,c} and new {a,d}
				// give 2 < 3, so a, b and c are removed and modify() writes a and d.
				if (newManagerIdentities.size() < oldManagerIdentities.size()) {
					removeGrpMbrDNs.addAll(oldManagerIdentities);
					
					try {
						removeAttributeEntries(delegatedListContext, "cssManagedBy",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssManagedBy" },ex);
					}
				}
				
				// This must come after the size comparison because it shrinks
				// oldManagerIdentities. Afterwards the set holds only the managers dropped from
				// the list, which feed the removal audit and the user filter below.
				oldManagerIdentities.removeAll(newManagerIdentities);

				Set auditRemoveMgrs = getRemovedMembersOfList(invocationContext, principal, oldManagerIdentities);
				auditRemovedMbrs(auditRemoveMgrs, auditRecord, "Delegated List Manager - User", "Remove User As Delegated Manager", newDelegatedListInfo.getName());
				
				Set newUserIdentities = newDelegatedListInfo.getUserMembers();

				// managers that were removed from the list are dropped
				// from the new user identities as well
				newUserIdentities.removeAll(oldManagerIdentities);
				
				Set oldUserIdentities = existingDelegatedList[0].getUserMembers();
				if (!newUserIdentities.isEmpty()) {
					Iterator newUserIdentityIter = newUserIdentities.iterator();
					while(newUserIdentityIter.hasNext()) {
						String newUserIdentity = (String)newUserIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssUserMember",newUserIdentity);
						
						// Non-native user members get an external user entry in the same way as
						// managers.
						if (!newUserIdentity.startsWith("native") && findExternalLinkByIdentity(peopleContext,newUserIdentity) == null)
							createExternalUser(invocationContext, newUserIdentity);
						
						if (!oldUserIdentities.contains(newUserIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newUserIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newUserIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Member - User",csSPrincipalName,null);
						}
						
					}
					modDelegatedListEntity.setAggragateAction("cssUserMember",2);
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign User As Delegated Member",newDelegatedListInfo.getName(),null);
				}

				// Same rule as for managers: old user values are removed only when the new user
				// set is smaller. The new values are applied by modify().
				if (newUserIdentities.size() < oldUserIdentities.size()) {
					removeGrpMbrDNs.addAll(oldUserIdentities);
					try {
						removeAttributeEntries(delegatedListContext, "cssUserMember",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssUserMember" },ex);
					}
				}
				
				// Must follow the size check above. Afterwards the set holds only the users
				// dropped from the list, for the removal audit.
				oldUserIdentities.removeAll(newUserIdentities);

				Set auditRemoveMbrs = getRemovedMembersOfList(invocationContext, principal, oldUserIdentities);
				auditRemovedMbrs(auditRemoveMbrs, auditRecord, "Delegated List Member - User", "Remove User As Delegated Member", newDelegatedListInfo.getName());

				Set newGroupIdentities = newDelegatedListInfo.getGroupMembers();
				Set oldGroupIdentities = existingDelegatedList[0].getGroupMembers();
				if (!newGroupIdentities.isEmpty()) {
					Iterator newGroupIdentityIter = newGroupIdentities.iterator();
					while(newGroupIdentityIter.hasNext()) {
						String newgrouphIdentity = (String)newGroupIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssGroupMember",newgrouphIdentity);
						// Non-native group members get an external group entry when no link exists
						// under ou=Groups,ou=External.
						if (!newgrouphIdentity.startsWith("native") && findExternalLinkByIdentity(groupContext,newgrouphIdentity) == null)
							createExternalGroup(invocationContext, newgrouphIdentity);
						
						if (!oldGroupIdentities.contains(newgrouphIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newgrouphIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newgrouphIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Member - Group",csSPrincipalName,null);
						}
						
					}
					modDelegatedListEntity.setAggragateAction("cssGroupMember",2);
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign Group As Delegated Member",newDelegatedListInfo.getName(),null);
				}

				// Same rule for groups: old group values are removed only when the new set is
				// smaller.
				if (newGroupIdentities.size() < oldGroupIdentities.size()) {
					removeGrpMbrDNs.addAll(oldGroupIdentities);
					try {
						removeAttributeEntries(delegatedListContext, "cssGroupMember",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssGroupMember" },ex);
					}
				}

				// Must follow the size check above. Afterwards the set holds only the dropped
				// groups, for the removal audit.
				oldGroupIdentities.removeAll(newGroupIdentities);
				Set auditRemoveGrps = getRemovedMembersOfList(invocationContext, principal, oldGroupIdentities);
				auditRemovedMbrs(auditRemoveGrps, auditRecord, "Delegated List Member - Group", "Remove Group As Delegated Member", newDelegatedListInfo.getName());
				
				// All staged changes go out in one modify() call. The name and description audit
				// attributes are added after it, so they are recorded only once modify() returns
				// normally.
				modDelegatedListEntity.modify();

				if (!delegatedListToUpdate.equalsIgnoreCase(newDelegatedListInfo.getName())) {
					auditRecord.addAuditRecordAttribute("Delegated List Name", newDelegatedListInfo.getName(),delegatedListToUpdate);
				}
				
				if (!existingDelegatedList[0].getDescription().equalsIgnoreCase(newDelegatedListInfo.getDescription())) {
					// A description of "_" is audited as an empty string, on both the new and the
					// old side.
					auditRecord.addAuditRecordAttribute("Description", "_".equals(newDelegatedListInfo.getDescription())?"":newDelegatedListInfo.getDescription(),
                                                        "_".equals(existingDelegatedList[0].getDescription())?"":existingDelegatedList[0].getDescription());
				}

				auditRecord.auditDelegatedList("Update Delegated List",newDelegatedListInfo.getName(), null);
				
				auditRecord.doAudit();
			} catch (CSSEntityAlreadyExistsException groupAlreadyExistEx) {
				// catch an already exist exception and throw it as should
				throw groupAlreadyExistEx;
			} catch (CSSOperationNotSupportedException invalidArgument) {
                throw invalidArgument;
			} catch (CSSException cssEx) {
				// a css exception then just throw it
				throw cssEx;
			} finally {
				// All three contexts are closed on every path. Any of them may still be null if
				// the failure came before it was opened.
				closeConnection(delegatedListContext);
				closeConnection(groupContext);
				closeConnection(peopleContext);
			}
		} catch (CSSException cssEx) {
			// Only a CSSException marks the call as failed. exitMethod always logs the status and
			// the start time.
			invocationStatus = "updateDelegatedList() failed";
			throw cssEx;
		} finally {
			CSSLogger.exitMethod(invocationStatus, startTimeVal);
		}
	}
    
	/**
	 * The lookup is chosen by the identity suffix USER, GROUP or ROLE. The result is null when no
	 * suffix matches, when a role is not found, or when a CSSException is raised (logged at
	 * debug). Callers then fall back to the identity itself.
	 */
	private String getNameFromIdentity(Map invocationContext, CSSPrincipalIF principal, String principalIdentity) {
		String principalName = null;
 		try {
 			if(principalIdentity.endsWith("USER")) {
 			    CSSUserIF user = getCSSAPIF().getUserByIdentity(invocationContext,principal,principalIdentity);
                principalName = returnUsernameWithProviderInfo(user);
 			}
 			if(principalIdentity.endsWith("GROUP")) {
                 CSSGroupIF group = getCSSAPIF().getGroupByIdentity(invocationContext,principal,principalIdentity);
                 principalName = returnGroupnameWithProviderInfo(group);

 			}
                if(principalIdentity.endsWith("ROLE")) {
                    CSSRoleIF role = getRoleByIdentity(invocationContext, principalIdentity);
                    principalName = role==null?null:role.getName();
                }

 		} catch(CSSException ex) {
 			CSSLogger.debug("CSSException encountered while getting user/group/role object for identity:"+principalIdentity,ex);
 		}
 		return principalName;
	}
    
	//returns the direct managers of the user and also the managers
	//of the groups that the user belongs to
    public String[] getManagersForUser(String identity) throws CSSAuthorizationException, CSSException {
        Set manList = new HashSet();
        CSSUserIF user = null;
        CSSDirContext dlc = null;
        String[] groupList;
        String[] dirManagers;
    	
        CSSAPIIF cssAPIObj;
        Map config = new HashMap();
        
        SearchControls searchControls = new SearchControls();
        searchControls.setReturningAttributes(new String[] {"cssManagedBy"});
        
        NamingEnumeration enumManagers = null;
        
    	cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();

        // All lookups use the admin principal, so the result does not depend on who calls.
        user = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(),identity);
       
        try {
            dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
            
            //escape restricted ldap characters before filtering
            String searchFilterStr = "cssUserMember="+
                                     LDAPHelper.checkForRestrictedCharsInFilter(identity,
                                                                                PROVIDER_VENDOR);
            // This search finds the lists where the user is a direct member. Only cssManagedBy is
            // requested.
            enumManagers = dlc.search("",searchFilterStr,searchControls);
            
            while(enumManagers.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult)enumManagers.nextElement();
                CSSAttributes attributes = sr.getAttributes();
                CSSAttribute attr = attributes.get("cssManagedBy");
                
                for (int i = 0; i < attr.size(); i++) {
                    CSSUserIF CSSUserObj = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(),(String) attr.get(i));
                    Map managerInfo = CSSUserObj.getUserInfo();
                    String prov = "@" + (String) managerInfo.get("hyperion.providerName");
                    // Managers are reported as loginName@providerName. The HashSet keeps a manager
                    // reached through several lists or groups once, in no fixed order.
                    manList.add(CSSUserObj.getLoginName() + prov);
                }
            }
            
        } catch (CSSAuthorizationException authEx) {
                throw authEx;
            } catch (Exception ex) {
                throw new CSSException(31L,
                                       6565L,
                                       ex);
            } finally {
                closeConnection(dlc);
            }    	
    	
    	dirManagers = null;
        
        // Group managers are added after the direct ones. getDirectManagersForGroup opens its own
        // connection for each group.
        groupList = user.getGroupsList(user.getPrincipal(),true);
        for(int i = 0 ; i < groupList.length; i++) {
    		CSSGroupIF csSGroupObj =
				cssAPIObj.getGroupByIdentity(
					config,
					getAdminPrincipal(),
					groupList[i]);
        		dirManagers = getDirectManagersForGroup(csSGroupObj.getIdentity());
        		for(int j=0; j < dirManagers.length;j++) {
        			manList.add(dirManagers[j]);
        		}
        }
        return (String[])manList.toArray(new String[manList.size()]);
    }

    /**
     * Returns the loginName@providerName of the managers of every delegated list that has the
     * group as a direct member. The array is empty when there are none. Error handling matches the
     * other searches: authorization exceptions pass through and anything else becomes CSSException
     * 31/6565.
     */
    private String[] getDirectManagersForGroup(String groupIdentity) throws CSSAuthorizationException, CSSException {
      CSSDirContext dlc = null;
      SearchControls searchControls = new SearchControls();
      searchControls.setReturningAttributes(new String[] {"cssManagedBy"});
      
      NamingEnumeration ne = null;
      Set manList = null;
      Map config = new HashMap();
      
      manList = new HashSet();
      CSSAPIIF cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();
        
      try {
            dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
            
            //escape restricted ldap characters before filtering
      String searchFilterStr = "cssGroupMember="+
                               LDAPHelper.checkForRestrictedCharsInFilter(groupIdentity,
                                                                          PROVIDER_VENDOR);
      ne = dlc.search("",searchFilterStr,searchControls);
            
            while(ne.hasMoreElements()) {
              CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
              CSSAttributes attributes = sr.getAttributes();
              CSSAttribute attr = attributes.get("cssManagedBy");
                for(int i=0;i<attr.size();i++) {
        	      CSSUserIF CSSUserObj = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(), (String)attr.get(i) );
            	  Map managerInfo  = CSSUserObj.getUserInfo();
        	      String prov = "@" + (String)managerInfo.get("hyperion.providerName");
        	      manList.add(CSSUserObj.getLoginName() + prov);      	
        	    }
            }
        } catch (CSSAuthorizationException authEx) {
              throw authEx;
        } catch (Exception ex) {
              throw new CSSException(31L,
                                   6565L,
                                     ex);
        } finally {
              closeConnection(dlc);
        }   
        return (String[])manList.toArray(new String[manList.size()]);            
 }

    public String[] getManagersForGroup(String identity) throws CSSAuthorizationException, CSSException {
        Set manList = null;

        String [] directManagersList = null;
        String [] dirManagersForGroup = null;
        manList = new HashSet();
        
        CSSAPIIF cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();
    	Map config = new HashMap();
    	CSSPrincipalIF principal = getAdminPrincipal();
		CSSGroupIF csSGroupObj =
			cssAPIObj.getGroupByIdentity(
				config,
				principal,
				identity);
        directManagersList = null;
        // A failure while reading the group's own managers propagates to the caller.
        dirManagersForGroup = getDirectManagersForGroup(identity);
        
        for(int i = 0 ; i < dirManagersForGroup.length;i++) {
        	manList.add(dirManagersForGroup[i]);
        }
        
        // directManagersList holds the parent group identities returned by getParentGroups.
        directManagersList = csSGroupObj.getParentGroups(principal,true);
        
        for(int i = 0 ; i < directManagersList.length; i++) {
        	try {
        		CSSGroupIF csSObjForLoop = 
	cssAPIObj.getGroupByIdentity(config,principal,directManagersList[i]);
        		dirManagersForGroup = getDirectManagersForGroup(csSObjForLoop.getIdentity());
        		for(int j=0; j < dirManagersForGroup.length;j++) {
        			manList.add(dirManagersForGroup[j]);
        		}
        	} catch (CSSException ex) {
        		// A parent group that fails to resolve is logged at info and skipped, so the other
        		// parents still contribute their managers.
        		CSSLogger.info("Exception getting group identity" + directManagersList[i] + "",ex);
        	}
        }
        

        return (String[])manList.toArray(new String[manList.size()]);
    }

    
}
