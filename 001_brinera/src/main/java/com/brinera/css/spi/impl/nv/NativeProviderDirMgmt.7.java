package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.util.CSSEmailValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {


	/**
	 * 
	 * Updates the provided {@link com.brinera.css.common.CSSNativeUserIF} object's attributes
	 * and, for a {@link NativeUser}, its group memberships. <br><br>
	 * If the user being updated has the same identity as principal, and has updated the group list or
	 * removed users from groups, it is expected that the principal user is an Administrator. If the
	 * principal user is not an Administrator a CSSAuthorizationException is thrown. <br><br>
	 *
	 * The following attribute is read from the user's own userInfo Map:<br>
	 *	<li><b>hyperion.providerName</b>: name of the provider
	 <br><br>
	 *
	 *  
	 * @param userInfo Map specifies context and configuration information.
	 * @param principal The {@link com.brinera.css.common.CSSPrincipalIF} object used for authentication.
	 * @param user The {@link com.brinera.css.common.CSSNativeUserIF} object to be updated.
	 *
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException a user with the new login name already exists.
	 * @throws com.brinera.css.CSSAuthorizationException this exception is thrown if user does not have update access permission.
	 * @throws com.brinera.css.CSSNoProviderException unable to locate User's provider information.
	 * @throws com.brinera.css.CSSCommunicationException unable to communicate with authentication store.
     * @throws com.brinera.css.CSSException the general exception.
	 *
	 */
    @Override
    public void updateNativeUser(Map userInfo, CSSPrincipalIF principal, CSSNativeUserIF user)
            throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
            CSSCommunicationException, CSSException {

    	// Set entry stuff
    	long stime = 0;
    	String status = "updateNativeUser() success";
    	
        try {
            Object[] reqArray = {userInfo, principal, user};
            stime = CSSLogger.entryMethod(reqArray);


            // declare local variables
            Locale locale = CSSI18nUtility.getLocale(userInfo);
            // userInfo is dereferenced here before any argument check, so it must be non-null.
            SecurityAuditRecord record = new SecurityAuditRecord(locale, principal, (String)userInfo.get("hyperion.login.hostinfo"));
            
            CSSDirContext dirContext = null;
            CSSDirContext groupContext = null;
            
            try {
            	// Check arguments
                if (user == null) {
                	// Argument errors are caught by the general handler below and reach the caller
                	// wrapped as 6557.
                	throw new CSSIllegalArgumentException(31L, 1108L, new String[]{"error.css.arg.user"});
                }
                
                if (principal == null) {
                	throw new CSSIllegalArgumentException(31L, 1108L, new String[]{"error.css.arg.principal"});
                }
    
                // check if principal has update access
                boolean accessFlag = isDirectoryManager(userInfo, principal);

                // principal does not have access to update entry
                if (!accessFlag) {
                    // Only a directory manager may update users. The check comes before any
                    // context is opened.
                    throw new CSSAuthorizationException(31L, 1080L);
                }
    
                // context management
                dirContext = helper.getURLContext(userInfo, 2, getProperty(USER_URL_KEY));
                groupContext = helper.getURLContext(userInfo, 2, getProperty(GROUP_URL_KEY));
    
                CSSUtils.checkValidArgument("error.css.arg.userId", user.getLoginName());
    
                // A null or blank login name becomes "", so later comparisons never dereference
                // null.
                String newLoginNameUni = ((user.getLoginName() != null) && ((user.getLoginName().trim().length() > 0))) ?
                                    user.getLoginName().trim() : "";
                                    
                // The provider name comes from the user's own info map and is only used to label
                // audit events.
                String providerName = (String)user.getUserInfo().get("hyperion.providerName");
                
                // retrieve the corresponding entry from LDAP
                CSSUserIF oldUser = getUserByIdentity(userInfo, user.getIdentity());
                
                String oldLoginNameUni = ((oldUser.getLoginName() != null) && ((oldUser.getLoginName().trim().length() > 0))) ?
                                    oldUser.getLoginName().trim() : "";
                                    
                // check if a user with the loginName (uid) already exist
                if ((!newLoginNameUni.equals(oldLoginNameUni)) &&
                    (newLoginNameUni.length() > 0)) {
                        Map<String,String> loginAttributeNameValue = new HashMap<String,String>();
                        loginAttributeNameValue.put(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY),
                                                    CSSUtils.escapeSpecialChars(user.getLoginName()));
                        // An existing entry with the new login attribute value fails with 6541
                        // before anything is modified.
                        if (doesExist(dirContext, constructSearchFilter(loginAttributeNameValue, EMPTY_STRING_ARRAY))) {
                            throw new CSSEntityAlreadyExistsException(31L,
                                    6541L,
                                    new String[]{user.getLoginName()});
                        }
                        
                }

                // the admin user's login name, first name, last name and description cannot be changed
                if (CSSUtils.isAdminUser(user.getIdentity())) {
                    String newFirstNameUni = ((user.getFirstName() != null) && ((user.getFirstName().trim().length() > 0))) ?
                                        user.getFirstName().trim() : "";
                
                    String newLastNameUni = ((user.getLastName() != null) && ((user.getLastName().trim().length() > 0))) ?
                                        user.getLastName().trim() : "";
                                                    
                    String newDescriptionUni = ((user.getDescription() != null) && ((user.getDescription().trim().length() > 0))) ?
                                        user.getDescription().trim() : "";
                    
                    String oldFirstNameUni = ((oldUser.getFirstName() != null) && ((oldUser.getFirstName().trim().length() > 0))) ?
                                        oldUser.getFirstName().trim() : "";
                                                    
                    String oldLastNameUni = ((oldUser.getLastName() != null) && ((oldUser.getLastName().trim().length() > 0))) ?
                                        oldUser.getLastName().trim() : "";
                                                    
                    String oldDescriptionUni = ((oldUser.getDescription() != null) && ((oldUser.getDescription().trim().length() > 0))) ?
                                        oldUser.getDescription().trim() : "";
                                        
                    if (!newLoginNameUni.equals(oldLoginNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }
    
                    if (!newFirstNameUni.equals(oldFirstNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }                    
                    
                    if (!newLastNameUni.equals(oldLastNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }                    
                    
                    if (!newDescriptionUni.equals(oldDescriptionUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }               
                }                    
                
                // get the RDN of the user
                String rdn = new NativeIdentity(user.getIdentity(), userInfo).getRDN(dirContext).toString();
                
                // Unlike the other old values, an empty login name becomes "" rather than "-". The
                // login attribute is only written when the new name is non-blank.
                String oldLoginName = ((oldUser.getLoginName() != null)
                		&& ((oldUser.getLoginName().trim().length() > 0)))
                		? oldUser.getLoginName().trim()
                		: "";
                		
        		// Empty or missing old values are normalised to "-", the same placeholder used for
        		// new values below. Both sides then compare alike: old null and new blank are both
        		// "-", so no change is written. If old is "Ann" and new is blank, "-" is written
        		// and audited as "" replacing "Ann".
        		String oldFirstName = ((oldUser.getFirstName() != null)
        				&& ((oldUser.getFirstName().trim().length() > 0)))
        				? oldUser.getFirstName().trim()
        				: "-";
        		
                String oldLastName = ((oldUser.getLastName() != null)
                		&& ((oldUser.getLastName().trim().length() > 0)))
                		? oldUser.getLastName().trim()
                		: "-";
                
                String oldDescription = ((oldUser.getDescription() != null)
                		&& ((oldUser.getDescription().trim().length() > 0)))
                		? oldUser.getDescription().trim()
                		: "-";
                		
                String oldEmailAddress = ((oldUser.getEmailAddress() != null)
                		&& ((oldUser.getEmailAddress().length > 0)
                		&&  (oldUser.getEmailAddress()[0].trim().length() > 0)))
                		? oldUser.getEmailAddress()[0].trim()
                		: "-";

                // Attribute changes accumulate here and are sent in a single modification. Nothing
                // is sent when no field differs.
                ModifyLDAPEntity modifyLDAPEntity = new ModifyLDAPEntity(dirContext, rdn);
                
                // boolean value for indicating if the attributes have to be updated on openldap
                boolean updateLDAP = false;
    
                //set loginAttribute (uid)
                if ((!oldLoginName.equalsIgnoreCase(user.getLoginName())) &&
                    (user.getLoginName() != null) &&
                    (user.getLoginName().trim().length() > 0)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), user.getLoginName());
                    updateLDAP = true;
                }
    
                //set FirstName (givenName)
                String firstName = user.getFirstName();
                if (firstName == null || firstName.trim().length() == 0) {
                    firstName = "-";
                }
                // Compared ignoring case, so a case-only change to the first name is neither
                // written nor audited.
                if (!oldFirstName.equalsIgnoreCase(firstName)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), firstName);
                    updateLDAP = true;
                }
    
                //set lastName (sn)
                String lastName = user.getLastName();
                if (lastName == null || lastName.trim().length() == 0) {
                	lastName = "-";
                }
                // Same rule as the first name: case-only changes are ignored.
                if (!oldLastName.equalsIgnoreCase(lastName)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), lastName);
                    updateLDAP = true;
                }
    
                //set email address(mail)
                String emailAddress = null;
                // Only the first email address in the array is used. A null or empty array, or an
                // empty first entry, becomes the "-" placeholder and skips validation. Any other
                // value must pass CSSEmailValidator or the call fails with 6542.
                if( user.getEmailAddress() != null && user.getEmailAddress().length > 0)
                	emailAddress = user.getEmailAddress()[0];
                	
                if(emailAddress == null || emailAddress.length() == 0)
                	emailAddress = "-";
                else if(!"".equals(emailAddress) && !CSSEmailValidator.isValidEmail(emailAddress))
                    throw new CSSIllegalArgumentException(31L, 6542L, new String[]{emailAddress});
                
					if (!oldEmailAddress.equalsIgnoreCase(emailAddress)) {

					    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY), emailAddress);
					    updateLDAP = true;
					}
					    
				//set description(description)	    
                String description = user.getDescription();
                if (description == null || description.trim().length() == 0) {
                	description = "-";
                }
                
				// Case-only changes to the description are ignored as well.
				if (!oldDescription.equalsIgnoreCase(description)) {
				    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), description);
				    updateLDAP = true;
				}                    

				
    
                // if there is any update required for the entry, do it now
                if (updateLDAP) {
                	// Skipping the call when nothing changed avoids sending an empty modification.
                	modifyLDAPEntity.modify();
                }
                
                //populate audit record
                if(!oldLoginNameUni.equalsIgnoreCase(user.getLoginName())) 
                	record.addAuditRecordAttribute("Login Name", user.getLoginName(), oldLoginNameUni);	

	    		// Audit values show the "-" placeholder as "", so cleared fields appear empty in
	    		// the record.
	    		if(!oldFirstName.equalsIgnoreCase(firstName)) 
	    			record.addAuditRecordAttribute("First Name", "-".equals(firstName) ? "" : firstName, "-".equals(oldFirstName) ? "" : oldFirstName);
				
	    		if(!oldLastName.equalsIgnoreCase(lastName)) 
	    			record.addAuditRecordAttribute("Last Name", "-".equals(lastName) ? "" : lastName, "-".equals(oldLastName) ? "" : oldLastName);
	    		
	    		if(!oldDescription.equalsIgnoreCase(description)) 
	    			record.addAuditRecordAttribute("Description", "-".equals(description) ? "" : description, "-".equals(oldDescription) ? "" : oldDescription);
				
	    		if(!oldEmailAddress.equalsIgnoreCase(emailAddress)) 
	    			record.addAuditRecordAttribute("Email Address", "-".equals(emailAddress) ? "" : emailAddress, "-".equals(oldEmailAddress) ? "" : oldEmailAddress);
	    		
	    		record.auditUser("Update User", user.getLoginName(), providerName, null);
                
                // By this point the attribute changes have already been written and the "Update
                // User" audit queued. A user object that is not a NativeUser therefore keeps those
                // changes and the call still fails with 6553 before any group work.
                if (!(user instanceof NativeUser)) {
                	throw new CSSOperationNotSupportedException(31L, 6553L,
                			new String[]{user.getIdentity()});
                }
                // Safe to cast here because the instanceof check above throws for anything else.
                NativeUser nativeUser = (NativeUser)user;

                // Update group membership
                String userDN = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());

                // If user is not Administrator, cannot update group membership list for self.
                if (principal.getIdentity().equals(user.getIdentity())) {

                    // If nothing is set, don't perform any operation on the groups
                    if (nativeUser.isUpdateGroupsList() || nativeUser.isRemoveGroups()) {
                        if (!isAdministrator(userInfo, principal, principal.getIdentity())) {
                            throw new CSSAuthorizationException(31L, 1155L,
                                    new String[]{principal.getName(), "error.css.arg.operation.updateUsrGrpMbr"});
                        }
                    }
                }

                // Update group membership only if the corresponding flag is set.
                if (nativeUser.isUpdateGroupsList()) {
                    // Removals for a replaced group list run before the new set is added.
                    if (nativeUser.isReplaceGroups()) {
                        // Remove user from the groups he was removed from.
                        String[] removedGroups = nativeUser.getRemovedGroupList();

                        if (removedGroups != null && removedGroups.length > 0) {
                            for (int i = 0; i < removedGroups.length; i++) {
                                // Each group is handled on its own. A failure is logged and the
                                // loop continues, and the audit entry is added only when that
                                // group's removal succeeded.
                                try {
                                    removeMemberEntries(userInfo, groupContext, removedGroups[i], userDN);
                                    // Populate audit record
                                    String groupName = getNameFromIdentity(userInfo, principal, removedGroups[i]);
                                    // The audit records the group name when it can be resolved,
                                    // otherwise the raw identifier.
                                    record.addAuditRecordAttribute("Group", null, groupName == null ? removedGroups[i] : groupName);
                                } catch (Exception e) {
                                    CSSLogger.warn("Could not remove group from user/s.", e);
                                }
                            }

                            // An audit event is emitted only when group attributes were recorded.
                            if (record.loadedAuditRecordAttributes()) {
                                record.auditUser("Remove User As Group Member", user.getLoginName(), providerName, null);
                            }
                        }
                    }

                    // Assign user to groups specified in set group list
                    String[] setGroups = nativeUser.getSetGroupList();
                    // Groups the user already holds, by exact string match, are skipped. Only new
                    // memberships are added and audited.
                    List origList = Arrays.asList(nativeUser.getGroupsList());
                    if (setGroups != null && setGroups.length > 0) {
                        for (int i = 0; i < setGroups.length; i++) {
                            // Add the new entries now
                            if (!origList.contains(setGroups[i])) {
                                // As with removals, a failing group is logged and skipped without
                                // stopping the remaining ones.
                                try {
                                    addMemberEntries(userInfo, groupContext, setGroups[i], userDN);
                                    // Populate audit record
                                    String groupName = getNameFromIdentity(userInfo, principal, setGroups[i]);
                                    // Recorded as a new value with no old value, marking an
                                    // assignment.
                                    record.addAuditRecordAttribute("Group", groupName == null ? setGroups[i] : groupName, null);
                                } catch (Exception e) {
                                    // The log uses the stored login name, not the possibly renamed
                                    // one.
                                    CSSLogger.warn("Could not add user: " + oldLoginName + " to group: " + setGroups[i], e);
                                }
                            }
                        }

                        if (record.loadedAuditRecordAttributes()) {
                            record.auditUser("Assign User As Group Member", user.getLoginName(), providerName, null);
                        }
                    }
                }

                // Remove the specified groups now.
                if (nativeUser.isRemoveGroups()) {
                    // One audit entry is added for each group id returned here.
                    List groupIds = removeGroups(userInfo, groupContext, nativeUser.getRemoveGroups(), userDN);

                    // Populate audit record
                    for(int i = 0; i < groupIds.size(); i++){
                        String groupId = (String)groupIds.get(i);
                        String groupName = getNameFromIdentity(userInfo, principal, groupId);
                        record.addAuditRecordAttribute("Group", null, groupName == null ? groupId : groupName);
                    }

                    if (record.loadedAuditRecordAttributes()) {
                        record.auditUser("Remove User As Group Member", user.getLoginName(), providerName, null);
                    }
                }
            } catch (CSSAuthorizationException e) {
                throw e;
            } catch (CSSCommunicationException e) {
                throw e;
            } catch (CSSEntityAlreadyExistsException e) {
                throw e;
            } catch (CSSOperationNotSupportedException e) {
                throw e;
            } catch (Exception e) {
            	throw new CSSException(31L, 6557L, e);
            } finally {
                // Close connections
                closeConnection(dirContext);
                closeConnection(groupContext);
                
                // The audit is flushed here so attribute and group events are written even when a
                // later step failed.
                record.doAudit();
            }
        } catch (CSSException e) {
        	// Only CSSException failures flip the logged status; the exit log is always written.
        	status = "updateNativeUser() failed";
			throw e;
		} finally {
			// log exit method
			CSSLogger.exitMethod(status, stime);
		}
    }

    /**
     * Removes a user from a group by removing the user's entry from the group's
     * unique member attribute. Nothing is done if the group's attributes cannot be read.
     *
     * @param configProperties map contains configuration parameters.
     * @param dirContext is the naming directory context to perform the action.
     * @param groupIdentifier the identifier of the group the user is to be removed from.
     * @param uniqueMember the DN of the user being removed.
     * @throws CSSCommunicationException when communication fails with LDAP server.
     * @throws CSSException for any internal error.
     */
    private void removeMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier, String uniqueMember)
    throws CSSException {

        NativeIdentity nativeGroupId = null;

        // create native identity object
        try {
            // An IllegalArgumentException from parsing the identifier becomes CSSException 1099.
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L,
                    new String[]{groupIdentifier});
        }

        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L,
                        1100L, new String[]{groupIdentifier, getName()});
            }

            // Only objectclass is requested, since that is all the group test needs.
            List attrList = new ArrayList();
            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName,
                    (String[])attrList.toArray(new String[0]));

            // A group whose attributes cannot be read is treated as having nothing to remove. The
            // method returns without error.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() + " in provider " +
                        providerURL);

                // Nothing to remove from
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            // Object class names that identify a group; see the index step below.
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            // Stops at the first object class that matches.
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                // Only the entries at indexes 0, 2, 4 and so on of the configured group object
                // classes are compared; an object class that matches only an odd-indexed entry
                // never marks the entry as a group.
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // This NamingException falls into the catch below and surfaces as CSSException 1101,
            // not 1018. The CSSException for a missing group is not a NamingException, so it
            // propagates as 1100.
            if (!isGroup) {
                throw new NamingException(CSSErrorCodeUtility
                        .getErrorMessage(31L, 1018L));
            }
            // Removes only this member's value from the group's unique member attribute.
            removeAttributeEntry(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, groupName.toString(), uniqueMember, true);

        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to remove relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }

    /**
     * Same group checks and error codes as the single-member variant, but every DN in the list is
     * removed in one directory modification.
     */
    private void removeMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier, ArrayList uniqueMember)
    throws CSSException {

        NativeIdentity nativeGroupId = null;

        // create native identity object
        try {
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L,
                    new String[]{groupIdentifier});
        }

        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L,
                        1100L, new String[]{groupIdentifier, getName()});
            }

            List attrList = new ArrayList();
            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName,
                    (String[])attrList.toArray(new String[0]));

            // A group with unreadable attributes is skipped silently.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() +
                        " in provider " + providerURL);
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // Rethrown below as CSSException 1101, with this message as cause.
            if (!isGroup) {
                throw new NamingException(CSSErrorCodeUtility
                        .getErrorMessage(31L, 1018L, new String[]{"" + groupName}));
            }
            // The full list is handed over at once so the group entry is rewritten a single time.
            removeAttributeEntries(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, groupName.toString(), uniqueMember, true);

        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to remove relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }

    /**
     * Reads the current values of one attribute and drops each listed value. The whole attribute
     * is then written back with REPLACE, so the values left after removal are exactly what the
     * entry keeps.
     */
    protected void removeAttributeEntries(CSSDirContext dirContext, String attribute, String dn, ArrayList uniqueMemberList,
            boolean includeEmptyAttribute) throws NamingException {

        // retrieve the existing entry for the given dn
        Attributes allAttributes = dirContext.getAttributes(dn, new String[]{attribute});

        // get the values of the attribute being modified
        Attribute attributeEntries = allAttributes.get(attribute);
        // When the entry has no such attribute, nothing is modified.
        if (attributeEntries == null) {
            // No entry for this group
            return;
        }
        // Each listed DN is removed from the in-memory copy before anything is written.
        for (Iterator it = uniqueMemberList.iterator(); it.hasNext();) {
            String uniqueMember = (String) it.next();

            // A value that is not present is simply not removed. No error is raised.
            attributeEntries.remove(uniqueMember);
        }

        // if there are no members left, add an empty string so the attribute is not empty
        if (includeEmptyAttribute && attributeEntries.size()<=0){
        	attributeEntries.add("");
        }

        // update the all Attributes to reflect the removed value
        allAttributes.put(attributeEntries);

        // apply the modifyAttributes on the given allAttributes
        dirContext.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, allAttributes);
    }

    /**
     * Adds a user to a group by adding the user's entry to the group's unique
     * member attribute. Nothing is done if the group's attributes cannot be read.
     *
     * @param configProperties Provider configuration parameters.
     * @param dirContext is the naming directory context to perform the action.
     * @param groupIdentifier the identifier of the group the user is to be added to.
     * @param uniqueMember the DN of the user being added.
     * @throws CSSCommunicationException when communication fails with LDAP server.
     * @throws CSSException for any internal API error.
     * @see #removeMemberEntries(java.util.Map, com.brinera.css.spi.util.jndi.CSSDirContext, java.lang.String, java.lang.String)
     */
    private void addMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier,
            String uniqueMember) throws CSSException {
        // Same checks as removal: 1099 for a bad identifier, 1100 for a group that cannot be
        // resolved.
        NativeIdentity nativeGroupId = null;
        // create native identity object
        try {
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L, new String[]{groupIdentifier});
        }

        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L, 1100L,
                        new String[]{groupIdentifier, getName()});
            }

            List attrList = new ArrayList();

            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName, (String[])attrList
                    .toArray(new String[0]));

            // Same as for removals: a group whose attributes cannot be read is skipped without
            // error.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() +
                        " in provider " + providerURL);
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // Surfaces to callers as CSSException 1101.
            if (!isGroup) {
                throw new NamingException("Invalid Group " +
                        groupName);
            }
            // add the user to the group's member attribute
            addAttributeEntry(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                    groupName.toString(), uniqueMember);
        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to add relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }
    
}
