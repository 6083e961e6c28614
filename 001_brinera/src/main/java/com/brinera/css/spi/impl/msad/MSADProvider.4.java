package com.brinera.css.spi.impl.msad;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CSSNamingEnumeration;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.sun.jndi.ldap.ctl.PagedResultsControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;

/**
 * Directory provider that searches with LDAP paged results. Each search loops page by page until
 * the server stops returning a cookie, then leaves a page control sized to the batch size on the
 * context.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF {

	protected JNDIHelper helper;
	protected String name, groupFilter;
	public static final String USER_URL_KEY = CSSConfigurationDefaults.MSAD_USER_URL;
	public static final String BATCHSIZE_KEY = CSSConfigurationDefaults.MSAD_BATCHSIZE;

	/**
	 * Used as the type token for toArray, so the result always has runtime type String[].
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[] {};
	/**
	 * Passing this to toArray makes the returned array a UserImpl[], so every collected user must
	 * be a UserImpl or the copy throws ArrayStoreException.
	 */
	public static final CSSUserIF[] EMPTY_UserImpl_ARRAY = new UserImpl[] {};

	boolean m_doNotSupportGroups = false;
	/**
	 * Taken from getClass(), so a subclass logs under its own class name.
	 */
	private String CLASS_NAME = getClass().getName();
	
	
	
	/*
	 * Queries the AD directory and returns matching groups.
	 * 
	 * @param contextMap
	 * @param context
	 * @param name
	 * @param returningAttributes
	 * @param nolimit
	 * @throws CSSException
	 */
	protected NamingEnumeration findGroups(Map contextMap,
			CSSDirContext context, String name, String[] returningAttributes,
			boolean nolimit) throws CSSException {
		String methodName = CSSLog.getMethodName("findGroups");

		CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name,
				returningAttributes);

		boolean bIsSet = false;
		int iItrGroups = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		Control[] ctls = null;
		int pageSize = 0;
		int batchSize = 0;

		// check if we support groups and if yes do further processing
		if (m_doNotSupportGroups)
			return null;
		// A provider without group support returns null before this try, so the finally block
		// never touches the context's request controls.
		try {
			try {
				SearchControls controls = new SearchControls();
				controls.setReturningAttributes(returningAttributes);
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

				pageSize = CSSConfigurationDefaults.PAGE_SIZE;
				// A non-numeric batch size throws NumberFormatException, which is not caught and
				// reaches the caller. batchSize is still 0 then, so the finally block skips its
				// control reset.
				batchSize = Integer.parseInt(this.getProperty(BATCHSIZE_KEY));

				if (batchSize < pageSize && batchSize != 0) {
					CSSLog.debug(null, CLASS_NAME, methodName,
							"EPMCSS-30909");
					CSSLog.debug(contextMap, CLASS_NAME, methodName,
							"EPMCSS-30859", batchSize);
					CSSLog.debug(contextMap, CLASS_NAME, methodName,
							"EPMCSS-30860", pageSize);
				}

				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize,
						1, iItrGroups, iPlusPageSize, iNoReq);
				// The batch is split into whole pages plus a remainder. For example, batchSize
				// 2500 and pageSize 1000 give iNoReq 2 and iPlusPageSize 500.
				iPlusPageSize = batchSize % pageSize;
				iNoReq = batchSize / pageSize;

				HashMap filterMap = this.constructGroupFilterMap(contextMap,
						name);
				String[] objClass = getGroupObjectclass(contextMap);
				ArrayList groupObjClass = new ArrayList();
				// Only the even-indexed entries (0, 2, 4, ...) of the object class list are
				// searched on.
				for(int i = 0; i < objClass.length; i += 2)
					groupObjClass.add(objClass[i]);
				byte[] cookie = null;
				// The first request carries no cookie. Later requests send the cookie from the
				// previous response.
				ctls = new Control[] { new PagedResultsControl(pageSize) };
				context.setRequestControls(contextMap, ctls);
				NamingEnumeration result = null;
				CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
				int total = 0;
				int loop = 0;
				int cnt = 0;
				do {
					cnt = 0;
					// With no custom group filter, the search is built from the object classes and
					// filterMap. Otherwise the prebuilt filter string stored under "##FILTER##" is
					// used.
					if (groupFilter == null)
						result = context.search(contextMap, "",
								(String[]) groupObjClass.toArray(EMPTY_STRING_ARRAY),
								filterMap, controls);
					else
						result = context.search(contextMap, "", (String) filterMap.get("##FILTER##") , controls);

					while (result != null && result.hasMoreElements()) {
						resultEnum.add(result.nextElement());
						cnt++;
					}
					loop++;
					total += cnt;

					// Runs once, on the first non-empty page. A page smaller than requested is
					// taken as the server's page limit, and the page size and the batch split are
					// recomputed from it.
					if ((!bIsSet) && (cnt != 0 && batchSize != 0)) {
						if (!(cnt >= pageSize)) {
							pageSize = cnt;

							pageSize = GenericJNDIHelper.getPageSize(
									batchSize, pageSize, 1, iItrGroups,
									iPlusPageSize, iNoReq);
							iPlusPageSize = batchSize % pageSize;
							iNoReq = batchSize / pageSize;

						}
						cnt = 0;
						bIsSet = true;
					}

					iItrGroups++;
					pageSize = GenericJNDIHelper.getPageSize(batchSize,
							pageSize, 2, iItrGroups, iPlusPageSize, iNoReq);
					// Once the remainder page is reached after all whole pages, the remainder is
					// cleared so later getPageSize calls receive 0 for it.
					if (pageSize == iPlusPageSize && iItrGroups >= iNoReq)
						iPlusPageSize = 0;
					cookie = GenericJNDIHelper.parseControls(contextMap,
							context.getResponseControls(contextMap));
					// Marked critical, so a server that cannot honor paging fails the request
					// instead of ignoring the control.
					ctls = new Control[] { new PagedResultsControl(pageSize,
							cookie, Control.CRITICAL) };
					context.setRequestControls(contextMap, ctls);
				} while (cookie != null && cookie.length != 0);
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30029", total);
				return resultEnum;
			} catch (InvalidSearchFilterException e) {
				CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027",
						e, new Object[] { name, this.getName(), e.getMessage() });
				return null;
			} catch (NamingException e) {
				// Connection failures become CSSCommunicationException so callers can tell them
				// apart from other directory errors that carry the same code.
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name,
									this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"069", e, new Object[] { name, this.getName(),
								e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"070", e, new Object[] { name, this.getName(),
								e.getMessage() });
			}
		} finally {
			try {
				// Leaves the context with a page control sized to the batch size for later
				// searches. An exception thrown here replaces whatever the try block returned or
				// threw.
				if (batchSize != 0) {
					ctls = new Control[] {new PagedResultsControl(batchSize)};
					context.setRequestControls(contextMap, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name, this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName, "069", e,
						new Object[] { name, this.getName(), e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName, "070", e,
						new Object[] { name, this.getName(), e.getMessage() });
			}
			
		}
	}

	/**
	 * Queries the AD directory and returns matching groups.
	 * @param contextMap
	 * @param context
	 * @param attributes
	 * @param returningAttributes
	 * @param nolimit
	 * @throws CSSException 
	 */
	protected NamingEnumeration findGroups(Map contextMap,
			CSSDirContext context, String[] attributes,
			String[] returningAttributes, boolean nolimit) throws CSSException {
		String methodName = CSSLog.getMethodName("findGroups");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
				context, attributes, returningAttributes, nolimit);
		boolean bIsSet = false;
		int iItrGroups = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		int pageSize = 0;
		int batchSize = 0;
		Control[] ctls = null;
		// Unlike the other overload, the group-support check is inside the try, so the finally
		// block and exit logging still run. batchSize is still 0 then, so no controls are reset.
		try {
			// check if we support groups and if yes do further processing
			if (m_doNotSupportGroups)
				return null;
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(returningAttributes);
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			pageSize = CSSConfigurationDefaults.PAGE_SIZE;
			batchSize = Integer.parseInt(this.getProperty(BATCHSIZE_KEY));

			if (batchSize < pageSize && batchSize != 0) {
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30859", batchSize);
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30860", pageSize);
			}

			pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 1,
					iItrGroups, iPlusPageSize, iNoReq);
			iPlusPageSize = batchSize % pageSize;
			iNoReq = batchSize / pageSize;
			HashMap filterMap = this.constructGroupFilterMap(contextMap,
					attributes);
			NamingEnumeration result = null;
			String[] objClass = getGroupObjectclass(contextMap);
			ArrayList groupObjClass = new ArrayList();
			for(int i = 0; i < objClass.length; i += 2)
				groupObjClass.add(objClass[i]);
			byte[] cookie = null;
			ctls = new Control[] { new PagedResultsControl(pageSize) };
			context.setRequestControls(contextMap, ctls);
			CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
			int total = 0;
			int loop = 0;
			int cnt = 0;
			do {
				cnt = 0;
				if (groupFilter == null)
					result = context
							.search(
									contextMap,
									"",
									(String[]) groupObjClass
											.toArray(EMPTY_STRING_ARRAY),
									filterMap, controls);
				else
					result = context.search(contextMap, "", (String) filterMap
							.get("##FILTER##"), controls);

				while (result != null && result.hasMoreElements()) {
					resultEnum.add(result.nextElement());
					cnt++;
				}
				loop++;
				total += cnt;
				if ((!bIsSet) && (cnt != 0 && batchSize != 0)) {
					if (!(cnt >= pageSize)) {
						pageSize = cnt;
						pageSize = GenericJNDIHelper.getPageSize(batchSize,
								pageSize, 1, iItrGroups, iPlusPageSize, iNoReq);
						iPlusPageSize = batchSize % pageSize;
						iNoReq = batchSize / pageSize;
					}
					cnt = 0;
					bIsSet = true;
				}

				iItrGroups++;
				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize,
						2, iItrGroups, iPlusPageSize, iNoReq);
				if (pageSize == iPlusPageSize && iItrGroups >= iNoReq)
					iPlusPageSize = 0;
				cookie = GenericJNDIHelper.parseControls(context
						.getResponseControls(contextMap));
				ctls = new Control[] { new PagedResultsControl(pageSize,
						cookie, Control.CRITICAL) };
				context.setRequestControls(contextMap, ctls);
			} while (cookie != null && cookie.length != 0);
			CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30862",
					total);
			return resultEnum;
		} catch (InvalidSearchFilterException e) {
			CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e,
					new Object[] { name, this.getName(), e.getMessage() });
			return null;
		} catch (NamingException e) {
			if (LDAPHelper.isCommunicationError(e))
				throw new CSSCommunicationException(contextMap, CLASS_NAME,
						methodName, "069", e, new Object[] { name,
								this.getName(), e.getMessage() });
			throw new CSSException(contextMap, CLASS_NAME, methodName, "069",
					e, new Object[] { name, this.getName(), e.getMessage() });
		} catch (IOException e) {
			throw new CSSException(contextMap, CLASS_NAME, methodName, "070",
					e, new Object[] { name, this.getName(), e.getMessage() });
		} finally {
			try {
				if (batchSize != 0) {
					ctls = new Control[] { new PagedResultsControl(batchSize) };
					context.setRequestControls(contextMap, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name,
									this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"069", e, new Object[] { name, this.getName(),
								e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"070", e, new Object[] { name, this.getName(),
								e.getMessage() });
			}
			// Runs on normal return and after exceptions from the try block. An exception from the
			// control reset above skips it.
			CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Queries the AD directory and returns matching users.
	 * 
	 * @param context
	 * @param searchAttributes
	 * @throws CSSException
	 */
	protected CSSUserIF[] findUsers(Map context, String[] searchAttributes)
			throws CSSException {
		String methodName = CSSLog.getMethodName("findUsers");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, searchAttributes);
		int iSvrPageSize = 0;
		boolean bIsSet = false;
		int iItrUsers = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		Control[] ctls = null;
		int pageSize = 0;
		int batchSize = 0;
		CSSNamingEnumeration resultEnum = null;
		TreeSet users = null;

		// Get the context to search in.
		CSSDirContext userContext = helper.getURLContext(context,
				(String) getProperty(USER_URL_KEY));
		try {
			String nameInNamespace = null;

			try {
				nameInNamespace = userContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10035", ne,
						new Object[] { this.getName(), ne.getMessage() });
				closeConnection(userContext);
				// A context whose name cannot be read yields null rather than an exception.
				return null;
			}
			// Set the search controls for return attributes and SUBTREE SCOPE.
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(getUserAttributeNames());
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			pageSize = CSSConfigurationDefaults.PAGE_SIZE;
			batchSize = Integer.parseInt(getProperty(BATCHSIZE_KEY));

			if (batchSize < pageSize && batchSize != 0) {
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30859",
						batchSize);
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30860",
						pageSize);
			}

			pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 1,
					iItrUsers, iPlusPageSize, iNoReq);
			iPlusPageSize = batchSize % pageSize;
			iNoReq = batchSize / pageSize;

			HashMap filterMap = this.constructUserFilterMap(context,
					searchAttributes);
			// In Active Directory, computer objects also carry the user object class, so computers
			// and contacts are excluded explicitly.
			String notFilter[] = {"objectClass=computer", "objectClass=contact"};
			filterMap.put("NOT_OPERATOR", notFilter);
			byte[] cookie = null;
			ctls = new Control[] { new PagedResultsControl(pageSize) };
			userContext.setRequestControls(context, ctls);
			NamingEnumeration result = null;
			resultEnum = new CSSNamingEnumeration();
			do {

				// The authentication search is used for the first page only. Removing the key from
				// the caller's map makes later pages and later calls use the normal search.
				if (context.containsKey("ESCAPE_AUTHENTICATION_FILTER")) {
					result = userContext.authenticateSearch(context, "",
							getUserObjectclass(context), filterMap, controls);
					context.remove("ESCAPE_AUTHENTICATION_FILTER");
				} else
					result = userContext.search(context, "",
							getUserObjectclass(context), filterMap, controls);

				while (result != null && result.hasMoreElements()) {
					// Counts every entry the server sent, including those for which no user is
					// built, so the page-size check below reflects the server's page.
					iSvrPageSize++;
					CSSUserIF cssuser = createUserInfoUsingAttrs(context,
							nameInNamespace, (CSSSearchResult) result.nextElement());
					// Entries that cannot be turned into a user are dropped from the result.
					if(cssuser == null)
					{
						continue;
					}
					resultEnum.add( cssuser );
				}

				// iSvrPageSize is reset only here. It is read only while bIsSet is false, so its
				// growth on later pages has no effect.
				if ((!bIsSet) && (iSvrPageSize != 0 && batchSize != 0)) {
					if (!(iSvrPageSize >= pageSize)) {
						pageSize = iSvrPageSize;

						pageSize = GenericJNDIHelper.getPageSize(batchSize,
								pageSize, 1, iItrUsers, iPlusPageSize, iNoReq);
						iPlusPageSize = batchSize % pageSize;
						iNoReq = batchSize / pageSize;
					}
					iSvrPageSize = 0;
					bIsSet = true;
				}

				iItrUsers++;
				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 2,
						iItrUsers, iPlusPageSize, iNoReq);
				if (pageSize == iPlusPageSize && iItrUsers >= iNoReq)
					iPlusPageSize = 0;
				cookie = GenericJNDIHelper.parseControls(context, userContext
						.getResponseControls(context));
				ctls = new Control[] { new PagedResultsControl(pageSize,
						cookie, Control.CRITICAL) };
				userContext.setRequestControls(context, ctls);
			} while (cookie != null && cookie.length != 0);

			Comparator userComparator = new CSSUserComparator();

			// The comparator both orders the result and drops users it considers equal, so a user
			// returned more than once appears once.
			users = new TreeSet(userComparator);

			while (resultEnum.hasMoreElements()) {
				users.add(resultEnum.nextElement());

			}
			
			if (users != null) {
				return (CSSUserIF[]) users.toArray(EMPTY_UserImpl_ARRAY);
			}

			return null;

		} catch (InvalidSearchFilterException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10046", e, e
					.getMessage());
			return null;
		} catch (NamingException e) {
			if (LDAPHelper.isCommunicationError(e))
				throw new CSSCommunicationException(context, CLASS_NAME,
						methodName, "332", e, new Object[] { this.getName(),
								e.getMessage() });
			throw new CSSException(context, CLASS_NAME, methodName, "355", e,
					new Object[] { this.getName(), e.getMessage() });
		} catch (IOException e) {
			throw new CSSException(context, CLASS_NAME, methodName, "356", e,
					new Object[] { this.getName(), e.getMessage() });
		} finally {
			closeConnection(userContext);
			try {
				if (batchSize != 0) {
					ctls = new Control[] { new PagedResultsControl(batchSize) };
					userContext.setRequestControls(context, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(context, CLASS_NAME,
							methodName, "332", e, new Object[] { this.getName(), e.getMessage() });
				throw new CSSException(context, CLASS_NAME, methodName, "355", e,
						new Object[] { this.getName(), e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(context, CLASS_NAME, methodName, "356", e,
						new Object[] { this.getName(), e.getMessage() });
			}
			CSSLog
					.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
	}

}
