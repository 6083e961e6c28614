package com.brinera.css.common;

/**
 * Represents the user role information consisting of application id and roles.
 */
public class CSSRoleInfo {

    private String [] roleIdentities = null;
    private String appId = null;

    /**
     * Constructs a user role info.
     * 
     * @param appId application id
     * @param roleIdentities role identities
     */
    public CSSRoleInfo(String appId, String[] roleIdentities){
        this.appId = appId;
        // The array is kept as passed, so later changes by the caller show through getRoles.
        this.roleIdentities = roleIdentities;
    }

    /**
     * Returns the application id
     * 
     * @return application id
     */
    public String getAppId(){
        return(appId);
    }

    /**
     * Returns the role identities
     * 
     * @return role identities
     */
    public String[] getRoles(){
        // Returns the held array itself, which may be null.
        return(roleIdentities);
    }
}
