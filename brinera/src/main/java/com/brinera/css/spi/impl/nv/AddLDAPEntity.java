/*
 * Collects attribute names and values for one new directory entry and then creates it as a child
 * of a given context. Callers build the entity with a context and a relative name, add
 * single-valued attributes through addAttribute and multi-valued ones through
 * addAggragateAttribute, and finally call add. add turns both maps into one BasicAttributes set
 * and passes it to createSubcontext. The maps live as long as the instance, so values added after
 * add only affect a later call.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AddLDAPEntity {

    /**
     * Single-valued attributes, keyed by the name exactly as given; a later value for the same
     * name replaces the earlier one.
     */
    private HashMap attributes = new HashMap();
    /**
     * Multi-valued attributes, keyed by the lower-cased name, each holding an ArrayList of trimmed
     * values in the order they were added.
     */
    private HashMap aggragateattributes = new HashMap();
    private CSSDirContext ctx = null;
    private String rdn = null;

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Both checks throw RuntimeException carrying the looked-up message rather than a
     * CSSException, so a null context or name does not reach callers as a checked error.
     */
    public AddLDAPEntity(CSSDirContext ctx, String rdn) throws CSSException {
        String errmsg;
        this.ctx = ctx;
        this.rdn = rdn;

        if (this.ctx == null) {
            errmsg =
                CSSErrorCodeUtility.getErrorMessage(
                    30L,
                    1108L,
                    new String[] { "error.css.arg.directoryContext" });
            throw new RuntimeException(errmsg);
        }

        if (rdn == null) {
            errmsg =
                CSSErrorCodeUtility.getErrorMessage(
                    30L,
                    1108L,
                    new String[] { "error.css.arg.rdn" });
            throw new RuntimeException(errmsg);
        }

    }

    public void addAggragateAttribute(String aName, String aValue)
        throws CSSException {

        String errmsg;

        if ((aName == null) || (aName.length() < 1)) {
            errmsg =
                CSSErrorCodeUtility.getErrorMessage(
                    30L,
                    1108L,
                    new String[] { "error.css.arg.attributeName" });
            throw new RuntimeException(errmsg);
        }

        // Null or blank values are stored as the empty string and others are trimmed, so " Smith "
        // becomes "Smith".
        String attValue =
            ((aValue == null) || (aValue.trim().length() < 1))
                ? ""
                : aValue.trim();

        ArrayList aList = null;
        // Lower-casing merges names that differ only in case: adding objectClass=top and then
        // OBJECTCLASS=person yields one key objectclass with the list [top, person].
        aName = aName.toLowerCase();

        if (aggragateattributes.containsKey(aName)) {
            aList = (ArrayList) aggragateattributes.get(aName);
        } else {
            aList = new ArrayList();
            aggragateattributes.put(aName, aList);
        }

        aList.add(attValue);
    }

    public void addAttribute(String attName, String attValue)
        throws CSSException {

        String errmsg;

        if ((attName == null) || (attName.length() < 1)) {
            errmsg =
                CSSErrorCodeUtility.getErrorMessage(
                    30L,
                    1108L,
                    new String[] { "error.css.arg.attributeName" });
            throw new RuntimeException(errmsg);
        }

        String attrValue =
            ((attValue == null) || (attValue.trim().length() < 1))
                ? ""
                : attValue.trim();
        // Unlike the aggregate map, the name keeps its case here.
        attributes.put(attName, attrValue);

    }

    /**
     * Multi-valued attributes go in first and single-valued ones second. BasicAttributes built
     * this way treats names case-sensitively, so a plain attribute whose name matches a
     * lower-cased aggregate key replaces that aggregate attribute in the result.
     * BasicAttribute.add ignores a value already present, so a repeated aggregate value appears
     * once.
     */
    private javax.naming.directory.BasicAttributes getAttributes() {

        javax.naming.directory.BasicAttributes Attrs =
            new javax.naming.directory.BasicAttributes();

        Iterator aggragateAtributes =
            aggragateattributes.keySet().iterator();
        while (aggragateAtributes.hasNext()) {
            String aKey = (String) aggragateAtributes.next();
            ArrayList aList = (ArrayList) aggragateattributes.get(aKey);

            javax.naming.directory.BasicAttribute attri =
                new javax.naming.directory.BasicAttribute(aKey);
            Iterator alistIt = aList.iterator();
            while (alistIt.hasNext()) {
                attri.add((String) alistIt.next());
            }
            Attrs.put(attri);
        }

        Iterator allatr = attributes.keySet().iterator();
        while (allatr.hasNext()) {
            String aName = (String) allatr.next();
            String aValue = (String) attributes.get(aName);
            javax.naming.directory.BasicAttribute aatrr =
                new javax.naming.directory.BasicAttribute(aName, aValue);
            Attrs.put(aatrr);
        }

        return Attrs;
    }

    /**
     * Creates the entry named by rdn under the stored context and returns the new entry's context,
     * cast to CSSDirContext.
     */
    public CSSDirContext add()
        throws
            CSSCommunicationException,
            CSSException,
            CSSPasswordPolicyException {

        CSSDirContext nctx = null;

        try {
            // The CommunicationException catch must stay before the NamingException one, because
            // it is a subclass and would otherwise fall into the general handler; it maps to error
            // 1006, while other naming failures use 1101.
            nctx =
                (CSSDirContext) this.ctx.createSubcontext(
                    this.rdn,
                    getAttributes());
        } catch (javax.naming.CommunicationException e0) {
            throw new CSSCommunicationException(
                30L,
                1006L,
                e0);
        } catch (javax.naming.NamingException e) {
            // The failure is checked for a password policy error; if it has one, the more
            // specific exception is thrown instead of the generic one.
            CSSPasswordPolicyException ppe = null;
            ppe =
                new CSSPasswordPolicyException(
                    30L,
                    1101L,
                    e);
            if (ppe.hasPasswordPolicyError()) {
                throw ppe;
            }
            throw new CSSException(
                30L,
                1101L,
                e);
        }

        return nctx;
    }

}
