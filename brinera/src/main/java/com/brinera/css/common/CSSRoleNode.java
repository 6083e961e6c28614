/*
 * Tree node for displaying a role hierarchy: each node wraps one role, holds a list of child nodes
 * and a root flag, and hands its children out sorted by role name through CSSRoleComparator.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The class CSSRoleNode represents the node in the treemodel
 * used for the role hierarchy display
 */

public class CSSRoleNode{

    private static String CLASS_NAME = CSSRoleNode.class.getName();

    CSSRoleIF role = null;
    private ArrayList childNodes = null;
    private boolean isRoot = false;

    /**
     * Creates a node for the given role.
     */
    public CSSRoleNode(CSSRoleIF role) {
        this.role = role;
        // Starts with room for five children; the list grows as addChild is called.
        childNodes =  new ArrayList(5);
    }

    /**
     * Creates a node for the given role and marks whether it is a root.
     */
    public CSSRoleNode(CSSRoleIF role, boolean isRoot) {
        // Same as the one-argument constructor but also sets the root flag, which otherwise stays
        // false.
        this.role = role;
        childNodes =  new ArrayList(5);
        this.isRoot = isRoot;
    }

    public void addChild(CSSRoleNode roleNode) {
        if(childNodes != null){
            childNodes.add(roleNode);                
        }
    }

    public CSSRoleIF getRole() {
        return role;
    }

    public ArrayList getChildren() {
        // Sorts the stored list in place on every call and returns the node's own list, not a
        // copy, so changes made through it change the node.
        if(childNodes != null && childNodes.size()>0){
            Collections.sort(childNodes, new CSSRoleComparator());
        }
        return childNodes;
    }

    public String toString() {
        final String methodName = CSSLog.getMethodName("toString");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("\nName: " + role.getName());
        strBuf.append("\nIdentity: " + role.getIdentity());
        try{
            // The label is appended before the lookup, so if getProductTypes throws, the text
            // still ends with an empty ProductTypes: entry; types A and B give ProductTypes: then
            // a tab and A, then a tab and B.
            strBuf.append("\nProductTypes: ");
            String[] productTypes = role.getProductTypes();
            for(int i=0;i<productTypes.length;i++){
                String temp = (String) productTypes[i];
                strBuf.append("\t" + temp);
            }
        }catch(CSSException csse){
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40053", csse, csse.getMessage());
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, ""+strBuf);
        return ""+strBuf;
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public boolean isRoot() {
        return isRoot;
    }
}
