/*
 * Checks how CSS exceptions build their error code and message. The context form takes them from
 * the context's operationKey and a three-digit code. The numeric form takes them from an area
 * code, an error code and message-key arguments.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;

import com.brinera.css.common.configuration.CSSConfigurationException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class CSSExceptionTest {

    @Test
    public void contextFormTakesItsMessageFromTheOperationAndCode() {
        Map<String, String> context = new HashMap<String, String>();
        context.put("operationKey", "INIT");
        // The code "016" becomes EPMCSS-00016, padded to five digits, and the operationKey INIT
        // shows up as "Initialize" in the expected message.
        CSSException e = new CSSConfigurationException(context, "Test", "start", "016", "Native Directory");
        assertEquals("EPMCSS-00016", e.getErrorCode());
        assertEquals("EPMCSS-00016: Initialize: configuration error (provider name Native Directory)", e.getMessage());
    }

    @Test
    public void numericFormTakesItsMessageFromTheAreaWithTranslatedArguments() {
        // The argument is a message key; the expected text shows it translated, with the error
        // code first and the area code second.
        CSSException e = new CSSIllegalArgumentException(25L, 1001L, new String[] {"error.css.arg.loginName"});
        assertEquals("1001:25:CSS API error: login name", e.getMessage());
        assertEquals(25L, e.getCSSAreaCode());
        assertEquals(1001L, e.getCSSErrorCode());
    }

    @Test
    public void numericFormGivesItsMessageForALocaleToo() {
        CSSException e = new CSSIllegalArgumentException(25L, 1001L, new String[] {"error.css.arg.loginName"});
        assertEquals("1001:25:CSS API error: login name", e.getMessage(Locale.ENGLISH));
    }
}
