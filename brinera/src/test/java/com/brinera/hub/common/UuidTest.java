/*
 * Checks Uuid through main, by capturing standard output and expecting 25 distinct lines, and
 * through setAddress. The second test expects the address and number to appear in hex at the id's
 * end, and it calls Uuid.destroy in finally.
 */
package com.brinera.hub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class UuidTest {

    @Test
    public void mainPrintsTheRequestedNumberOfDistinctIds() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Uuid.main(new String[] {"25"});
        } finally {
            System.setOut(old);
        }
        // The \R pattern splits on any line break, so the count holds for both \n and \r\n output.
        String[] ids = buf.toString().trim().split("\\R");
        assertEquals(25, ids.length);
        Set<String> distinct = new HashSet<String>();
        for (String id : ids) {
            distinct.add(id);
        }
        assertEquals(25, distinct.size());
    }

    @Test
    public void idsCarryTheAddressGivenBySetAddress() throws Exception {
        try {
            Uuid.setAddress(new NodeAddr(InetAddress.getByAddress(new byte[] {10, 1, 2, 3}), 4660));
            String id = new Uuid(true).toString();
            assertTrue(id, id.endsWith("-1234-0a010203"));
        } finally {
            Uuid.destroy();
        }
    }
}
