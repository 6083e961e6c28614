/*
 * Stand-in for what an Active Directory domain controller does beyond plain LDAP that the MSAD
 * provider (spi.impl.msad) reads: ranged retrieval of multi-valued attributes ("member;range=0-999"),
 * the constructed attribute primaryGroupToken, unicodePwd never returned, AD's bind errors
 * ("AcceptSecurityContext error, data 52e", 533, 775, 701, 532, 773) from the account's state, and
 * the values AD gives users and groups when they are created (objectGUID, objectSid, pwdLastSet).
 */
package com.brinera.stubs.ldap;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ActiveDirectoryInterceptor extends InMemoryOperationInterceptor {

    static final int ACCOUNTDISABLE = 0x2;
    static final int LOCKOUT = 0x10;
    static final int DONT_EXPIRE_PASSWORD = 0x10000;
    static final int PASSWORD_EXPIRED = 0x800000;
    static final long NEVER = Long.MAX_VALUE;

    private static final String RANGES = "ad.ranges";
    private static final String PLAIN = "ad.plain";

    private static final int FIRST_RID = 1100;

    private final int maxValRange;
    private InMemoryDirectoryServer server;
    /** the domain SID, as text: S-1-5-21-... */
    private String domainSid;
    private int nextRid = FIRST_RID;

    /** maxValRange: the most values of one attribute sent in one reply (AD's MaxValRange). */
    public ActiveDirectoryInterceptor(int maxValRange) {
        this.maxValRange = maxValRange;
    }

    void setServer(InMemoryDirectoryServer server, String domainSid) {
        this.server = server;
        this.domainSid = domainSid;
    }

    /**
     * Gives users and groups what AD gives them on creation: an objectGUID, an objectSid (the
     * domain SID and the next relative id) and, for users, pwdLastSet now. An objectSid written as
     * text is stored in binary form.
     */
    synchronized void create(Entry entry) throws LDAPException {
        String sid = entry.getAttributeValue("objectSid");
        if (sid != null && sid.startsWith("S-")) {
            entry.setAttribute("objectSid", ActiveDirectoryHost.sid(sid));
        }
        if (!entry.hasObjectClass("user") && !entry.hasObjectClass("group")) {
            return;
        }
        if (sid == null) {
            entry.setAttribute("objectSid", ActiveDirectoryHost.sid(domainSid + "-" + nextRid++));
        }
        if (!entry.hasAttribute("objectGUID")) {
            UUID guid = UUID.nameUUIDFromBytes(entry.getParsedDN().toNormalizedString().getBytes(StandardCharsets.UTF_8));
            entry.setAttribute("objectGUID", ByteBuffer.allocate(16).putLong(guid.getMostSignificantBits())
                    .putLong(guid.getLeastSignificantBits()).array());
        }
        if (entry.hasObjectClass("user") && !entry.hasAttribute("pwdLastSet")) {
            entry.setAttribute("pwdLastSet", String.valueOf(ActiveDirectoryHost.fileTime(System.currentTimeMillis())));
        }
    }

    /** An entry added over LDAP is created as AD creates it. */
    @Override
    public void processAddRequest(InMemoryInterceptedAddRequest request) throws LDAPException {
        Entry entry = request.getRequest().toEntry();
        create(entry);
        request.setRequest(new AddRequest(entry, request.getRequest().getControls()));
    }

    /**
     * Asks the directory for the whole attribute where a range of it is requested, and notes the
     * ranges and the attributes requested whole (null: all user attributes) for processSearchEntry.
     */
    @Override
    public void processSearchRequest(InMemoryInterceptedSearchRequest request) {
        Map<String, long[]> ranges = new HashMap<String, long[]>();
        List<String> plain = new ArrayList<String>();
        List<String> sent = new ArrayList<String>();
        List<String> requested = request.getRequest().getAttributeList();
        for (String name : requested) {
            String base = Attribute.getBaseName(name);
            long[] range = null;
            for (String option : Attribute.getOptions(name)) {
                if (option.toLowerCase(Locale.ROOT).startsWith("range=")) {
                    String[] bounds = option.substring(6).split("-", 2);
                    range = new long[] { Long.parseLong(bounds[0]), "*".equals(bounds[1]) ? -1 : Long.parseLong(bounds[1]) };
                }
            }
            if (range != null) {
                ranges.put(base.toLowerCase(Locale.ROOT), range);
            } else {
                plain.add(name.toLowerCase(Locale.ROOT));
            }
            sent.add(range != null ? base : name);
        }
        request.setProperty(RANGES, ranges);
        request.setProperty(PLAIN, (requested.isEmpty() || requested.contains("*")) ? null : plain);
        if (!ranges.isEmpty()) {
            SearchRequest changed = request.getRequest().duplicate();
            changed.setAttributes(sent);
            request.setRequest(changed);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processSearchEntry(InMemoryInterceptedSearchEntry result) {
        Map<String, long[]> ranges = (Map<String, long[]>) result.getProperty(RANGES);
        List<String> plain = (List<String>) result.getProperty(PLAIN);
        Entry entry = result.getSearchEntry().duplicate();
        entry.removeAttribute("unicodePwd");
        for (Attribute attribute : new ArrayList<Attribute>(entry.getAttributes())) {
            String base = attribute.getBaseName().toLowerCase(Locale.ROOT);
            if (base.equals("objectclass")) {
                continue;
            }
            long[] range = (ranges == null) ? null : ranges.get(base);
            boolean whole = plain == null || plain.contains(base);
            if (range == null && (!whole || attribute.size() <= maxValRange)) {
                continue;
            }
            entry.removeAttribute(attribute.getName());
            if (whole && attribute.size() <= maxValRange) {
                entry.addAttribute(attribute);
            }
            if (range != null) {
                addRange(entry, attribute, range[0], range[1]);
            } else {
                addRange(entry, attribute, 0, maxValRange - 1);
            }
        }
        if (plain != null && plain.contains("primarygrouptoken")) {
            Entry stored = getEntry(entry.getDN());
            if (stored != null && stored.hasObjectClass("group") && stored.hasAttribute("objectSid")) {
                entry.addAttribute("primaryGroupToken", String.valueOf(rid(stored.getAttributeValueBytes("objectSid"))));
            }
        }
        result.setSearchEntry(entry);
    }

    /**
     * Adds the values low..high (high -1: to the end) of attribute, at most maxValRange of them,
     * as "name;range=low-high", or "name;range=low-*" when they reach the last value.
     */
    private void addRange(Entry entry, Attribute attribute, long low, long high) {
        ASN1OctetString[] values = attribute.getRawValues();
        if (low >= values.length) {
            return;
        }
        long last = Math.min(values.length - 1, low + maxValRange - 1);
        if (high >= 0) {
            last = Math.min(last, high);
        }
        String name = attribute.getBaseName() + ";range=" + low + "-" + (last == values.length - 1 ? "*" : String.valueOf(last));
        entry.addAttribute(new Attribute(name, Arrays.copyOfRange(values, (int) low, (int) last + 1)));
    }

    /**
     * A wrong password gives AD's "data 52e"; a right one for an account that may not log on
     * gives the code of its state.
     */
    @Override
    public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
        String dn = result.getRequest().getBindDN();
        BindResult bind = result.getResult();
        String data = null;
        if (dn.length() == 0) {
            return;
        }
        if (bind.getResultCode() == ResultCode.INVALID_CREDENTIALS) {
            data = "52e";
        } else if (bind.getResultCode() == ResultCode.SUCCESS) {
            data = accountRestriction(getEntry(dn));
        }
        if (data != null) {
            result.setResult(new BindResult(bind.getMessageID(), ResultCode.INVALID_CREDENTIALS,
                    "80090308: LdapErr: DSID-0C09044E, comment: AcceptSecurityContext error, data " + data + ", v4563", null, null, null));
        }
    }

    /** The AD code of the reason a user may not log on, or null. */
    String accountRestriction(Entry user) {
        if (user == null || !user.hasObjectClass("user")) {
            return null;
        }
        long control = value(user, "userAccountControl", 0);
        long now = ActiveDirectoryHost.fileTime(System.currentTimeMillis());
        long expires = value(user, "accountExpires", 0);
        long pwdLastSet = value(user, "pwdLastSet", now);
        if ((control & ACCOUNTDISABLE) != 0) {
            return "533";
        }
        if ((control & LOCKOUT) != 0 || value(user, "lockoutTime", 0) > 0) {
            return "775";
        }
        if (expires != 0 && expires != NEVER && expires < now) {
            return "701";
        }
        if (pwdLastSet == 0) {
            return "773";
        }
        if ((control & DONT_EXPIRE_PASSWORD) == 0) {
            long maxPwdAge = Math.abs(maxPwdAge(user));
            if ((control & PASSWORD_EXPIRED) != 0 || (maxPwdAge != 0 && pwdLastSet + maxPwdAge < now)) {
                return "532";
            }
        }
        return null;
    }

    /** maxPwdAge of the domain above the entry, 0 when none is set. */
    private long maxPwdAge(Entry entry) {
        try {
            for (DN dn = entry.getParsedDN().getParent(); dn != null; dn = dn.getParent()) {
                Entry domain = getEntry(dn.toString());
                if (domain != null && domain.hasAttribute("maxPwdAge")) {
                    return value(domain, "maxPwdAge", 0);
                }
            }
        } catch (LDAPException e) {
            // an unparsable DN has no domain
        }
        return 0;
    }

    private Entry getEntry(String dn) {
        try {
            return server.getEntry(dn);
        } catch (LDAPException e) {
            return null;
        }
    }

    private static long value(Entry entry, String name, long absent) {
        Long value = entry.getAttributeValueAsLong(name);
        return (value == null) ? absent : value.longValue();
    }

    /** The relative id: the last sub-authority of a binary SID, little-endian. */
    static long rid(byte[] sid) {
        int at = sid.length - 4;
        return (sid[at] & 0xFFL) | (sid[at + 1] & 0xFFL) << 8 | (sid[at + 2] & 0xFFL) << 16 | (sid[at + 3] & 0xFFL) << 24;
    }
}
