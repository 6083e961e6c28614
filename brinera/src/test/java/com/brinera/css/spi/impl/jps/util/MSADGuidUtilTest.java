/*
 * Checks that a 32-digit hex GUID string comes back as escaped bytes in AD order, and that a
 * shorter string comes back unchanged.
 */
package com.brinera.css.spi.impl.jps.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MSADGuidUtilTest {

    @Test
    public void thirtyTwoHexDigitsBecomeADsByteOrderOthersStayAsGiven() {
        // The first four bytes come out reversed (00 11 22 33 becomes 33 22 11 00), each of the
        // next two byte pairs is swapped, and the last eight bytes keep their order.
        assertEquals("\\33\\22\\11\\00\\55\\44\\77\\66\\88\\99\\aa\\bb\\cc\\dd\\ee\\ff",
            MSADGuidUtil.getObjectGUIDAsOctateString("00112233445566778899aabbccddeeff"));
        assertEquals("0011", MSADGuidUtil.getObjectGUIDAsOctateString("0011"));
    }
}
