/*
 * A JNDI LDAP control that reports a fixed password-policy OID, carries no encoded value, and is
 * non-critical unless constructed otherwise; CSSPasswordPolicy reuses its OID constant.
 */
package com.brinera.css;

import javax.naming.ldap.Control;

/**
 * <p>Defines the OID for the password policy check control.</p>
 */
public class CSSPasswordPolicyControl implements Control {
	private static final long serialVersionUID = 1L;
	public static final String PASSWORD_POLICY_CONTROL = "2.16.840.1.113894.1.8.6";
	private boolean critical;

	public CSSPasswordPolicyControl() {

		this(false);
	}

	public CSSPasswordPolicyControl(boolean critical) {

		setCritical(critical);
	}
	public String getID() {

		return PASSWORD_POLICY_CONTROL;
	}

	public boolean isCritical() {

		return critical;
	}

	public void setCritical( boolean b) {

		critical = b;
	}

	public byte[] getEncodedValue() {

		return null;
	}
}
