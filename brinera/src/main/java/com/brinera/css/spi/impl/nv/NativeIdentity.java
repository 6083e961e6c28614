package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;

/**
 * A representation of an identity in the Native CSS Service Provider.
 * A native identity has the following format:
 * <BR>
 * Native://DN=Distinguished Name?USER (e.g. Native://DN=cn=jdoe,o=example
 * inc,c=US?USER)
 * <br>
 *
 */
public class NativeIdentity implements Serializable
{
    /**
     * The distinguished name
     */
    protected String DN;

    /**
     * Other identity parameters, currently unused
     */
    protected String otherInfo;

    /**
     * CSS identity for native provider
     */
    protected String identity;

    /**
     * The context Map passed to the constructor.
     */
    protected Map context;

    /**
     * Constructor that parses the given identity.
     * @param identity the String representation of the identity in Identity Plus format.
     */
    public NativeIdentity(String identity, Map ctx) throws CSSIllegalArgumentException, CSSInvalidIdentityException
    {
        // Parsed before any field is set, so an invalid identity throws and no object is built.
        // The locale from ctx is passed to the parser.
        parseIdentity(identity, CSSI18nUtility.getLocale(ctx));
        this.identity = identity;
        this.context = ctx;
    }

    /**
     * Get the identity's DN.
     * @return the DN.
     */
    public String getDN()
    {
        return this.DN;
    }

    /**
     * Get the other information.
     * @return the other information.
     */
    public String getOtherInfo()
    {
        return this.otherInfo;
    }

    /**
     * Get the identity's RDN.
     * @return the RDN.
     */
    public String getRDN(String sep)
    {
        //the DN starts with the RDN
        int index = DN.indexOf(sep);
        // No separator in the DN gives null.
        if(index == -1)
            return null;

        String rdn = DN.substring(0, index).trim();

        return rdn;
    }

    public Name getRDN(CSSDirContext entry) throws CSSCommunicationException, CSSException {
      // Get the underlying Java provider that we are built on.
      return getRDN(entry.getUrlContext());
    }
    public Name getRDN(Context ctx) throws CSSCommunicationException, CSSException {
      // Parse the RDN from the DN.
      Name results = null;
      // Strips components off the DN until the rest equals the context's name, prepending each
      // one. "cn=jdoe,ou=People,o=example" under "o=example" gives "cn=jdoe,ou=People". A DN not
      // under the context keeps all of its components.
      try {
        // Get a name parser.
        NameParser parser = ctx.getNameParser("");
        // Parse the DN into a name object.
        Name nameDN = parser.parse(DN);
        // Parse the full name of the context in its namespace.
        Name baseList = parser.parse(ctx.getNameInNamespace());
        // To store our parsed RDN.
        results = parser.parse("");

        //get the relative portion of this identity. that is the change the identity from
        //a DN to a RDN. To do this we strip components until the DN equals the
        //name of the context
        while(nameDN.size() > 0 && !nameDN.equals(baseList)){
          // Delete the last value from the DN.
          String last = nameDN.remove(nameDN.size() - 1).toString();
          // Insert the last RDN at the beginning of the list, so they work back
          // to the left.
          results.add(0, last);
        }
      } catch (CommunicationException ce) {
        // Only communication failures propagate.
        throw new CSSCommunicationException(30L, 1006L, ce);
      } catch (Exception e) {
        // Other failures are logged, and whatever was built is returned, null if parsing failed
        // before the result was created.
        CSSLogger.error("Error while parsing RDN in NativeIdentity", e);
      }
      CSSLogger.trace("Parsed RDN::" + results);
      return results;
    }



    /**
     * Get the identity in text form.
     * @return the identity
     */
    public String toString()
    {
        return this.identity;
    }

    /**
     * Parse the identity in the String parameter. Sets the DN field.
     * @param str the Identity Plus String representation of the identity. E.g., cn=jdoe,o=example inc,c=US?USER
     * @throws CSSIllegalArgumentException Thrown if there is a problem parsing the identity String.
     * @throws CSSInvalidIdentityException Thrown if the identity is invalid.
     */
    protected void parseIdentity(String str,Locale locale) throws CSSIllegalArgumentException, CSSInvalidIdentityException
    {
        DN = CSSIdentityHelper.getId(locale, str);
    }
}
