package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSHyperionProductCode;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.NoSuchAttributeException;

public class NativeProviderDirMgmt extends NativeProviderBase
        implements CSSDirectoryManagementAPIIF, Serializable
{

    /* updates an existing native role */
    @Override
    public void updateNativeRole(Map contextData, CSSPrincipalIF principal, CSSNativeRoleIF role)
            throws CSSCommunicationException
            , CSSException
    {
        long     objectId = 0;
        String   status        = "updateNativeRole() success";
        try
        {
           objectId = CSSLogger.entryMethod(new Object[]{contextData, principal, role});

            CSSDirContext baseContext  = null;
            CSSDirContext groupContext = null;

            Locale locale = CSSI18nUtility.getLocale(contextData);
            SecurityAuditRecord audit = new SecurityAuditRecord(locale,principal,
                    (String)contextData.get("hyperion.login.hostinfo"));

            try
            {
               if (role == null)     // no role
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.role"}
                            );
                }
                else if(role.getProductTypes() == null || role.getProductTypes().length < 1) // no product type
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.productType"}
                            );
                }
                else if(principal == null) // no principal
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.principal"}
                            );
                }
                // Any non-null value under "Native Registration Operation" makes this an
                // audit-only call. It skips the pre-configured check and leaves the localized
                // cssDisplayName and cssDescription values untouched.
                boolean isOnlyForAudit = contextData.get("Native Registration Operation") == null ? false : true;
                if (!isOnlyForAudit && role.isPreConfigured())
                {
                    throw new CSSOperationNotSupportedException(
                            31L
                            , 6551L
                            , new String [] {role.getName()}
                            );
                }
                baseContext = helper.getURLContext(contextData, 2, getProperty(ROLE_URL_KEY));
                
                // Only the first product type is used. Element 0 is the product code, used as the
                // ou and as cssProductCode; element 1 is shown in the duplicate-name message.
                String[] productCodeAndDisplayName = CSSHyperionProductCode.getCodeAndVersionFromProductType(contextData,role.getProductTypes()[0]); 
                
                String[] ouFilterAttrs = new String[]{"ou"};   
                NamingEnumeration ouFilterResults = findEntriesOneLevel(baseContext,  "(& " + "(" + "ou" + "=" + productCodeAndDisplayName[0] +")"  + " )", ouFilterAttrs);
                boolean ouFound = false;
                String ouValue = "ou=" + productCodeAndDisplayName[0];
                // The one-level search may return other entries, so only a case-sensitive match on
                // "ou=<code>" counts. A null result is handled the same as no match and ends in
                // error 6514.
                if(ouFilterResults != null)
                {
                    while(ouFilterResults.hasMoreElements() && !ouFound)
                    {
                        CSSSearchResult csssearchresult = (CSSSearchResult)ouFilterResults.nextElement();
                        String temp = csssearchresult.getName();
                        ouFound = temp.equals(ouValue);    
                    }
                }
                if(!ouFound)
                {
                        throw new CSSException(
                            31L                      //module
                            , 6514L        //uiid
                            );
                }
                CSSHelper.getHelper().setClassLoaderForCurrentThread();
                groupContext = (CSSDirContext) baseContext.lookup(ouValue);
                // Null or blank names become "", so the comparison below works without null
                // checks.
                String newRolename = role.getName() != null  && role.getName().trim().length() > 0 ? role.getName().trim() : "";
                CSSRoleIF  oldRole = getRoleByIdentity(contextData, role.getIdentity());
                String[] oldMembers = oldRole.getRoleTree(principal, false);
                String    oldRolename = oldRole.getName() != null  && oldRole.getName().trim().length() > 0 ? oldRole.getName().trim() : "";

                // The comparison is case-sensitive, so a case-only rename is still checked for a
                // clash. The audit below compares ignoring case, so that rename is not recorded as
                // a name change.
                if(!newRolename.equals(oldRolename))
                {
                    Map searchFilterMap = new HashMap();
                    // The role name must not be null here or below, because trim() is called on it
                    // directly. A NullPointerException reaches the generic catch and becomes error
                    // 6558.
                    searchFilterMap.put("##FILTER##", getDefaultLocaleRoleFilter(
                              CSSUtils.escapeSpecialChars(role.getName().trim())));
                    String filter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
                    if (doesExist(groupContext, filter))
                    {
                        throw new CSSEntityAlreadyExistsException(
                                31L                    //module
                                , 6539L           //uiid
                                , new String [] {role.getName(), productCodeAndDisplayName[1]}
                                );
                    }
                }
                // A missing old description is stored as "-" to match the placeholder written
                // below. Comparing "-" with "-" then records no description change.
                String oldDescription = oldRole.getDescription() != null && oldRole.getDescription().trim().length() > 0? oldRole.getDescription().trim() : "-";

                Object firstCommaPos =  null;

                role.getRoleInfo();

                String roleName = new NativeIdentity(
                        role.getIdentity(),contextData).getRDN(groupContext).toString();
                // This keeps the value after the first '='. For example, "cn=Admins" gives
                // "Admins".
                String roleDisplayName = roleName.substring(roleName.indexOf('=')+1,roleName.length());
                String roleAttr[] = new String[]{"cn"};
                    NamingEnumeration<?> results = findEntriesOneLevel(groupContext, "(& " + "(" + "cn" + "=" + roleDisplayName +")"  + " )", roleAttr);
                boolean found = false;
                String searchEntity = "cn=" + roleDisplayName;
                if(results != null)
                {
                    while(results.hasMoreElements() && !found)
                    {
                       CSSSearchResult temp = (CSSSearchResult)results.nextElement();
                       String temp1 = temp.getName();
                       found = temp1.equals(searchEntity);
                    }

                }
                // The role must already be a direct child of the product ou. Otherwise error 6512
                // reports the full name that was looked for.
                if(!found)
                {
                    throw new CSSException(
                          31L               //module
                          , 6512L  //uiid
                          , new String []{searchEntity + "," + groupContext .getNameInNamespace()}
                          );
                }

                // Changes are only collected here and are sent to the directory in one call by
                // modify().
                ModifyLDAPEntity roleObj = new ModifyLDAPEntity(groupContext, searchEntity);
                roleObj.setAttribute("cssProductCode",productCodeAndDisplayName[0]);

                if (!isOnlyForAudit){
                     roleObj.setAggragateAttribute("cssDisplayName", getLocalizedRoleFilterValue(contextData, role.getName().trim()));
                    // add default locale role
                    roleObj.setAggragateAttribute("cssDisplayName", getDefaultLocaleRoleFilterValue(role.getName().trim()));
                }
                 roleObj.setAttribute("cssDisplayNameDefault", role.getName().trim());

                String description = role.getDescription();
                if (description != null && description.trim().length() > 0)
                {
                    if (!isOnlyForAudit){
                        roleObj.setAggragateAttribute("cssDescription", getLocalizedRoleFilterValue(contextData, description.trim()));
                        roleObj.setAggragateAttribute("cssDescription", getDefaultLocaleRoleFilterValue(description.trim()));
                    }
                    roleObj.setAttribute("description", description.trim());
                }
                else
                {
                    description = "-";
                    if (!isOnlyForAudit){
                        roleObj.setAggragateAttribute("cssDescription", getLocalizedRoleFilterValue(contextData, description));
                        roleObj.setAggragateAttribute("cssDescription", getDefaultLocaleRoleFilterValue(description));
                    }
                    roleObj.setAttribute("description",description);
                }


                boolean memberModExists = false;
                // The member attribute is replaced as a whole, so every current member is
                // re-added. Only members missing from the old list are audited as added.
                String[] members = role.getRoleTree(principal, false);
                List<String> oldMembersLst = Arrays.asList(oldMembers);
                for (int i = 0; i < members.length; i++)
                {
                    NativeIdentity memberName = new NativeIdentity(members[i],contextData);
                    roleObj.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, memberName.getDN());
                    memberModExists  = true;
                    if (!oldMembersLst.contains(members[i]))
                    {
                        //get identities name from id
                        String updFHHIdent = getNameFromIdentity(contextData, principal, members[i]);
                        audit.addAuditRecordAttribute("Role Member", updFHHIdent == null ? members[i] : updFHHIdent, null);
                    }
                }
                if ( audit.loadedAuditRecordAttributes() )
                {
                    audit.auditRole("Assign Role As Role Member",role.getProductTypes()[0], role.getName(), null);
                }
                // These are old members that are no longer listed. They are audited with an empty
                // new value and the old name.
                String[] deletedMembers = CSSUtils.getRemovedElements(oldMembers, members);
                for(int index=0; index < deletedMembers.length;index++)
                {
                    //get identities name from id
                    String updFHHident = getNameFromIdentity(contextData, principal, deletedMembers[index]);
                    audit.addAuditRecordAttribute("Role Member", null, updFHHident == null ? deletedMembers[index] : updFHHident);
                }
                if ( audit.loadedAuditRecordAttributes() )
                {
                    audit.auditRole("Remove Role As Role Member",role.getProductTypes()[0], role.getName(), null);
                }

                // With no members, an empty value is added so that the REPLACE action set below
                // has an attribute to act on.
                if (! memberModExists)
                {
                    roleObj.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
                }
                roleObj.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                                        DirContext.REPLACE_ATTRIBUTE);
                // Audit-only calls added no cssDisplayName or cssDescription values, so no replace
                // action is set for them.
                if (!isOnlyForAudit){
                    roleObj.setAggragateAction("cssDisplayName",
                                        DirContext.REPLACE_ATTRIBUTE);
                    roleObj.setAggragateAction("cssDescription",
                                        DirContext.REPLACE_ATTRIBUTE);
                }

                roleObj.modify();


                // The trimmed names are compared ignoring case. The description compares against
                // "-" when empty, and that placeholder is audited as "".
                if(!newRolename.equalsIgnoreCase(oldRolename))
                    audit.addAuditRecordAttribute("Role Name", newRolename, oldRolename);
                if(!oldDescription.equalsIgnoreCase(description))
                    audit.addAuditRecordAttribute("Description", "-".equals(description) ? "" : description, "-".equals(oldDescription) ? "" : oldDescription);
                // The update record always uses the fixed "HUB:1111" product type, while the
                // member records use the role's first product type.
                audit.auditRole("Update Role", "HUB:1111", role.getName(), null);
                
                // This is reached only when modify() returned without throwing.
                audit.doAudit();

            }
            catch(CSSCommunicationException cssce)
            {
                throw cssce;
            }
            catch(CSSEntityAlreadyExistsException cssae)
            {
                throw cssae;
            }
            catch(CSSInvalidRoleException cssire)
            {
                throw cssire;
            }
            catch(CSSException cssex)
            {
                throw cssex;
            }
            catch(Exception ex )
            {
                throw new CSSException(
                        31L     //module
                        , 6558L   //uiid
                        , ex
                        );
            }
            finally
            {
                // This runs on every path, including early argument errors where neither context
                // was opened yet.
                closeConnection(groupContext);
                closeConnection(baseContext);
            }

        }
        catch(CSSException cssex)
        {
            // The status string is what exitMethod logs for this call.
            status = "updateNativeRole() failed";
            throw cssex;
        }
        finally
        {
           CSSLogger.exitMethod(status, objectId);
        }

    }

    /**
     * Removes relativeDn from the unique-member attribute of each listed group. It returns the
     * names of groups where the removal succeeded, and an empty list for null or empty input. A
     * name that NativeIdentity rejects aborts the whole call with error 1099. Directory failures
     * are only logged, and the loop goes on to the next group.
     */
    private List removeGroups(Map contextData
      , CSSDirContext userContext
      , String[] groupAbsNames
      , String relativeDn) throws
            CSSCommunicationException
            , NamingException
            , CSSException
    {
        List<String> retVal = new ArrayList<String>();
        if ((groupAbsNames == null) || groupAbsNames.length == 0)
        {
            return retVal;
        }

        for (int i = 0; i < groupAbsNames.length; i++)
        {
            String groupName = groupAbsNames[i];

            NativeIdentity group = null;
            String groupRdn = null;
            try
            {
                group = new NativeIdentity(groupName, contextData);
                // This resets the value for each group, so if getRDN yields no parts, the modify
                // below targets "".
                groupRdn = "";
            }
            catch(IllegalArgumentException e)
            {
                throw new CSSException(
                        31L      //module
                        , 1099L       //uiid
                        , new String[]{groupName}
                        );
            }

            try
            {
                ModificationItem removeGroupMembers[] =
                            new ModificationItem[1];
                Attribute removeMember =
                            new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, relativeDn);
                removeGroupMembers[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                                          removeMember);
                // Only the last RDN part returned by getAll() is kept as the name passed to
                // modifyAttributes.
                Enumeration<?> rdns = group.getRDN(userContext).getAll();
                while(rdns.hasMoreElements())
                {
                    groupRdn = rdns.nextElement().toString();
                }
                userContext.modifyAttributes(groupRdn, removeGroupMembers);
                retVal.add(groupName);
            }
            catch (Exception ne)
            {
                // A missing member value gets a specific warning, and every failure also gets the
                // general warning. The group is then left out of the result.
                if (ne instanceof NoSuchAttributeException )
                {
                    CSSLogger.warn("User doesn't belong to the group: " + groupName,ne);
                    }
                CSSLogger.warn("Can not perform operation on Group: " + groupName, ne);
            }

        }
        return retVal;
    }


}
