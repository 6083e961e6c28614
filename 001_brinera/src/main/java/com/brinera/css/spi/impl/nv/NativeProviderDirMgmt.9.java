package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidRoleException;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import javax.naming.NamingEnumeration;

public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {

	public void registerNativeRole(Map parameters, CSSPrincipalIF authenticatedPrincipal, CSSNativeRoleIF role)
			throws CSSException {
		
		if (authenticatedPrincipal == null) {
			throw new CSSIllegalArgumentException(31L, 1108L, new String[] {
					"error.css.arg.principal" });
		}
		
		validateRoleForRegistration(parameters, authenticatedPrincipal, role, false);
		
		CSSDirContext rolesContext = null;
		CSSDirContext dirContext = null;
	
		Locale locale =  CSSI18nUtility.getLocale(parameters);
		SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,authenticatedPrincipal,(String)parameters.get("hyperion.login.hostinfo"));
		
		try {
			NativeRole nativeRole = (NativeRole)role;
			
			String objectId = ((String)role.getRoleInfo().get("objectId")).trim();
			String dn       = "cn="+objectId;
			
			String productTypes[] = role.getProductTypes();
			String productTypeWithVersion = productTypes[productTypes.length-1];
			String productType    = productTypeWithVersion;
			String version        = "1.0.0";
			StringTokenizer lToken = new StringTokenizer(productType,"-");
			
			if (lToken.hasMoreTokens())
				productType = (String)lToken.nextToken();
			if (lToken.hasMoreTokens())
				version = (String)lToken.nextToken();
			
			String roleRootOU = "ou="+productType;

			rolesContext = helper.getURLContext(parameters, 2, getProperty(ROLE_URL_KEY));
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			
			dirContext = (CSSDirContext) rolesContext.lookup(roleRootOU);
			
			Map searchFilterMap = new HashMap();
			searchFilterMap.put("cn", objectId);
			String roleIdFilter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
			
			NamingEnumeration enumeration = findEntries(dirContext, roleIdFilter, getAllRoleAttributeNames());
			CSSRoleIF roles[] = createRoleInfo(dirContext, enumeration, parameters);
			
			
			if (roles.length > 1)
			      throw new CSSInvalidRoleException(31L, 6522L, new String[] {objectId});
			if (roles.length > 0)
	        {
				
				//setting up the productcode on the existing role
				
				NativeRole orignalRole =  (NativeRole)roles[0];
				
				ModifyLDAPEntity modeObject = new ModifyLDAPEntity(dirContext, dn);
				modeObject.setAttribute("cssProductCode",productType);

				Map<String,String> localeNames        = nativeRole.getLocalizedNames();
				Map<String,String> localeDescriptions = nativeRole.getLocalizedDescriptions();
				
				//Locale Name need to pass on from the role object if it has to be modifed 
				
				if( (localeNames != null && localeNames.size() > 0) || 
					(localeDescriptions != null && localeDescriptions.size() > 0) )
				{

				
					Map<String,String> existingLocaleNames        = orignalRole.getLocalizedNames();
					Map<String,String> existingLocaleDescriptions = orignalRole.getLocalizedDescriptions();
					
					existingLocaleNames.putAll(localeNames);
					existingLocaleDescriptions.putAll(localeDescriptions);
				
					Iterator iterator = existingLocaleNames.keySet().iterator();
					String key = null;
					
					while (iterator.hasNext())
					{
				       key = (String)iterator.next();
					   String displayName = (String)existingLocaleNames.get(key);
					   modeObject.setAggragateAttribute("cssDisplayName", key+':'+displayName);
					   
					   if(key.equalsIgnoreCase("se_DF"))
						   modeObject.setAttribute("cssDisplayNameDefault", displayName);
				 
					}
					
					modeObject.setAggragateAction("cssDisplayName", 2);
					iterator = existingLocaleDescriptions.keySet().iterator();
					while (iterator.hasNext())
					{
				       key = (String)iterator.next();
					   String description = (String)existingLocaleDescriptions.get(key);
					   
					   modeObject.setAggragateAttribute("cssDescription", key+':'+description);
					   
					   if(key.equalsIgnoreCase("se_DF"))
						   {
						   		modeObject.setAttribute("description", description);
						   		
						   	    if(!orignalRole.getDescription().equalsIgnoreCase(description))
						   	    	auditRecord.addAuditRecordAttribute("Description",  "-".equals(description) ? "" : (String)description, 
						   	    			"-".equals(orignalRole.getDescription()) ? "" : (String)orignalRole.getDescription());
						   	    	
						   }
				 
					}
					
					modeObject.setAggragateAction("cssDescription", 2);
			
					
					//UniqueMember to pass on from the role object if its going to be modified 					
					ArrayList<String> newUniqueMember = nativeRole.getDirectRoleMembers();
					ArrayList<String> existingUniqueMember = orignalRole.getDirectRoleMembers();
					
					if(newUniqueMember.isEmpty())
				    {
						modeObject.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
				    }
					else
					{
						
						for (int i=0; i < newUniqueMember.size(); i++)
				        {
				          String member = (String)newUniqueMember.get(i);
				          if (!member.equals(""))
				          {
				            modeObject.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, member);
				            
				            if(!existingUniqueMember.contains(member))
				            	auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
				          }
				        }  
						
						if(auditRecord.loadedAuditRecordAttributes())
							auditRecord.auditRole("Assign Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
					}
					
					for(int i=0; i < existingUniqueMember.size(); i++)
					{
						String member = (String)existingUniqueMember.get(i);
						if(!member.equals("") && !newUniqueMember.contains(member))
						{
							auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
						}
					}
					
					if(auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditRole("Remove Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
			
					modeObject.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, 2);
				}
				else
				{
					String oldRoleDefaultLocaleName =  (orignalRole.getName() != null && orignalRole.getName().trim().length() > 0 ) ?
														orignalRole.getName().trim() : "";
					String newRoleDefaultLocaleName =  (nativeRole.getName() != null && nativeRole.getName().trim().length() > 0) ? 
														nativeRole.getName().trim() : "";
													
					//role renamed: refresh the default display name and the localized values
					if(! newRoleDefaultLocaleName.equals(oldRoleDefaultLocaleName) )
					{
						
						searchFilterMap = new HashMap();
						modeObject.setAttribute("cssDisplayNameDefault",nativeRole.getName().trim());
						searchFilterMap.put("##FILTER##", getDefaultLocaleRoleFilter(CSSUtils.escapeSpecialChars(nativeRole.getName())));
						
						roleIdFilter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
						boolean hasEntry = doesExist(dirContext, roleIdFilter);
						
						if(hasEntry)
							   throw new CSSEntityAlreadyExistsException(31L, 6539L, new String[] { nativeRole.getName(),version});
						
						modeObject.setAttribute("cssDisplayName",getLocalizedRoleFilterValue(parameters,nativeRole.getName().trim()));
								
						if(nativeRole.getDescription() != null && nativeRole.getDescription().trim().length() > 0 )
						{
							modeObject.setAttribute("cssDescription"  ,getLocalizedRoleFilterValue(parameters,nativeRole.getDescription().trim()));
							modeObject.setAttribute("description"  ,nativeRole.getDescription().trim());
						}
						else
						{
							modeObject.setAttribute("cssDescription"  ,getLocalizedRoleFilterValue(parameters,"-"));
							modeObject.setAttribute("description"  ,"-");
						}
					
						auditRecord.addAuditRecordAttribute("Description", "-".equals(nativeRole.getDescription()) ? "" : (String)nativeRole.getDescription(),
			   	    			"-".equals(orignalRole.getDescription()) ? "" : (String)orignalRole.getDescription());
					}
				}
				
				String prodTypes[] = orignalRole.getProductTypes();					
				if( !(prodTypes[prodTypes.length-1] == null || prodTypes[prodTypes.length-1].equalsIgnoreCase(productTypeWithVersion))  )
		        {
					modeObject.setAggragateAttribute("cssVersion", version);
					modeObject.setAggragateAction("cssVersion", 1);
				}

				modeObject.modify();

				if(!roles[0].getName().equalsIgnoreCase(nativeRole.getName()))
					auditRecord.addAuditRecordAttribute("Role Name", (String)nativeRole.getName(), (String)roles[0].getName());

				auditRecord.auditRole("Update Role","HUB:1111",nativeRole.getName(),null);
				auditRecord.doAudit();
	        }
	        else
	        {
	        	AddLDAPEntity modeObject = new AddLDAPEntity(dirContext, dn);
	        	modeObject.addAggragateAttribute("objectClass", "cssRole");
	        	modeObject.addAggragateAttribute("objectClass", "top");
	        	modeObject.addAggragateAttribute("objectClass", "groupofuniquenames");
	        	modeObject.addAttribute("cssProductCode", productType);
	        	modeObject.addAttribute("cssVersion", version);
	        	modeObject.addAttribute("cssDisplayNameDefault",nativeRole.getName());
	        	modeObject.addAttribute("cssIsPreConfigured","TRUE");
	        	 
	        	if( (nativeRole.getDescription() != null) && (nativeRole.getDescription().length() >  0))
				{
					modeObject.addAttribute("description", nativeRole.getDescription());
				}
				
	        	//unique member
				ArrayList<String> uniqueMember = nativeRole.getDirectRoleMembers();
					
				
				if(uniqueMember == null || uniqueMember.isEmpty())
			    {
			      modeObject.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
			    }
				else
				{
					for (int i=0; i < uniqueMember.size(); i++)
			        {
			          String member = (String)uniqueMember.get(i);
			          if (!member.equals(""))
			          {
			            modeObject.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, member);
			            auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
			          }
			        }  
					
					if(auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditRole("Assign Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
				}
				
				//locale name
				Map<String,String> nameMap = nativeRole.getLocalizedNames();
		        
		        if (nameMap != null)
		        {
		        	Iterator iterator = nameMap.keySet().iterator();
		        	String key = null;		       
		        	
					while (iterator.hasNext())
					{
					   key = (String)iterator.next();
					   String displayName = (String)nameMap.get(key);
					   
					   modeObject.addAggragateAttribute("cssDisplayName", key+':'+displayName);					     			 
					}
		        }
		        
		        //locale descripton
		        Map<String,String> descriptionMap = nativeRole.getLocalizedDescriptions();
		        
		        if (descriptionMap != null)
		        {
		        	Iterator iterator = descriptionMap.keySet().iterator();
		        	String key = null;		        	
		        	
					while (iterator.hasNext())
					{
					   key = (String)iterator.next();
					   String description = (String)descriptionMap.get(key);
					   
					   modeObject.addAggragateAttribute("cssDescription", key+':'+description);					  
					}
		        }
		        
				modeObject.addAttribute("cn",objectId);					
				modeObject.add();
				
				auditRecord.auditRole("Create Role","HUB:1111",nativeRole.getName(),null);
				auditRecord.doAudit();
				CSSLogger.debug("Role added successfully.  id=" + objectId + " ver=" + version);
	        }
		} catch (Exception e) {
			throw new CSSException(31L, 6558L, e);
		} finally {
			closeConnection(rolesContext);
			closeConnection(dirContext);
		}	
	}
	
	public void validateRoleForRegistration(Map parameters, CSSPrincipalIF authenticatedPrincipal, CSSNativeRoleIF role,
		      boolean isValidationAlso)
		      throws CSSException
	{
			CSSDirContext dirContext = null;
				
			try {
				if (role == null) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] {
							"error.css.arg.role" });
				}
				
				if ( (role.getName() == null) || (role.getName().length() < 1)) {
					throw new CSSException(31L, 1108L, new String[] {
					          "error.css.arg.roleName" });
				}
				
				String productTypes[] = role.getProductTypes();
				if ((productTypes == null) || (productTypes.length < 1)) throw new 
				CSSIllegalArgumentException(31L, 1108L, new String[] { 
						"error.css.arg.productType" });
				
				if(isValidationAlso)
				{
					parameters.put("DO_NOT_FILTER_HUB_APP","");
					CSSApplicationInstance apps[] = ((NativeProvider)this).getApplicationsForPrincipal(parameters, authenticatedPrincipal, "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
					if ((apps == null) || (apps.length == 0)) 
						throw new CSSAuthorizationException(31L, 1155L, new String[] { 
								authenticatedPrincipal.getName(), "error.css.arg.operation.createRole" });
					
					boolean isAuthorized = false;
					for (int i = 0; i < apps.length; i++)
					{
						for (int k=0; k < productTypes.length; k++)
						{
							if (!((CSSApplicationInstance)apps[i]).getProductType().equals(productTypes[k])) continue; 
							isAuthorized = true; 
							break;
						}
						if (isAuthorized)
							break;
					}
					
					if(!isAuthorized)
						throw new CSSAuthorizationException(31L, 6567L, new String[]{authenticatedPrincipal.getName(), role.getProductTypes()[0]});
				}
				
				CSSRoleIF inputRoleIF = null;
				Map roleInfo = role.getRoleInfo();
				
				if (!roleInfo.containsKey("objectId")) {
					throw new CSSException(31L, 6559L);
				}
				
				String objectId = (String)roleInfo.get("objectId");		
			  
				dirContext = helper.getURLContext(parameters, 2, getProperty(ROLE_URL_KEY));
			    
				String productType = role.getProductTypes()[0];
				String version = "1.0.0";
				StringTokenizer lToken = new StringTokenizer(productType,"-");
			
				if (lToken.hasMoreTokens())
					productType = (String)lToken.nextToken();
				if (lToken.hasMoreTokens()) {
					version = (String)lToken.nextToken();
				}
		
				String searchFilter = "(& (ou="+productType+") )";		
				String[] attributeNames = { "ou" };
				
				NamingEnumeration enumeration = findEntriesOneLevel(dirContext, searchFilter, attributeNames);
			
				boolean hasEntry = false;
				String roleRootOU = "ou="+productType;
							
				if(enumeration != null){
			    	while (enumeration.hasMoreElements()){
			    		 CSSSearchResult result = (CSSSearchResult)enumeration.nextElement();
					     if(result.getName().equals(roleRootOU))
					     {
					    	 hasEntry = true;
						     break;
					      }
					}
				}
								
				if(!hasEntry){
					throw new CSSInvalidRoleException(31L, 6522L, new String[]{role.getName() ,version});
				}
	    
			} finally {
				closeConnection(dirContext);
			}
	}

}
