/*
 * Builds an in-memory two-way map between the full directory DNs of entries under the external
 * branch and their cssIdentity values, filled by one directory search during construction. After
 * that, every lookup reads only these maps: getCSSIdentity turns a DN into its external identity
 * or a native URI, getInternalIdentity does the reverse, and getInternalIdentities resolves a
 * batch and decodes native URIs itself. Keys for the reverse map are wrapped in LowHashcodeString,
 * so every reverse lookup must wrap its argument the same way.
 */
package com.brinera.css.system;

import com.brinera.css.CSSException;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.system.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class ExternalSnapshot implements ExternalRetriever {
    // LowHashcodeString external identity to internal dn
    private HashMap m_extIntIDs = new HashMap();

    // internal dn to external identity
    private HashMap m_intExtIDs = new HashMap();

    /**
     * Directory context used only by the load during construction.
     */
    private DirContext m_context;

    /**
     * Constructor.
     */
    public ExternalSnapshot(DirContext context, String[] externalIdentities)
            throws CSSException {
        try {
            m_context = context;
            // A naming failure escapes the constructor as a CSSException, so no partly loaded
            // snapshot is ever handed out.
            this.loadExternalIds(externalIdentities);
        } catch (NamingException e) {
            throw new CSSException(33L, 1101L, e);
        }
    }

    /**
     * Load the mapping between internal DNs and external identities of
     * external groups and users.
     */

    private synchronized void loadExternalIds(String[] externalIdentities)
            throws NamingException {

        // only the cssIdentity attribute is needed, the DN comes with
        // the search result.
        SearchControls ldapSearchConstraints = new SearchControls();
        String[] attrIDs = { "cssIdentity" };
        ldapSearchConstraints.setReturningAttributes(attrIDs);
        ldapSearchConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

        // The default filter matches every external group and person entry; it is narrowed below
        // only for a short, non-empty identity list.
        String filter = "(|(objectClass=cssGroup)(objectClass=cssInetOrgPerson))";
        // With 140 or more external entries the unfiltered search is used.
        if (externalIdentities != null && externalIdentities.length != 0) {
            List externalList = Utils.filterExternalEntries(externalIdentities);

            // Example: 10 identities left by the external-entry filter add an OR of 10 cssIdentity
            // terms to the base filter; null or empty input keeps the broad filter.
            if (externalList.size() < 140) {
                filter = Utils.composeFilter(filter,
                        "cssIdentity", externalList,
                        false);
            }
        }

        NamingEnumeration enu = m_context.search(
                "ou=External", filter,
                ldapSearchConstraints);

        try {
        while (enu.hasMoreElements()) {
            SearchResult res = (SearchResult) enu.nextElement();
            Attribute idAttr = res.getAttributes().get(
                    "cssIdentity");

            // The search result name lacks the branch and base suffix, so they are appended to
            // form the full DN, the same form getCSSIdentity later receives as its key.
            String nativeIdentity = res.getName() + ","
                    + "ou=External" + ","
                    + "dc=css,dc=hyperion,dc=com";
            String externalIdentity = idAttr.get().toString();
            m_intExtIDs.put(nativeIdentity, externalIdentity);
            // The reverse key must be a LowHashcodeString, because both reverse lookups below
            // build one from their argument before calling get.
            m_extIntIDs.put(new LowHashcodeString(externalIdentity),
                    nativeIdentity);
        }
        } finally {
            // Closing in finally releases the enumeration even when reading an entry throws.
            enu.close();
        }
    }

    /**
     *  find the external identity, native if not found in snapshot.
     */

    @Override
    public String getCSSIdentity(String nativeIdentity, int pl) {
        // Lookup is by the exact full DN string.
        String identity = (String) m_intExtIDs.get(nativeIdentity);

        if (identity != null) {
            return identity;
        } else {
            // 15: user, 1: group
            if (pl == 15) {
                return "native://DN="
                        + nativeIdentity + "?USER";
            } else if (pl == 1) {
                return "native://DN="
                        + nativeIdentity + "?GROUP";
            }
        }

        // Any pl other than 15 or 1 with no mapping gives null.
        return null;
    }

    /**
     *  return null if not found
     */

    @Override
    public String getInternalIdentity(String externalIdentity) {
        return (String) m_extIntIDs.get(new LowHashcodeString(externalIdentity));
    }

    /**
     * Internal DNs for the given identities; null for null or empty input.
     */


    public String[] getInternalIdentities(String[] externalIdentities) {

        if (externalIdentities == null || externalIdentities.length == 0) {
            return null;
        }

        // A set drops duplicates, so two inputs that resolve to one DN give a single entry, and
        // input order is lost.
        Set idSet = new HashSet();
        for (int i = 0; i < externalIdentities.length; i++) {
            String id = externalIdentities[i];
            String intId = (String) m_extIntIDs.get(new LowHashcodeString(id));

            if (intId != null) {
                idSet.add(intId);
            } else {
                // check if it's a native identity
                if (id.startsWith("native://DN=")) {
                    if (id.endsWith("?USER")) {
                        intId = id.substring(
                                "native://DN="
                                        .length(),
                                id.length() - ("?USER").length());
                        idSet.add(intId);
                    } else { // treated as ending with "?GROUP"
                        intId = id.substring(
                                "native://DN="
                                        .length(),
                                id.length() - ("?GROUP").length());
                        idSet.add(intId);
                    }
                }
            }
        }

        // Identities that are neither mapped nor carry the native prefix are skipped, so the
        // result can be shorter than the input or even empty.
        return (String[]) idSet.toArray(new String[0]);
    }
}
