/*
 * Stores a provider-internal identity, a CSS identity and a CSS login name as a mutable value
 * object implementing ExternalLink.
 */
package com.brinera.css.spi.impl.nv;

/** User and Group instances can set External link. This External Link will be used while creating
* UUID of an object
*/
public class ExternalLinkImpl implements ExternalLink {

    private String internalIdentity = null;
    private String cssIdentity = null;
    private String cssLoginName = null;

    public ExternalLinkImpl() {
        super();
    }
    /**
     * Leaves the login name null; it can only be set through setCSSLoginName.
     */
    public ExternalLinkImpl(String provInternalId, String cssId) {
        this();
        this.internalIdentity = provInternalId;
        this.cssIdentity = cssId;
    }

    public void setInternalIdentity(String value) {
        this.internalIdentity = value;
    }

    public String getInternalIdentity() {
        return this.internalIdentity;
    }

    public void setCSSIdentity(String cssIdentity) {
        this.cssIdentity = cssIdentity;
    }

    public String getCSSIdentity() {
        return this.cssIdentity;
    }

    public String getCSSLoginName() {
        return this.cssLoginName;
    }

    public void setCSSLoginName(String cssLoginName) {
        this.cssLoginName = cssLoginName;
    }

    /**
     * Prints the instance hash and the two identities but not the login name, for example
     * "External Link(inst=123) internal identity=u1 css identity=c1"; null fields print as null.
     */
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("External Link");
        sbuf.append("(inst=");
        sbuf.append(this.hashCode());
        sbuf.append(") ");
        sbuf.append("internal identity=");
        sbuf.append(this.internalIdentity);
        sbuf.append(' ');
        sbuf.append("css identity=");
        sbuf.append(this.cssIdentity);
        return sbuf.toString();
    }
}
