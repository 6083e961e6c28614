/*
 * Parses an external identity string into its DN, identity type and identity-attribute flags, and
 * derives the part of that DN lying below a given directory context. The constructor runs
 * parseIdentity before storing the raw string, so a malformed identity throws and no object is
 * produced. Both getRDN variants trim the parsed DN from its end down to the context's own name.
 * They differ only in whether the parser and base name come from a Context or are passed in
 * directly.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * LDAPIdentity class keeps references to specific attributes related to the
 * identity.
 */

public class LDAPIdentity {

    /**
     * The raw string passed to the constructor, returned unchanged by toString.
     */
    protected String identity;

    protected String DN;

    protected String otherInfo;

    protected String type;

    protected Map context;

    /**
     * The default is replaced by parseIdentity: true only when the identity attribute name equals
     * DN, ignoring case.
     */
    protected boolean dnIdentityAttribute = true;

    /**
     * Set by parseIdentity. It is true only for nsuniqueid, Ibm-entryUuid, orclguid or GUID,
     * compared ignoring case.
     */
    protected boolean isUniqueIdentityAttribute = false;

    private static final String CLASS_NAME = LDAPIdentity.class.getName();

    /**
     * Constructs an LDAPIdentity from an external String
     * 
     */
    public LDAPIdentity(String _identity, Map context)
            throws CSSIllegalArgumentException, CSSInvalidIdentityException {
        // Parsing uses the locale taken from the context map and happens before any field is
        // assigned.
        parseIdentity(context, _identity, CSSI18nUtility.getLocale(context));
        identity = _identity;
        this.context = context;
    }

    /**
     * @return Returns the DN.
     */
    public String getDN() {
        return DN;
    }

    /**
     * This method returns the Relative Distinguished Name(CN= xyz. ou= abc).
     * 
     * @param context
     *          the <code>Context</code>
     * @return RDN
     * @throws NamingException
     *           case of failure
     */
    public Name getRDN(Context context) throws NamingException {
        String methodName = CSSLog.getMethodName("getRDN");
        // A new empty map is used for the entry and exit logs, not the stored context.
        Map contxt = new HashMap();
        long entryTime = CSSLog.entering(contxt, CLASS_NAME, methodName, context);
        NameParser parser = context.getNameParser("");
        Name DN = parser.parse(this.DN);
        Name contextDN = parser.parse(context.getNameInNamespace());
        Name RDN = parser.parse("");
        try {
            // Each pass removes the last component of DN and inserts it at the front of RDN, until
            // what remains equals the context's name. Example: components [o=c, ou=b, cn=a] with
            // context [o=c] give RDN [ou=b, cn=a]. If no remainder matches, DN empties and RDN
            // holds every component.
            while (DN.size() > 0) {
                if (DN.equals(contextDN)) {
                    break;
                } else {
                    Object temp = DN.remove(DN.size() - 1);
                    CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30833", temp, DN);
                    RDN.add(0, temp.toString());
                }
            }
        } catch (Exception e) {
            // On any exception the RDN built so far, possibly partial, is logged and returned.
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09061", e, e.getMessage());
            return RDN;
        } finally {
            CSSLog.exiting(contxt, CLASS_NAME, methodName, entryTime, RDN);
        }
        return RDN;
    }

    /**
     * This method returns the Relative Distinguished Name(CN= xyz. ou= abc).
     * 
     * @param parser
     *          <code>NameParser</code>
     * @param nameInNamespace
     *          <code>nameInNamespace</code>
     * @return RDN
     * @throws NamingException
     *           case of failure
     */
    public Name getRDN(NameParser parser, String nameInNamespace) throws NamingException {
        String methodName = CSSLog.getMethodName("getRDN");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, parser, nameInNamespace);
        // Same trimming as the Context variant, with the base name given directly as
        // nameInNamespace.
        Name DN = parser.parse(this.DN);
        Name contextDN = parser.parse(nameInNamespace);
        Name RDN = parser.parse("");
        try {
            while (DN.size() > 0) {
                if (DN.equals(contextDN)) {
                    break;
                } else {
                    Object temp = DN.remove(DN.size() - 1);
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30833", temp, DN);
                    RDN.add(0, temp.toString());
                }
            }
        } catch (Exception e) {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09061", e, e.getMessage());
            return RDN;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, RDN);
        }
        return RDN;
    }

    /**
     * To String method.
     * 
     * @return String value
     */
    @Override
    public String toString() {
        return identity;
    }

    protected void parseIdentity(Map context, String identity,
            Locale locale) throws CSSIllegalArgumentException,
            CSSInvalidIdentityException {
        // The identity string is split into token values. The DN, the type and the identity
        // attribute name are each read from those values.
        String[] tokenValues = CSSIdentityHelper.getAllValues(context,
                locale, identity);
        DN = CSSIdentityHelper.getIdFromValues(tokenValues);
        type = CSSIdentityHelper.getIdentityType(context,
                tokenValues);
        String identityAttr = CSSIdentityHelper.getIdentityAttributeName(context, tokenValues);
        dnIdentityAttribute = CSSIdentityHelper.getIdentityAttributeName(context, tokenValues).equalsIgnoreCase("DN");
        isUniqueIdentityAttribute = identityAttr.equalsIgnoreCase("nsuniqueid") ||
        					   identityAttr.equalsIgnoreCase("Ibm-entryUuid")|| 
        					   identityAttr.equalsIgnoreCase("orclguid")||
        					   identityAttr.equalsIgnoreCase("GUID");

    }

    public boolean isDnIdentityAttribute() {
        return dnIdentityAttribute;
    }

    public boolean isUniqueIdentityAttribute() {
        return isUniqueIdentityAttribute;
    }
}
