/*
 * Stand-in for an Active Directory domain controller, for the MSAD provider (spi.impl.msad): the
 * UnboundID in-memory directory server with AD's schema (ad-schema.ldif), ActiveDirectoryInterceptor
 * for AD's behaviour. Paged results (1.2.840.113556.1.4.319) are the server's own.
 */
package com.brinera.stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Usage: ActiveDirectoryHost [port [ldif-file]]. The port defaults to the system property ad.port,
 * else 10390; the LDIF to ad-directory.ldif beside this class; port 0 picks a free port. The first
 * entry is the domain, whose objectSid (text form) is the domain SID. The system property
 * ad.maxValRange (default 1500, as in AD) caps the values of one attribute sent at once.
 */
public class ActiveDirectoryHost {

    public static final String LDIF = "ad-directory.ldif";

    /** milliseconds from 1601-01-01 to 1970-01-01 */
    private static final long EPOCH_1601 = 11644473600000L;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ad.port", "10390"));
        InMemoryDirectoryServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Active Directory stand-in " + server.getConnection().getRootDSE().getNamingContextDNs()[0]
                + " listening on ldap://localhost:" + server.getListenPort());
    }

    /** Starts the domain controller on localhost; ldif is a file, or null for the shipped one. */
    public static InMemoryDirectoryServer start(int port, String ldif) throws LDAPException, IOException, LDIFException {
        List<Entry> entries = LdapDirectoryHost.readLdif(ldif, LDIF);
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(entries.get(0).getDN());
        config.setListenerConfigs(LdapDirectoryHost.localhost(port));
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
                Schema.getSchema(ActiveDirectoryHost.class.getResourceAsStream("ad-schema.ldif"))));
        config.setPasswordAttributes("unicodePwd");
        ActiveDirectoryInterceptor interceptor = new ActiveDirectoryInterceptor(Integer.getInteger("ad.maxValRange", 1500));
        config.addInMemoryOperationInterceptor(interceptor);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        interceptor.setServer(server, entries.get(0).getAttributeValue("objectSid"));
        for (Entry entry : entries) {
            interceptor.create(entry);
        }
        server.addEntries(entries);
        server.startListening();
        return server;
    }

    /**
     * Binary form of a SID "S-1-5-21-...": revision, count of sub-authorities, the 48-bit
     * authority big-endian, then each sub-authority as 32 bits little-endian.
     */
    static byte[] sid(String text) {
        String[] parts = text.split("-");
        ByteBuffer sid = ByteBuffer.allocate(8 + 4 * (parts.length - 3)).order(ByteOrder.LITTLE_ENDIAN);
        sid.put((byte) Integer.parseInt(parts[1])).put((byte) (parts.length - 3));
        long authority = Long.parseLong(parts[2]);
        for (int shift = 40; shift >= 0; shift -= 8) {
            sid.put((byte) (authority >> shift));
        }
        for (int i = 3; i < parts.length; i++) {
            sid.putInt((int) Long.parseLong(parts[i]));
        }
        return sid.array();
    }

    /** AD time: 100 ns intervals since 1601-01-01. */
    static long fileTime(long millis) {
        return (millis + EPOCH_1601) * 10000;
    }
}
