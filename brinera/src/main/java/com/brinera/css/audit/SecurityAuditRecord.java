package com.brinera.css.audit;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One security audit record: who acted, from which host, and the events of the operation. The
 * attributes added with addAuditRecordAttribute belong to the next event written, and each event
 * takes them along. doAudit writes the events through CSSLog, one line each, and empties the
 * record, so a record can be written again for the next object of a batch.
 */
public class SecurityAuditRecord
{
    private static final String CLASS_NAME = SecurityAuditRecord.class.getName();

    private String userName;
    private String userIdentity;
    private String host;
    private StringBuilder attributes = new StringBuilder();
    private List<String> events = new ArrayList<String>();

    /**
     * For authentication, where the user is known only from the audit call.
     */
    public SecurityAuditRecord(Map context, String host)
    {
        this.host = host;
    }

    public SecurityAuditRecord(Map context, CSSPrincipalIF principal, String host)
    {
        this.host = host;
        if (principal != null)
        {
            this.userName = principal.getName();
            this.userIdentity = principal.getIdentity();
        }
    }

    public SecurityAuditRecord(Locale locale, CSSPrincipalIF principal, String host)
    {
        this((Map)null, principal, host);
    }

    /**
     * A changed value: the new one, the old one, or both; null stands for none.
     */
    public void addAuditRecordAttribute(String name, String newValue, String oldValue)
    {
        if (attributes.length() > 0)
        {
            attributes.append(", ");
        }
        attributes.append(name).append(": new=").append(newValue).append(" old=").append(oldValue);
    }

    /**
     * True while attributes wait for their event.
     */
    public boolean loadedAuditRecordAttributes()
    {
        return (attributes.length() > 0);
    }

    public void auditAuthenticate(String userName, String providerName, String message)
    {
        setUser(userName);
        addEvent("Authenticate", "User", userName + "@" + providerName, message);
    }

    public void auditAuthenticateFailure(String userName, String userId, CSSException ce)
    {
        setUser(userName);
        if (this.userIdentity == null)
        {
            this.userIdentity = userId;
        }
        addEvent("Authenticate Failure", "User", userName,
                 (ce != null) ? ce.getMessage() : null);
    }

    public void auditUser(String action, String userName, String providerName, String message)
    {
        addEvent(action, "User", userName + "@" + providerName, message);
    }

    public void auditGroup(String action, String groupName, String providerName, String message)
    {
        addEvent(action, "Group", groupName + "@" + providerName, message);
    }

    public void auditRole(String action, String product, String roleName, String message)
    {
        addEvent(action, "Role", roleName + " (" + product + ")", message);
    }

    public void auditApplication(String action, String product, String appName, String message)
    {
        addEvent(action, "Application", appName + " (" + product + ")", message);
    }

    public void auditDelegatedList(String action, String listName, String message)
    {
        addEvent(action, "Delegated List", listName, message);
    }

    public void auditProvisionInfo(Collection<String> roles, String appName, boolean isUser,
                                   String name, String providerName)
    {
        addEvent("Provision", (isUser ? "User" : "Group"), name + "@" + providerName,
                 "application=" + appName + " roles=" + roles);
    }

    public void auditDeProvisionInfo(Collection<String> roles, String appName, boolean isUser,
                                     String name, String providerName)
    {
        addEvent("Deprovision", (isUser ? "User" : "Group"), name + "@" + providerName,
                 "application=" + appName + " roles=" + roles);
    }

    /**
     * Writes the events with the user, host and operation code of the context, then empties the
     * record. Attributes added after the last event are written on their own line.
     */
    public void doAudit(Map context)
    {
        if (loadedAuditRecordAttributes())
        {
            addEvent(null, null, null, null);
        }
        String prefix = "Audit: user=" + userName + " identity=" + userIdentity + " host=" + host
                        + " operation=" + CSSLog.getOperationCode(context) + " ";
        for (int i = 0; i < events.size(); i++)
        {
            CSSLog.log(CLASS_NAME, "doAudit", prefix + events.get(i));
        }
        events.clear();
    }

    public void doAudit()
    {
        doAudit(null);
    }

    private void setUser(String name)
    {
        if (this.userName == null)
        {
            this.userName = name;
        }
    }

    private void addEvent(String action, String type, String name, String message)
    {
        StringBuilder event = new StringBuilder();
        event.append("event=").append(action).append(" type=").append(type).append(" name=").append(name);
        if (message != null)
        {
            event.append(" message=").append(message);
        }
        if (loadedAuditRecordAttributes())
        {
            event.append(" attributes=[").append(attributes).append("]");
            attributes.setLength(0);
        }
        events.add(event.toString());
    }
}
