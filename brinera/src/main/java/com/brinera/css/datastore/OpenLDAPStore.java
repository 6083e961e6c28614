/*
 * Keeps a ticket string per identity in cssProperty entries under ou=Properties,ou=External, using
 * JNDI. Every public call gets a fresh context from the native provider and closes it in finally,
 * so no connection outlives a call. storeTicket asks updateTicket to overwrite an entry that
 * already matches the identity. It creates a new entry only when that search returns nothing.
 * Filters are built with the helper's one-argument overload.
 */
package com.brinera.css.datastore;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.PropertyStoreIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.identity.CSSVMIDFactory;
import com.brinera.css.spi.impl.nv.AddLDAPEntity;
import com.brinera.css.spi.impl.nv.ModifyLDAPEntity;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.HashMap;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;

public class OpenLDAPStore implements PropertyStoreIF {
	Map env = new HashMap();
	NativeProvider nativeProvider = null;

	public OpenLDAPStore(Map env, NativeProvider nativeProvider) {
		this.nativeProvider = nativeProvider;
		this.env = env;
	}

	/**
	 * Returns the cssTicket of the first match, or null when there is no match. If a
	 * NamingException occurs while reading, it is logged and null is returned.
	 */
	public String getStoredTicket(String identity)
			throws CSSException {
		CSSDirContext jndiHelper = null;
		try {
			jndiHelper = getDirContext();

			String searchString = "(cssIdentity=" + LDAPHelper.checkForRestrictedCharsInFilter(identity) + ")";

			String[] returnAttributes = { "cssTicket" };

			NamingEnumeration answer = findEntries(jndiHelper, searchString, returnAttributes);

			String tokenStr = null;

			if (answer.hasMore()) {
				CSSSearchResult sr = (CSSSearchResult)answer.nextElement();

				Attribute attr = sr.getAttributes().getAttributes().get("cssTicket");

				tokenStr = (String)attr.get();

				answer.close();
				return tokenStr;
			}
			answer.close();
			return null;
		}
		catch (NamingException ne) {
			CSSLogger.warn("11014", ne);
			String str1 = null;
			return str1;
		}
		finally {
			closeConnection(jndiHelper);
		}
	}

	/**
	 * Returns the old ticket when an existing entry was updated. Returns null when a new entry was
	 * added.
	 */
	public String storeTicket(String identity, String ticketStr)
			throws CSSException {
		CSSDirContext jndiHelper = null;
		try {
			jndiHelper = getDirContext();
			String existingTicketStr = updateTicket(jndiHelper, identity, ticketStr);
			if (existingTicketStr != null) {
				return existingTicketStr;
			}

			// One generated id names the new entry (cn=id) and also fills its cn attribute.
			String cssId = CSSVMIDFactory.getIdString();
			AddLDAPEntity addEntity = new AddLDAPEntity(jndiHelper, "cn=" + cssId);
			addEntity.addAggragateAttribute("objectclass", "cssProperty");

			addEntity.addAttribute("cn", cssId);
			addEntity.addAttribute("cssIdentity", identity);
			addEntity.addAttribute("cssTicket", ticketStr);

			addEntity.add();
		}
		catch (CSSIllegalArgumentException ae) {
			CSSLogger.warn("11015", ae);
			throw ae;
		} catch (CSSInvalidIdentityException ae) {
			CSSLogger.warn("11016", ae);
			throw ae;
		} catch (CSSConfigurationException ae) {
			CSSLogger.warn("11017", ae);
			throw ae;
		} catch (CSSCommunicationException ae) {
			CSSLogger.warn("11018", ae);
			throw ae;
		} finally {
			closeConnection(jndiHelper);
		}
		return null;
	}

	/**
	 * Search scope 2 is SUBTREE_SCOPE and count limit 0 means unlimited. A malformed filter is
	 * logged at debug level and null is returned. A lost connection maps to
	 * CSSCommunicationException, and any other naming error maps to CSSException.
	 */
	private NamingEnumeration findEntries(CSSDirContext jndiHelper, String filter, String[] returningAttributes)
			throws CSSCommunicationException, CSSException {
		try {
			SearchControls ctls = new SearchControls();
			ctls.setReturningAttributes(returningAttributes);
			ctls.setSearchScope(2);
			ctls.setCountLimit(0L);
			return jndiHelper.search("", filter, ctls);
		}
		catch (CommunicationException ne) {
			throw new CSSCommunicationException(30L, 1006L);
		} catch (InvalidSearchFilterException inef) {
			CSSLogger.debug("51027", inef);
		}
		catch (NamingException ne)
		{
			throw new CSSException(30L, 1101L, ne);
		}

		return null;
	}

	/**
	 * If the identity matches more than one entry, the loop keeps the last one. Only that entry
	 * gets the new ticket, and its former ticket is returned. A null return signals no match, so
	 * storeTicket adds an entry.
	 */
	private String updateTicket(CSSDirContext jndiHelper, String identity, String ticketStr)
			throws CSSCommunicationException, CSSException {
		boolean flag = false;
		String existingTicketStr = "";
		try {
			String searchString = "(cssIdentity=" + LDAPHelper.checkForRestrictedCharsInFilter(identity) + ")";
			SearchControls sc = new SearchControls();
			String[] returnAttributes = { "cssTicket" };
			sc.setReturningAttributes(returnAttributes);
			sc.setSearchScope(2);
			NamingEnumeration nomingEnumaration = jndiHelper.search("", searchString, sc);

			String userDN = null;
			if (nomingEnumaration != null) {
				while (nomingEnumaration.hasMoreElements()) {
					CSSSearchResult searchResult = (CSSSearchResult)nomingEnumaration.nextElement();
					userDN = searchResult.getName();
					flag = true;

					Attribute attrTicket = searchResult.getAttributes().getAttributes().get("cssTicket");

					existingTicketStr = (String)attrTicket.get();
				}

			}

			if (flag) {
				ModifyLDAPEntity modifyEntity = new ModifyLDAPEntity(jndiHelper, userDN);

				modifyEntity.setAttribute("cssTicket", ticketStr);

				modifyEntity.modify();
			}
		}
		catch (NamingException ne) {
			CSSLogger.warn("11019", ne);
			throw new CSSException(30L, 1101L, ne);
		}
		if (flag) {
			return existingTicketStr;
		}
		return null;
	}

	/**
	 * Failures on close are logged, not thrown, so a finally block that calls this cannot mask the
	 * caller's outcome.
	 */
	private void closeConnection(DirContext jndiHelper) {
		try {
			if (jndiHelper != null)
				jndiHelper.close();
		}
		catch (Exception e) {
			CSSLogger.warn("11020", e);
		}
	}

	private CSSDirContext getDirContext()
			throws CSSCommunicationException, CSSException {
		return this.nativeProvider.getJNDIHelper().getURLContext(this.env, 1, "ou=Properties,ou=External");
	}
}
