package com.brinera.css.common.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Chooses an Active Directory domain controller through DNS: the SRV records of
 * DNS_SERVICE_NAME ("_ldap._tcp") in the domain that the DNS URL names. The DNS URL is either a
 * domain ("example.com", asked of the system's name servers) or a JNDI DNS URL naming the name
 * server and the domain ("dns://localhost:53/example.com").
 */
public class MSADConfiguration {

    /** The port domain controllers serve LDAP over SSL on; SRV records name only the plain one. */
    private static final int SSL_PORT = 636;

    /**
     * Returns "ldap://host:port" of the domain controller to use, or null when DNS names none.
     */
    public static String getSelectedDCUrl(Map context, String dnsurl, boolean isSSLEnabled) {
        return selectDC(dnsurl, null, isSSLEnabled);
    }

    /**
     * Returns "ldap://host:port/baseDN" of a domain controller other than the one of
     * nonWorkingURL, or null when DNS names no other. The base DN is the one of nonWorkingURL (an
     * LDAP URL or a bare DN); without one it is made from the domain, "dc=example,dc=com".
     */
    public static String getSelectedDCUrlWithBasedn(Map context, String dnsurl, String nonWorkingURL, boolean isSSLEnabled) {
        String dcUrl = selectDC(dnsurl, nonWorkingURL, isSSLEnabled);
        if (dcUrl == null) {
            return null;
        }
        String baseDN = null;
        if (nonWorkingURL != null && nonWorkingURL.indexOf("://") >= 0) {
            int slash = nonWorkingURL.indexOf('/', nonWorkingURL.indexOf("://") + 3);
            if (slash >= 0) {
                baseDN = nonWorkingURL.substring(slash + 1);
            }
        } else {
            baseDN = nonWorkingURL;
        }
        if (baseDN == null || baseDN.trim().length() == 0) {
            baseDN = "dc=" + getDomain(dnsurl).replace(".", ",dc=");
        }
        return dcUrl + "/" + baseDN;
    }

    /**
     * Orders the SRV records by priority, lowest first, then by weight, highest first, and takes
     * the first whose host and port differ from those of nonWorkingURL.
     */
    private static String selectDC(String dnsurl, String nonWorkingURL, boolean isSSLEnabled) {
        try {
            if (dnsurl == null || dnsurl.trim().length() == 0) {
                return null;
            }
            dnsurl = dnsurl.trim();
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
            String name = CSSConfigurationDefaults.DNS_SERVICE_NAME + "." + dnsurl;
            if (dnsurl.startsWith("dns:")) {
                env.put(Context.PROVIDER_URL, dnsurl);
                name = CSSConfigurationDefaults.DNS_SERVICE_NAME;
            }
            List<String[]> records = new ArrayList<String[]>();
            DirContext dns = new InitialDirContext(env);
            try {
                Attribute srv = dns.getAttributes(name, new String[] { "SRV" }).get("SRV");
                if (srv == null) {
                    return null;
                }
                // each value is "priority weight port target"
                NamingEnumeration values = srv.getAll();
                while (values.hasMore()) {
                    String[] record = values.next().toString().trim().split("\\s+");
                    if (record.length == 4) {
                        records.add(record);
                    }
                }
            } finally {
                dns.close();
            }
            Collections.sort(records, new Comparator<String[]>() {
                public int compare(String[] a, String[] b) {
                    int byPriority = Integer.parseInt(a[0]) - Integer.parseInt(b[0]);
                    return byPriority != 0 ? byPriority : Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
                }
            });
            String nonWorking = (nonWorkingURL == null) ? "" : nonWorkingURL.toLowerCase();
            for (String[] record : records) {
                String host = record[3].endsWith(".") ? record[3].substring(0, record[3].length() - 1) : record[3];
                String dcUrl = "ldap://" + host + ":" + (isSSLEnabled ? SSL_PORT : Integer.parseInt(record[2]));
                if (!nonWorking.startsWith(dcUrl.toLowerCase() + "/") && !nonWorking.equals(dcUrl.toLowerCase())) {
                    return dcUrl;
                }
            }
            return null;
        } catch (NamingException e) {
            // the callers report that no domain controller could be chosen
            return null;
        }
    }

    /** The domain a DNS URL names: "example.com" for "dns://localhost:53/example.com". */
    private static String getDomain(String dnsurl) {
        String domain = dnsurl.trim();
        if (domain.startsWith("dns:")) {
            domain = domain.substring(domain.lastIndexOf('/') + 1);
        }
        return domain;
    }
}
