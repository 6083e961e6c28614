/*
 * Carries one row of a provisioning report: name, provider name and role name are fixed at
 * construction, while the role inheritance paths and direct-role flag are filled in later through
 * setters.
 */
package com.brinera.css.common;

import com.brinera.css.cache.CacheNodeIF;

import java.util.ArrayList;

public class ProvisionReportEntry { 
    
    //common used fields
    private String name = null;
    private String providerName = null;
    
    
    //user/group specific fields
    private String roleName = null;
    
    //role specific fields
    private ArrayList<ArrayList<CacheNodeIF>> inheritanceList = null;
    private boolean isDirectRole = false;
    
    /**
     * Any argument may be null; nothing is checked.
     */
    public ProvisionReportEntry(String name, String providerName, String roleName) {
        this.name = name;
        this.providerName = providerName;
        this.roleName = roleName;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getProviderName() {
        return this.providerName;
    }
    
    public String getRoleName() {
        return this.roleName;
    }
    
    /**
     * Null until setInheritanceList is called; the list is stored and returned as given, so
     * callers share it and can change it.
     */
    public ArrayList<ArrayList<CacheNodeIF>> getInheritanceList() {
        return this.inheritanceList;
    }
    
    public void setInheritanceList(ArrayList<ArrayList<CacheNodeIF>> inheritanceList) {
        this.inheritanceList = inheritanceList;
    }
    
    public void setIsDirectRole(boolean isDirectRole) {
        this.isDirectRole = isDirectRole;
    }

}
