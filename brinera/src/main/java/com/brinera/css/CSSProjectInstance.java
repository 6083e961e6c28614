package com.brinera.css;

/**
 * Represents a project instance.
 *
 */
public class CSSProjectInstance {


	/**
	 * Creates a project instance with the given project id
	 * @param instanceId , string stored as the project id
	 */
	public CSSProjectInstance(String instanceId) {

		projectId = instanceId;
	}


	/**
	 * This field is package-private, so classes in com.brinera.css can read or change it without
	 * going through the getter.
	 */
	String projectId=null;

    /**
     * This method is used to get project id for the instance.
     *  @return returns a string value of project id.
     */
	public String getProjectId() {

		return projectId;
	}

}
