/*
 * Runs the CopyTree command line against an in-memory LDAP server loaded from an LDIF resource,
 * then reads the directory directly: the application entry and its whole subtree now sit under the
 * other project, and the entry under the first project is gone.
 */
package com.brinera.css.spi.impl.nv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinera.stubs.ldap.LdapDirectoryHost;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;

import org.junit.Test;

/** The CopyTree command against the LDAP directory host (copytree.ldif). */
public class CopyTreeTest {

    private static final String PROJECTS = "ou=Projects,dc=css,dc=example,dc=com";

    @Test
    public void movesTheApplicationWithItsSubtreeToTheOtherProject() throws Exception {
        String ldif = new File(CopyTreeTest.class.getResource("copytree.ldif").toURI()).getPath();
        // Port 0 lets the server take any free port, so the real port is read back and passed to
        // the command as its second argument.
        InMemoryDirectoryServer server = LdapDirectoryHost.start(0, ldif);
        try {
            CopyTree.main(new String[] {"localhost", String.valueOf(server.getListenPort()),
                    "cn=root,dc=css,dc=example,dc=com", "Passw0rd"});

            String copy = "cn=HP:HPApp1,ou=%201119906494480.5," + PROJECTS;
            // The copied application plus its subtree make five entries, and the relationship
            // entry below it keeps its description.
            assertEquals(5, server.countEntriesBelow(copy));
            assertEquals("admin", server.getEntry("cn=911,cn=HP:0001,ou=RoleRelationships," + copy).getAttributeValue("description"));
            // The source application no longer resolves, so getEntry returns null: the tree was
            // moved, not only copied.
            assertNull(server.getEntry("cn=HP:HPApp1,ou=%201118092438019.51," + PROJECTS));
        } finally {
            // The server is shut down in finally, so a failed assertion still frees its port and
            // threads.
            server.shutDown(true);
        }
    }
}
