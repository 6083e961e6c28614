/*
 * Adds three settings specific to an Active Directory provider: the password-expiry warning limit,
 * whether that warning is shown, and whether custom primary groups are resolved.
 */
package com.brinera.css.common.dto;

/**
 * The settings of an Active Directory provider.
 */
public class AdDTO extends ProviderDTO {

	/**
	 * Kept as text; no parsing or range check is done here.
	 */
	private String passwordExpiryWarningLimit;
	private boolean showPasswordExpiryWarning;
	private boolean resolveCustomPrimaryGroups;

	public String getPasswordExpiryWarningLimit() {
		return passwordExpiryWarningLimit;
	}

	public void setPasswordExpiryWarningLimit(String passwordExpiryWarningLimit) {
		this.passwordExpiryWarningLimit = passwordExpiryWarningLimit;
	}

	public boolean isShowPasswordExpiryWarning() {
		return showPasswordExpiryWarning;
	}

	public void setShowPasswordExpiryWarning(boolean showPasswordExpiryWarning) {
		this.showPasswordExpiryWarning = showPasswordExpiryWarning;
	}

	public boolean isResolveCustomPrimaryGroups() {
		return resolveCustomPrimaryGroups;
	}

	public void setResolveCustomPrimaryGroups(boolean resolveCustomPrimaryGroups) {
		this.resolveCustomPrimaryGroups = resolveCustomPrimaryGroups;
	}
}
