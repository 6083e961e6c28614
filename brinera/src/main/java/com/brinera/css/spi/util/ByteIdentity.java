/*
 * Renders a binary identifier as a string in which each byte becomes a backslash plus two
 * lowercase hex digits; toString casts its argument to byte[] and delegates to GUIDtoString. For
 * example, bytes 0x0A and 0xFF give \0a\ff.
 */
package com.brinera.css.spi.util;

import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

public class ByteIdentity implements IdentityToString  {

    private static final String CLASS_NAME = ByteIdentity.class.getName();

    public ByteIdentity() {
    };
        
    public String toString(Object o){
	return GUIDtoString((byte[])o);
    };
    
    /*
     * Utility routine to convert a binary guid to its backslash-escaped hex string form
     */
    public  String GUIDtoString(byte[] GUID) {

        Map ec = new HashMap();
        final String METHOD_NAME = CSSLog.getMethodName("GUIDtoString");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {GUID});
        // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff rather than
        // ffffffff; an empty array throws here on index 0.
        String byteGUID = "\\"+AddLeadingZero(GUID[0] & 0xFF);

        for (int c=1;c < GUID.length;c++) {
            byteGUID = byteGUID + "\\" + AddLeadingZero(GUID[c] & 0xFF);
        }
	CSSLog.exiting(ec, CLASS_NAME,
            METHOD_NAME,ts,  byteGUID);
        return byteGUID;
    }


    private String AddLeadingZero(int k) {
        return (k<=0xF)?"0"+ Integer.toHexString(k):Integer.toHexString(k);
    }
}
