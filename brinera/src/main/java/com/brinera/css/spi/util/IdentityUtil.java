package com.brinera.css.spi.util;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;

import java.util.Map;

import javax.naming.NamingException;

public class IdentityUtil
{

    private String identityPrefix = null;
    private String identityAttribute = null;
    private IdentityToString toStringUtil = null;

    private String CLASS_NAME = this.getClass().getName();

    public IdentityUtil(String pType, String identAttr, boolean binary)
    {
        String methodName = CSSLog.getMethodName("IdentityUtil");
        long methodEnterTime = CSSLog.entering(null, CLASS_NAME, methodName, pType, identAttr, Boolean.valueOf(binary));

        identityAttribute = (identAttr.equals("ORCLGUID")) ? "orclguid" : identAttr;
        // the prefix keeps the attribute name as passed in
        identityPrefix = pType + "://" + identAttr + "=";

        if(binary)
            toStringUtil = new ByteIdentity();
        else
            toStringUtil = new StringIdentity();

        CSSLog.exiting(CLASS_NAME, methodName, methodEnterTime, toStringUtil);
    }


    public static boolean isNativeIdentity(String identity)
    {
        // Compares the text before the first colon without regard to case. An identity with no
        // colon makes indexOf return -1, and substring then throws.
        return identity.substring(0, identity.indexOf(":")).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE);
    }


    public String composeIdentity(String uid, String pName)
    {
        return identityPrefix + uid + "?" + pName;
    }

    public String composeIdentity(Map context,
                                  CSSAttributes attComposeIdentity,
                                  String pName,
                                  String pType)
    throws CSSInvalidIdentityException, NamingException
    {
        String methodName = CSSLog.getMethodName("composeIdentity");
        long methodEnterTime = CSSLog.entering(context, CLASS_NAME, methodName, attComposeIdentity, pName, pType);

        CSSAttribute attr = attComposeIdentity.get(identityAttribute);
        // A missing attribute, or one whose value is null, is rejected with
        // CSSInvalidIdentityException, which names the attribute that was looked up.
        if(attr == null || attr.get() == null)
        {
            throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
                                                  "370",
                                                  identityAttribute);
        }

        String identityString = composeIdentity(toStringUtil.toString(attr.get()), pType);

        CSSLog.exiting(context, CLASS_NAME, methodName, methodEnterTime, identityString);
        return identityString;
    }

    public IdentityToString getToStringUtil()
    {
        return toStringUtil;
    }
}
