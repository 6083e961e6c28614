package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.identity.CSSVMIDFactory;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.impl.ldap.LDAPIdentity;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.util.Locale;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapContext;

/**
 * Implementation of CSSDirectoryManagementAPIIF
 */
public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF,java.io.Serializable
{
	
    /**
     *  Listing deleted groups is not supported by this provider.
     *  @param context  The caller's environment context.
     *  @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     *  @param startTime The start date/time of the range.
     *  @param endTime The end date/time of the range.
     *  @throws com.brinera.css.CSSOperationNotSupportedException  always, since this 
     * 	function is not supported by the provider.
     */
    public java.lang.String [] getDeletedGroups(java.util.Map context, CSSPrincipalIF subject, 
                                                java.util.Date startTime, java.util.Date endTime)
                                  throws com.brinera.css.CSSException
    {
    	throw new CSSOperationNotSupportedException(31L, 1139L);
    }

    /**
     *  Listing deleted users is not supported by this provider.
     *  @param context  The caller's environment context.
     *  @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     *  @param startTime The start date/time of the range.
     *  @param endTime The end date/time of the range.
     *  @throws com.brinera.css.CSSOperationNotSupportedException  always, since this 
     * 	function is not supported by the provider.
     */
    public java.lang.String [] getDeletedUsers(java.util.Map context, CSSPrincipalIF subject, 
                                               java.util.Date startTime, java.util.Date endTime)
                                  throws com.brinera.css.CSSException
    {
    	throw new CSSOperationNotSupportedException(31L, 1139L);
    }

    /**
     *   Returns the native group with the given identity.
     *   @param context  The caller's environment context.
     *   @param subject  The caller's Java Subject including role category
     *           principal, group principal, and initiator principal.
     *   @param groupId the unique identity of the group.
     *	 @throws com.brinera.css.CSSInvalidGroupException if the identity provided 
     *  	does not identify a group being managed by this provider
     *   @throws CSSCommunicationException  if the communications are down.
     *   @throws CSSException if another error occurs that is specific to the provider.
     *
     */
	@Override
	public com.brinera.css.common.CSSNativeGroupIF getNativeGroupByIdentity (java.util.Map context, CSSPrincipalIF subject, String groupId)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0;
		String methodStatus = "getNativeGroupByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, groupId});

			CSSNativeGroupIF group;
			
			if (groupId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});

			group = (CSSNativeGroupIF)this.getGroupByIdentity(context, groupId);
			if(group==null)
			{
				throw new CSSInvalidGroupException(31L, 1040L,
										new String [] {groupId});
			}// end if

			return group;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeGroupByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    } // end of getNativeGroupByIdentity

    /**
     *   Returns a new CSSNativeGroupIF with a generated object id.
     *   Only directory managers may call this.
     *   @param context  The caller's environment context.
     *   @param subject  The caller's Java Subject including role category
     *           principal, group principal, and initiator principal.
     *   @throws CSSCommunicationException  if the communications are down.
     *   @throws CSSException if another error occurs that is specific to the provider.
     */
    @Override
    public com.brinera.css.common.CSSNativeGroupIF getNativeGroupInstance (java.util.Map context, CSSPrincipalIF subject)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeGroupInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject});

			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			if (isDirectoryManager(context, subject) == false)
			{
				throw new CSSAuthorizationException(31L, 1080L);
			}
			
			
	
			NativeGroup new_group = null;
			
			CSSDirContext ctx = null;
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				ctx = helper.getURLContext (context, 1,
						getProperty(GROUP_URL_KEY));       
	
				StringBuffer objectName = new StringBuffer();
				String ref = CSSVMIDFactory.getIdString ();
				objectName.append("cn");
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());
				
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
									getProperty(IDENTITY_ATTRIBUTE_KEY),
									objectName.toString(),
									"GROUP");
									
				new_group = new NativeGroup(identity,context);
				new_group.setGroupInfo("objectId", ref);
				new_group.setProviderContext(this.nativeProvider,context);
			}
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally
		
			return new_group;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeGroupInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    }

    @Override
    public com.brinera.css.common.CSSNativeRoleIF getNativeRoleByIdentity (java.util.Map context, CSSPrincipalIF subject, String roleId)
                                      throws com.brinera.css.CSSAuthorizationException, com.brinera.css.CSSNoProviderException, com.brinera.css.CSSInvalidIdentityException, com.brinera.css.CSSIllegalArgumentException, com.brinera.css.CSSInvalidRoleException, com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeRoleByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, roleId});

			
			if (roleId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});

			return (CSSNativeRoleIF)getRoleByIdentity(context, roleId);
					
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeRoleByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    } // end of getNativeRoleByIdentity

    @Override
    public com.brinera.css.common.CSSNativeRoleIF getNativeRoleInstance (java.util.Map context, CSSPrincipalIF subject, String productType)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeRoleInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, productType});

			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			NativeRole new_role = null;
			CSSDirContext ctx = null;
			
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				ctx = helper.getURLContext (context, 1, getProperty(ROLE_URL_KEY));
				
				//parse product type
				String productTypeId = null;				
				productTypeId = (productType != null ? (productType.indexOf('-') > -1 ? productType.substring(0,productType.indexOf('-')) : null) : null); 
				if(productTypeId == null || productTypeId.length()<1)
					throw new CSSIllegalArgumentException(31L, 1003L,
							new String[] {"error.css.arg.productType",productType});
						
				
				//Object Id
				StringBuffer objectName = new StringBuffer();		
				String ref = CSSVMIDFactory.getIdString(); //ref = generated unique object name
				objectName.append("cn"); //objectName = cn=<ref>
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append("ou");//objectName = cn=<ref>, ou
				objectName.append('=');
				objectName.append(productTypeId);//objectName = cn=<ref>, ou=<productType>,
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());//objectName= cn=<ref>, ou=<productType> <role ldif>
				
				//format identity
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY),
																	  objectName.toString(),"ROLE"); 
				
				// new role
				new_role = new NativeRole(identity,context);
				new_role.setRoleInfo("objectId",productTypeId+':'+ref );
				new_role.setProviderContext(this.nativeProvider,context);
				new_role.addProductType(productType);
			}// end try
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally

			return new_role;

		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeRoleInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    }

    @Override
    public com.brinera.css.common.CSSNativeUserIF getNativeUserByIdentity (java.util.Map context, CSSPrincipalIF subject, String userId)
                                      throws com.brinera.css.CSSAuthorizationException, CSSConfigurationException, com.brinera.css.CSSNoProviderException, com.brinera.css.CSSInvalidIdentityException, com.brinera.css.CSSIllegalArgumentException, com.brinera.css.CSSInvalidUserException, com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeUserByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, userId});
			
	        CSSUserIF user;
			
			if (userId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
	
			user = this.getUserByIdentity(context, userId);
			if(user==null)
			{
				throw new CSSInvalidUserException(31L, 1039L,
										new String [] {userId});
			}// end if
			
			return (CSSNativeUserIF) user;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeUserByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    } // end of getNativeUserByIdentity

    @Override
    public com.brinera.css.common.CSSNativeUserIF getNativeUserInstance (java.util.Map context, CSSPrincipalIF subject)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeUserInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject});

			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			if (isDirectoryManager(context, subject) == false)
			{
				throw new CSSAuthorizationException(31L, 1080L);
			}
			
			
			NativeUser new_user = null;
			
			CSSDirContext ctx = null;
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				ctx = helper.getURLContext(context, 1,getProperty(USER_URL_KEY));
		
				StringBuffer objectName = new StringBuffer();		
				String ref = CSSVMIDFactory.getIdString(); 
				objectName.append("cn");
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());
						
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
									getProperty(IDENTITY_ATTRIBUTE_KEY),
									objectName.toString(),
									"USER");

				new_user = new NativeUser(identity,context);
				new_user.setUserInfo("objectId", ref);
				new_user.setProviderContext(this.nativeProvider,context);
			}
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally
		
			return new_user;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeUserInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    } // end of getNativeUserInstance

    /**
     * Changes the password for a native user after binding with the user's old password.
     * This is only supported for native users.
     * @param context    The caller's environment context
     * @param identity   The user whose password is being changed.
     * @param oldPassword the old password of the native user
     * @param newPassword the new password of the native user
     * @throws CSSIllegalArgumentException if an argument is <code>null</code> or empty,
     *           or the identity is not a native identity.
     * @throws CSSCommunicationException  if the communications are down.
     * @throws CSSConfigurationException if the provider is misconfigured.
     * @throws CSSException if the old password does not match or another error occurs.
     */
    @Override
    public void setPassword(Map context, String identity,String oldPassword, String newPassword)
        throws com.brinera.css.CSSIllegalArgumentException, CSSCommunicationException, 
        		com.brinera.css.CSSAuthenticationException, CSSException
			{	
		long start = 0;
		String methodStatus = "setPassword() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, identity});
			CSSUserIF user = null;
			DirContext realContext = null;
				
			CSSDirContext urlContext = null;
			String rdn = "";
			CSSPasswordPolicy passwdPolicy = null;
				
			try
			{
				identity = getIdentityOfUser(context, identity);
				
				if (identity == null || identity.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
								new String[] {"identity"});
				
				if (context == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
						new String [] {"error.css.arg.context"});
				}
				Locale locale = new Locale (getLanguage (context), "");
				
				if(oldPassword == null || oldPassword.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String [] {"error.css.arg.oldPassword"});

				if(newPassword == null || newPassword.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String [] {"error.css.arg.newPassword"});

				
				if (!isNativeIdentity (locale, identity))
				{
					throw new CSSIllegalArgumentException(31L, 6553L,
								new String [] {identity});
				}
				
				LDAPIdentity ldap_identity = new LDAPIdentity (identity,context);
				String token = CSSIdentityHelper.getId(locale, identity);
									
									
				user = this.getUserByIdentity(context, identity);
				context.put("hyperion.loginName", user.getLoginName());
			
				//create audit record
				SecurityAuditRecord audit = new SecurityAuditRecord(locale,user.getPrincipal(),
		        		(String)context.get("hyperion.login.hostinfo"));
			        		
				realContext = validateUserBinding (context, token, oldPassword, null);
										        		
				urlContext = helper.getURLContext (context, 2, getProperty(USER_URL_KEY));
				rdn = ldap_identity.getRDN(urlContext.getNameInNamespace());
									
				// if vendor is oracle, check password policy
				if(PROVIDER_VENDOR.equals("ORACLE"))
				{
					passwdPolicy = CSSPasswordPolicy.getPasswordPolicy((LdapContext)urlContext.getUrlContext(), rdn);
				}
									
				// check if password is SHA
				
					if((!PROVIDER_VENDOR.equals("ORACLE")) && (!CipherUtil.isSHAEncrypted(newPassword))) // i.e its NOT oracle and NOT in SHA format
						newPassword = CipherUtil.getSHAHash(newPassword);
					
					// change password
					ModificationItem[] changeVals = new ModificationItem[1];
					Attribute newPwd = new BasicAttribute("userPassword",newPassword);
					changeVals[0] = new ModificationItem(LdapContext.REPLACE_ATTRIBUTE, newPwd);
					realContext.modifyAttributes(rdn+",ou=People",changeVals);
					
					if(user != null)
					{
						String nativeProviderName = (String)user.getUserInfo().get("hyperion.providerName");
						audit.auditUser("Set Password",user.getLoginName(),nativeProviderName,null);
					}// end if
				    audit.doAudit();						
			}
			catch (NotContextException ne)
			{
				throw new CSSConfigurationException(31L, 1095L, 
				                new String[] {"", getName()});
			}
			catch (CommunicationException e)
			{
			    throw new CSSCommunicationException(31L, 1006L,e);
			}
			catch (AuthenticationException A)
			{ 
				throw new CSSException(31L, 6503L, A);
			}
			catch (NamingException e)
			{
				new CSSPasswordPolicy();
				CSSPasswordPolicyException pwe = new CSSPasswordPolicyException(31L, 1101L, e);
				if (pwe.hasPasswordPolicyError() == false)
				{
					throw new CSSException(31L, 1101L, e);
				}
				passwdPolicy.processErrors(context, pwe.getPasswordPolicyErrorCode());
			}
			catch (CSSPasswordPolicyException e)
			{
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				passwdPolicy.processErrors(context, e.getPasswordPolicyErrorCode());
			}
			catch (CSSException e)
			{
				Throwable cause = e.getRootCause();
				if (cause != null && cause instanceof javax.naming.AuthenticationException)
					throw new CSSException(31L, 6503L, cause);
				throw e;
			}
			catch (Exception e) {
			    throw new CSSException(31L, 6554L, e);
			}
			finally
			{
				this.closeConnection(urlContext);
				this.closeConnection(realContext);
			}
				
			CSSLogger.debug ("Passsword for " + user.getLoginName() +  " changed.  identity=" + identity);
		}
		catch (CSSException e)
        {
	        methodStatus = "setPassword() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}	
							
	}// end setPassword

    /**
     * Change the password for a native user. This is only supported for native users.
     * Directory Managers can change any native user's password; other users can only
     * change their own, when the "user" parameter is their own identity.
     * @param env the current caller context.
     * @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     * @param user the identity string for the user whose password is being changed.
     * @param password the new password to store for the user
     * @throws CSSIllegalArgumentException if an argument is <code>null</code>.
     * @throws CSSCommunicationException  if the communications are down.
     * @throws CSSException if another error occurs that is specific to the provider.
     */
    @Override
    public void setPassword( Map env,  CSSPrincipalIF subject,  String user,  String password)
            throws CSSIllegalArgumentException, CSSCommunicationException, CSSAuthenticationException, CSSException
	{       
		long start = 0;
		String methodStatus = "setPassword() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {env, subject, user});
			CSSUserIF item = null;
			CSSDirContext urlContext = null;
			CSSPasswordPolicy passwdPolicy = null;
			try
			{
				if (env == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
						new String [] {"error.css.arg.context"});
				}
				Locale locale = new Locale (getLanguage (env), "");
				//create audit record
				SecurityAuditRecord audit = new SecurityAuditRecord(locale, subject, (String)env.get("hyperion.login.hostinfo"));
				
				if (user == null || user.length() < 1)
				{
					throw new CSSIllegalArgumentException(31L,
						1108L, new String [] {"identity"});
				}
				if (password == null || password.length() < 1)
				{
					throw new CSSIllegalArgumentException(31L,
							1108L, new String [] {"error.css.arg.password"});
				}

	
				if (subject == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
				}
				if (this.isDirectoryManager(env, subject) == false)
				{   
					if (!user.equalsIgnoreCase(subject.getIdentity()))
					{
						throw new CSSAuthorizationException(31L, 1080L);
					}
				}
								
				if (!this.isNativeIdentity (locale, user))
				{
					throw new CSSIllegalArgumentException(31L, 6553L,
								new String []	{user});
				}
		
				String type = CSSIdentityHelper.getIdentityType(locale, user);
				if (type.equals("USER") == false)
				{       
					throw new CSSIllegalArgumentException(31L, 1098L,
						new String [] {user});
				}
				
				LDAPIdentity ldap_identity = new LDAPIdentity (user,env);
		
				// get user name for auditing
				item = this.getUserByIdentity(env, user);
		
				urlContext = helper.getURLContext (env, 2, getProperty(USER_URL_KEY));
				String rdn = ldap_identity.getRDN(urlContext.getNameInNamespace());
				ModifyLDAPEntity entity = new ModifyLDAPEntity(urlContext,rdn);
				
				// if vendor is oracle, check password policy
				if(PROVIDER_VENDOR.equals("ORACLE"))
				{
					passwdPolicy = CSSPasswordPolicy.getPasswordPolicy((LdapContext)urlContext.getUrlContext(), rdn);
				}
							
				// check if password is SHA
				if((!PROVIDER_VENDOR.equals("ORACLE")) && (!CipherUtil.isSHAEncrypted(password))) // i.e its not oracle and not in SHA format
					password = CipherUtil.getSHAHash(password);  // hash the password for storage
					
				entity.setAttribute("userPassword", password);
				entity.modify(); // update the user			
				
				if(item != null){
					String nativeProviderName = (String)item.getUserInfo().get("hyperion.providerName");
					audit.auditUser("Set Password",item.getLoginName(),nativeProviderName,null);
				}// end if
			    audit.doAudit();
			}
			catch (CSSCommunicationException e)
			{
			    throw e;
			}
			catch (CSSPasswordPolicyException e)
			{
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				passwdPolicy.processErrors(env, e.getPasswordPolicyErrorCode());
			}
			catch (CSSException e)
			{
				Throwable cause = e.getRootCause();
				if (cause != null && e.getRootCause() instanceof NamingException)
				{
					CSSPasswordPolicy policy = new CSSPasswordPolicy();
					CSSPasswordPolicyException ppe = new CSSPasswordPolicyException(31L, 1101L, (NamingException)cause);
					if (ppe.hasPasswordPolicyError() == false)
					{
						throw e;
					}
					policy.processErrors(env, ppe.getPasswordPolicyErrorCode());
				}
				throw e;
			}
			catch (Exception e) {
			    throw new CSSException(31L, 6554L, e);
			}
			finally
			{
				this.closeConnection(urlContext);
			}
				
			CSSLogger.debug ("Passsword for " + item.getLoginName() +  " changed.  identity=" + user);
		}
		catch (CSSException e)
        {
	        methodStatus = "setPassword() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
	}
}
