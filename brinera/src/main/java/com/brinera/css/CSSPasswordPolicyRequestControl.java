/*
 * A JNDI LDAP request control with a fixed OID and no encoded value. getPasswordPolicy attaches a
 * non-critical instance to the context as the only request control for its policy search.
 */
package com.brinera.css;

import javax.naming.ldap.Control;

/**
 * <p>Defines the OID for the password policy request control.</p>
 */
public class CSSPasswordPolicyRequestControl implements Control {
	private static final long serialVersionUID = 1L;
	public static final String PASSWORD_POLICY_REQUEST_CONTROL = "2.16.840.1.113894.1.8.29";
	
	private boolean critical;
	
	public CSSPasswordPolicyRequestControl() {
		
		this(false);
	}

	public CSSPasswordPolicyRequestControl(boolean critical) {
		
		setCritical(critical);
	}
	public String getID() {
		
		return PASSWORD_POLICY_REQUEST_CONTROL;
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
