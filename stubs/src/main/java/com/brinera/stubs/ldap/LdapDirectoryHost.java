/*
 * Host for the external LDAP directory the LDAP provider (spi.impl.ldap) talks to: the UnboundID
 * in-memory directory server, listening on localhost, loaded from an LDIF file.
 */
package com.brinera.stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldif.LDIFException;
import com.unboundid.ldif.LDIFReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Usage: LdapDirectoryHost [port [ldif-file]]. The port defaults to the system property
 * ldap.port, else 10389; the LDIF to ldap-directory.ldif beside this class. Port 0 picks a free
 * port. The first entry of the LDIF is the base DN.
 */
public class LdapDirectoryHost {

    public static final String LDIF = "ldap-directory.ldif";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ldap.port", "10389"));
        InMemoryDirectoryServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("LDAP directory " + server.getConnection().getRootDSE().getNamingContextDNs()[0]
                + " listening on ldap://localhost:" + server.getListenPort());
    }

    /** Starts the directory on localhost; ldif is a file, or null for the shipped one. */
    public static InMemoryDirectoryServer start(int port, String ldif) throws LDAPException, IOException, LDIFException {
        List<Entry> entries = readLdif(ldif, LDIF);
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(entries.get(0).getDN());
        config.setListenerConfigs(localhost(port));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.addEntries(entries);
        server.startListening();
        return server;
    }

    static InMemoryListenerConfig localhost(int port) throws LDAPException {
        return InMemoryListenerConfig.createLDAPConfig("LDAP", InetAddress.getLoopbackAddress(), port, null);
    }

    /** Reads the LDIF file ldif, or the resource named resource beside this class. */
    static List<Entry> readLdif(String ldif, String resource) throws IOException, LDIFException {
        InputStream in = (ldif != null) ? new FileInputStream(ldif) : LdapDirectoryHost.class.getResourceAsStream(resource);
        List<Entry> entries = new ArrayList<Entry>();
        try (LDIFReader reader = new LDIFReader(in)) {
            for (Entry entry = reader.readEntry(); entry != null; entry = reader.readEntry()) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
