package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSSystem;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPIdentity;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.naming.CommunicationException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

  public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF,
    Serializable {
	
  /**
   * Key indicating that authorization of the caller is not
   * required.
   */
  public static String AUTH_NOT_REQUIRED = "AUTH_NOT_REQUIRED";
  
  private String getIdentityOfUser(Map callersSubject, String viewUsername)
      throws CSSException, CommunicationException, NamingException {

    CSSDirContext userContext = null;
    String identityOfUser = "";

    String[] logArray = null;
    try {

      CSSEntryName cssEntryName = new CSSEntryName(viewUsername, true);
      if (CSSSystem.getManager().doesProviderExist(cssEntryName.getProviderName())) {
        viewUsername = cssEntryName.getEntryName();
      }
      userContext = helper.getURLContext(callersSubject, 1, getProperty(USER_URL_KEY));
      String[] cns = findUser(userContext, viewUsername);
      if (cns == null) {
        logArray = new String[] { viewUsername };
        throw new CSSAuthenticationException(31L, 1005L, logArray);
      }
      Attributes userAttributes = userContext.getAttributes(cns[0], getUserAttributeNames());
      CSSAttributes cssAttributes = new CSSAttributes(userAttributes);
      identityOfUser = getFullIdentityString(cssAttributes, cns[0], userContext, "USER", callersSubject);

    }
    catch (CommunicationException ce) {
      throw new CSSCommunicationException(31L, 1006L, ce);
    }
    catch (NamingException ne) {
      logArray = new String[] { viewUsername };
      throw new CSSAuthenticationException(31L, 1005L, logArray);
    }
    finally {
      try {
        if (userContext != null) {
          userContext.close();
        }
      }
      catch (Exception e) {
        CSSLogger.debug("Exception encountered while getting identity of user", e);
      }
    }

    return identityOfUser;

  }
  
  private void removeMembers(NativeGroup nativeGroup, CSSDirContext dirContext, Locale locale)
      throws NamingException, CSSCommunicationException, CSSException {
    String[] specifiedMembers = nativeGroup.getRemoveMembersList();
    if (specifiedMembers == null || specifiedMembers.length == 0) {
      return;
    }
    String nativeGroupBaseDN = CSSIdentityHelper.getId(locale, nativeGroup.getIdentity());
    ModificationItem[] modificationsArray = null;
    NameParser parser = dirContext.getNameParser("");
    String groupRDN = null;
    Enumeration enumeration = parser.parse(nativeGroupBaseDN).getAll();
    while (enumeration.hasMoreElements()) {
      groupRDN = enumeration.nextElement().toString();
    }
    try {
      modificationsArray = new ModificationItem[specifiedMembers.length];
      for (int i = 0; i < specifiedMembers.length; i++) {
        try {
          Attribute attribute = new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, specifiedMembers[i]);
          modificationsArray[i] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute);
        }
        catch (Exception e) {
          CSSLogger.warn("Can not perform operation on Member: " + specifiedMembers[i], e);
        }
      }
      dirContext.modifyAttributes(groupRDN, modificationsArray);
    }
    catch (Exception e) {
      throw new CSSException(31L, 6555L, e);
    }
  }

  private void removeParentMembers(NativeGroup nativeGroup, CSSDirContext dirContext, Locale locale)
      throws NamingException, CSSCommunicationException, CSSException {
    String[] specifiedGroups = nativeGroup.getRemoveParentGroups();
    if (specifiedGroups == null || specifiedGroups.length == 0) {
      return;
    }
    NameParser parser = dirContext.getNameParser("");
    String groupRDN = null;
    String nativeGroupBaseDN = CSSIdentityHelper.getId(locale, nativeGroup.getIdentity());

    for (int i = 0; i < specifiedGroups.length; i++) {
      try {
        ModificationItem[] modificationsArray = new ModificationItem[1];
        Attribute attribute = new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, nativeGroupBaseDN);
        modificationsArray[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute);
        Enumeration enumeration = parser.parse(specifiedGroups[i]).getAll();
        while (enumeration.hasMoreElements()) {
          groupRDN = enumeration.nextElement().toString();
        }
        dirContext.modifyAttributes(groupRDN, modificationsArray);
      }
      catch (Exception e) {
        CSSLogger.warn("Can not perform operation on Group: " + specifiedGroups[i], e);
      }
    }
  }

  @Override
  public void updateNativeGroup(Map callersSubject, CSSPrincipalIF actor, CSSNativeGroupIF updatedGroup)
      throws CSSCommunicationException, CSSException {

    long logId = 0;
    String methodStatus = "updateNativeGroup() success";

    try {

      logId = CSSLogger.entryMethod(new Object[] { callersSubject, actor, updatedGroup });
      CSSDirContext dirContext = null;
      CSSDirContext userContext = null;
      CSSDirContext groupContext = null;
      String oldDescription = null;
      Locale locale = CSSI18nUtility.getLocale(callersSubject);
      SecurityAuditRecord audit = new SecurityAuditRecord(locale, actor,
        (String) callersSubject.get("hyperion.login.hostinfo"));
      String[] logArray = null;
      try {
        if (actor == null) {
          logArray = new String[] { "error.css.arg.principal" };
          throw new CSSIllegalArgumentException(31L, 1108L, logArray);
        }
        
        /*
         * If the <AUTH_NOT_REQUIRED> property is set in the callersSubject and it is set to true,
         * the directory manager check is skipped.
         */
        if (!"true".equals(callersSubject.get(AUTH_NOT_REQUIRED)))
        {
            if (!isDirectoryManager(callersSubject, actor)) {
              throw new CSSAuthorizationException(31L, 1080L);
            }
        }        

        Map nativeGroupInfo = updatedGroup.getGroupInfo();
        String providerName = (String) nativeGroupInfo.get("hyperion.providerName");

        dirContext = helper.getURLContext(callersSubject, 2, getProperty(GROUP_URL_KEY));

        String updatedName = (updatedGroup.getName() == null || updatedGroup.getName().trim().length() <= 0 ? ""
          : updatedGroup.getName().trim());
        CSSGroupIF oldGroup = getGroupByIdentity(callersSubject, updatedGroup.getIdentity());
        if(updatedGroup.getIdentity().equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
          throw new CSSOperationNotSupportedException(31L, 1126L);
        }
        String[] oldGroups = oldGroup.getGroupList(actor, false);
        String[] oldUsers = oldGroup.getUsersList(actor, false);

        String oldName = (oldGroup.getName() == null || oldGroup.getName().trim().length() <= 0 ? ""
          : oldGroup.getName().trim());
        if (!updatedName.equals(oldName)) {
          HashMap groupMap = new HashMap();
          groupMap.put(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), CSSUtils.escapeSpecialChars(updatedName));
          String filteredString = constructSearchFilter(groupMap, EMPTY_STRING_ARRAY);
          if (doesExist(dirContext, filteredString)) {
            logArray = new String[] { updatedName };
            throw new CSSEntityAlreadyExistsException(31L, 6537L, logArray);
          }
        }

        oldDescription = oldGroup.getDescription() != null && oldGroup.getDescription().trim().length() > 0
          ? oldGroup.getDescription().trim() : "-";
        NativeIdentity nativeIdentity = new NativeIdentity(updatedGroup.getIdentity(), callersSubject);
        String rdn = nativeIdentity.getRDN(dirContext).toString();
        ModifyLDAPEntity entity = new ModifyLDAPEntity(dirContext, rdn);
        entity.setAttribute("cn", rdn.substring(rdn.indexOf('=') + 1, rdn.length()));

        if (updatedGroup.getName() != null && updatedGroup.getName().trim().length() > 0) {
          entity.setAttribute(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), updatedGroup.getName());
        }

        String description = updatedGroup.getDescription();
        if (description == null || description.trim().length() == 0) {
          description = "-";
          updatedGroup.setDescription(description);
          entity.setAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), description);
        }
        else {    
          entity.setAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), updatedGroup.getDescription());
        }

        boolean modification = false;
        NativeGroup newGroup = (NativeGroup) updatedGroup;

        String key = CSSIdentityHelper.getId(locale, newGroup.getIdentity());
        Map membersMap = null;

        if (newGroup.isUpdateUsers()) {
          
          String[] newUserList = ((NativeGroup) newGroup).getSetUserList();

          userContext = helper.getURLContext(callersSubject, 2, "ou=People,ou=External");

          membersMap = getMembersForGroupDN(callersSubject, dirContext, key);
          
          ArrayList usersList = (ArrayList) membersMap.get( "USER" );
          if ( newGroup.isReplaceUsers() ) {
            this.removeMemberEntries(callersSubject, dirContext, newGroup.getIdentity(), usersList);
          }

          if(newUserList != null && newUserList.length > 0) {
            for (int i = 0; i < newUserList.length; i++) {
              ExternalLink elink = null;
              String externalDN = null;
              if(newUserList[i].startsWith("native")) {
                LDAPIdentity lIdentity = new LDAPIdentity(newUserList[i], callersSubject);
                externalDN = lIdentity.getDN();
              }
              else {
                elink = findExternalLinkByIdentity(userContext, newUserList[i]);
                if (elink == null) {
                  elink = this.createExternalUser( callersSubject, newUserList[i] );
                }
                externalDN = elink.getInternalIdentity();
              }

              boolean containsMember = usersList.contains(externalDN);
              if ( containsMember && newGroup.isReplaceUsers()) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
              }
              else if ( !containsMember ) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
                String newUserName = getNameFromIdentity( callersSubject, actor, newUserList[i] );                
                audit.addAuditRecordAttribute("User Member", newUserName == null ? newUserList[i] : newUserName, null );
              }
            }
            if ( audit.loadedAuditRecordAttributes() ) {
              audit.auditGroup( "Assign User As Group Member", updatedGroup.getName(), providerName, null );
            }
          }

          String[] deletedUsers = CSSUtils.getRemovedElements(oldUsers, newUserList);
          for ( int i = 0; i < deletedUsers.length; i++ ) {
            String oldUserName = getNameFromIdentity( callersSubject, actor, deletedUsers[i] );
            audit.addAuditRecordAttribute("User Member", null, oldUserName == null ? deletedUsers[i] : oldUserName );
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Remove User As Group Member", updatedGroup.getName(), providerName, null );
          }
        }

        if (newGroup.isUpdateGroups()) {
          String[] newGroupList = ((NativeGroup) updatedGroup).getSetGroupList();

          if(membersMap ==null) {
           membersMap = getMembersForGroupDN( callersSubject, dirContext, key );
          }

          ArrayList groupsList = (ArrayList) membersMap.get( "GROUP" );
          groupContext = helper.getURLContext(callersSubject, 2, "ou=Groups,ou=External");

          if ( newGroup.isReplaceGroups() ) {
            this.removeMemberEntries(callersSubject, dirContext, newGroup.getIdentity(), groupsList);
          }

          if(newGroupList != null && newGroupList.length > 0) {
            for (int i = 0; i < newGroupList.length; i++) {

              ExternalLink elink = null;
              String externalDN = null;
              if(newGroupList[i].startsWith("native")) {

                LDAPIdentity lIdentity = new LDAPIdentity(newGroupList[i], callersSubject);
                externalDN = lIdentity.getDN();

              }
              else {
                elink = findExternalLinkByIdentity(groupContext, newGroupList[i]);
                if (elink == null) {
                  elink = this.createExternalGroup( callersSubject, newGroupList[i] );
                }
                externalDN = elink.getInternalIdentity();
              }

              boolean containsgroup = groupsList.contains(externalDN);

              if ( containsgroup && newGroup.isReplaceGroups()) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
              }
              else if ( !containsgroup ) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN );
                modification = true;
                String newGroupName = getNameFromIdentity( callersSubject, actor, newGroupList[i] );                
                audit.addAuditRecordAttribute("Group Member", newGroupName == null ? newGroupList[i] : newGroupName, null );
              }
            }
            if ( audit.loadedAuditRecordAttributes() ) {
              audit.auditGroup( "Assign Group As Group Member", updatedGroup.getName(), providerName, null );
            }
          }

          String[] deletedGroups = CSSUtils.getRemovedElements(oldGroups, newGroupList);
          for ( int i = 0; i < deletedGroups.length; i++ ) {
            String oldGroupName = getNameFromIdentity( callersSubject, actor, deletedGroups[i] );
            audit.addAuditRecordAttribute("Group Member", null, oldGroupName == null ? deletedGroups[i] : oldGroupName );
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Remove Group As Group Member", updatedGroup.getName(), providerName, null );
          }
        }

        String[] newParentGroupList = updatedGroup.getSetParentGroups();
        String[] oldParents = updatedGroup.getParentGroups(actor, false);
        List ull = null;
        if( (newParentGroupList !=null) && newParentGroupList.length > 0) {
          ull = Arrays.asList(newParentGroupList);
          for (int i = 0; i < newParentGroupList.length; i++) {			
            CSSNativeGroupIF ng = null;
            try {
              ng = (CSSNativeGroupIF) getNativeGroupByIdentity(callersSubject, actor, newParentGroupList[i]);
              if ( ng != null ) {
                ng.setGroupList(new String[] { newGroup.getIdentity()}, true);
                updateNativeGroup(callersSubject, actor, ng );
                audit.addAuditRecordAttribute( "Parent Group",returnGroupnameWithProviderInfo(ng), null );
              }
            }
            catch ( Exception e ) {
              CSSLogger.warn( "Can't add group " + newGroup.getName() + " to group " + ng, e );
            }
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Assign Group As Group Parent", updatedGroup.getName(), providerName, null );
          }
        }

        if( (oldParents !=null) && oldParents.length > 0)
        {

           for(int i=0; i<oldParents.length; i++){
              if (ull != null && !ull.contains(oldParents[i])) {

              CSSNativeGroupIF ng = null;
              try
              {
                ng = (CSSNativeGroupIF)getNativeGroupByIdentity(callersSubject,  actor, oldParents[i]);
                if(ng != null) {
                  String groups[] = ng.getGroupList(actor, false);
                  List grouplist = new Vector(Arrays.asList(groups));

                  // For old parent
                  grouplist.remove(newGroup.getIdentity());
                  ng.setGroupList((String[])grouplist.toArray(new String[0]), false);

                  Object previousAuthSetting = callersSubject.put(AUTH_NOT_REQUIRED, "true");
                  try {
                    this.updateNativeGroup(callersSubject, actor, ng);
                  }
                  finally {
                    if (previousAuthSetting == null) {
                      callersSubject.remove(AUTH_NOT_REQUIRED);
                    }
                    else {
                      callersSubject.put(AUTH_NOT_REQUIRED, previousAuthSetting);
                    }
                  }

                }

              }
              catch ( Exception e)
              {
                CSSLogger.warn( "Can't remove group " + newGroup.getName() + " from group " + ng, e );
              }

              }
            }

        }

        if (modification) {
          entity.setAggragateAction(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, DirContext.ADD_ATTRIBUTE);
        }
        entity.modify();

        if (((NativeGroup) updatedGroup).isRemoveMembers()) {
          removeMembers((NativeGroup) updatedGroup, dirContext, locale);
        }

        if (((NativeGroup) updatedGroup).isRemoveParents()) {
          removeParentMembers((NativeGroup) updatedGroup, dirContext, locale);
        }
        
        if ( ! oldName.equalsIgnoreCase( updatedGroup.getName() ) ) {
          audit.addAuditRecordAttribute("Group Name", updatedGroup.getName(), oldName );
        }
        if ( ! oldDescription.equalsIgnoreCase( description ) ) {
          audit.addAuditRecordAttribute("Description", ("-".equals( description ) ? "" : description ), 
                ("-".equals( oldDescription ) ?  "" : oldDescription ) );
        }
        audit.auditGroup("Update Group", updatedGroup.getName(), providerName, null);     
        audit.doAudit();
      }
      catch (CSSAuthorizationException cse) {
        throw cse;
      }
      catch (CSSCommunicationException cse) {
        throw cse;
      }
      catch (CSSEntityAlreadyExistsException csee) {
        throw csee;
      }
      catch (CSSCircularDependencyException csce) {
        throw csce;
      }
      catch (Exception e) {
        throw new CSSException(31L, 6556L, e);
      }
      finally {

        closeConnection(dirContext);
        closeConnection(userContext);
        closeConnection(groupContext);

      }
    }
    catch(CSSException cssE) {
      methodStatus = "updateNativeGroup() failed";
      throw cssE;
    }
    finally{
      CSSLogger.exitMethod(methodStatus, logId);
    }
  }
  
  public Map getMembersForGroupDN(Map callersSubject, CSSDirContext dirContext, String baseDN)
      throws CSSCommunicationException, CSSException {

    ArrayList<String> groups = new ArrayList<String>();
    ArrayList<String> users = new ArrayList<String>();
    Map map = new HashMap();
    map.put("USER", users);
    map.put("GROUP", groups);

    Locale locale = CSSI18nUtility.getLocale(callersSubject);
    try {

      String rdn = getRDN(dirContext, baseDN);
      Attributes attributes = dirContext.getAttributes(rdn,
        new String[] { GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY });
      if(attributes == null) return map;
      
      Attribute attribute = attributes.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
      if (attribute == null) return map;
      
      NamingEnumeration usersNamingEnum = attribute.getAll();
      if(usersNamingEnum ==null) return map;
      while (usersNamingEnum.hasMoreElements()) {
        String dn = (String)usersNamingEnum.nextElement();
        
        if ( (dn == null) || ("".equals(dn)) ) {
            continue;
        }
        
        // Members matching the user URL are users, all others are groups
        boolean isUser = CSSUtils.matchFilter(getUserURL(), dn, locale, true);

        if (isUser) {
          users.add(dn);
        }
        else {
          groups.add(dn);
        }
      }

    }
    catch (NamingException ne) {
      CSSLogger.warn("Exception getting Users for group with DN " + baseDN, ne);
    }

    return map;
  }
 }
