/*
 * Holds an application's identifying strings as a mutable bean. Each field starts as an empty
 * string and is replaced by its setter with the value as given, null included, so a getter called
 * before its setter returns "" rather than null.
 */
package com.brinera.css.datastructures;

import com.brinera.css.common.CSSApplicationInfoIF;

public class CSSApplicationInfo implements CSSApplicationInfoIF {
	private String applicationId = "";
	private String applicationName = "";
	private String applicationVersion = "";
	private String productCode = "";
	private String productType = "";
	private String creatorIdentity = "";

	public String getAppId() {
		return this.applicationId;
	}

	public String getAppName() {
		return this.applicationName;
	}

	public String getAppVersion() {
		return this.applicationVersion;
	}

	public String getProductCode() {
		return this.productCode;
	}

	public String getCreatorIdentity() {
		return this.creatorIdentity;
	}

	/**
	 * Built on each call rather than stored: the product code and version are joined by a hyphen,
	 * so "ab" and "1.0" give "ab-1.0", and two unset fields give "-".
	 */
	public String getProductType() {
		return this.productCode + "-" + this.applicationVersion;
	}

	public void setApplicationId(String appId) {
		this.applicationId = appId;
	}

	public void setApplicationName(String appName) {
		this.applicationName = appName;
	}

	public void setApplicationVersion(String appVersion) {
		this.applicationVersion = appVersion;
	}

	public void setProductCode(String pCode) {
		this.productCode = pCode;
	}
	public void setCreatorIdentity(String creatorIdentity) {
		this.creatorIdentity = creatorIdentity;
	}
}
