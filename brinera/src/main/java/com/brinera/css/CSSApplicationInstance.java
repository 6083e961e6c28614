package com.brinera.css;

import java.io.InputStream;

/**
 * An application instance registered with CSS: its id and name, the product (code and version) it
 * belongs to, the project holding it, and who registered it.
 */
public class CSSApplicationInstance {

	private String id;
	private String name;
	private String productCode;
	private String productVersion;
	private String projectId;
	private String projectName;
	private String appOwner;
	private String creatorIdentity;
	private InputStream productRegFile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	/**
	 * The product type joins code and version with a hyphen, e.g. "HUB" and "11.1.2" give
	 * "HUB-11.1.2", the form role product types take.
	 */
	public String getProductType() {
		return productCode + "-" + productVersion;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAppOwner() {
		return appOwner;
	}

	public void setAppOwner(String appOwner) {
		this.appOwner = appOwner;
	}

	public String getCreatorIdentity() {
		return creatorIdentity;
	}

	public void setCreatorIdentity(String creatorIdentity) {
		this.creatorIdentity = creatorIdentity;
	}

	/**
	 * The product's role registration file, read when the roles of a re-registered product are
	 * loaded.
	 */
	public InputStream getProductRegFile() {
		return productRegFile;
	}

	public void setProductRegFile(InputStream productRegFile) {
		this.productRegFile = productRegFile;
	}
}
