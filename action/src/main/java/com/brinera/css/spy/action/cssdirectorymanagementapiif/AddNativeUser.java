/*
 * Creates a native user from six input slots: first and last name, login, password, description
 * and email. It then adds the user and sets the password by identity, and keeps the instance so
 * display can print it. Both API calls fall inside one timed span.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class AddNativeUser extends AbstractCSSAction{
    /**
     * Assigned before the add, so if the add or the password call fails, display still prints the
     * partly built instance; it stays null only when getting the instance fails.
     */
    CSSNativeUserIF nativeUser;
    public boolean run() {
        try {
            String  firstName = (String)object[1];
            String  lastName = (String)object[2];
            String  loginName = (String)object[3];
            String  password = (String)object[4];
            String  description = (String)object[5];
            String  emailAddress = (String)object[6];
            nativeUser = (CSSNativeUserIF)cssDMAPI.getNativeUserInstance(context, getPrincipal());
            nativeUser.setFirstName(firstName);
            nativeUser.setLastName(lastName);
            nativeUser.setLoginName(loginName);
            nativeUser.setDescription(description);
            nativeUser.setEmailAddress(emailAddress);
            nativeUser.setPassword(password);
            stat.setStartTime();
            cssDMAPI.addNativeUser(context, getPrincipal(), nativeUser);
            // The add needs the password on the instance; it is set again in a separate call after
            // the add, using the identity read once addNativeUser returns.
            cssDMAPI.setPassword(context, getPrincipal(), nativeUser.getIdentity(), password);
        } catch (CSSException e) {
            display(e);
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        stat.setEndTime(1);
        return true;
    }  
    public void display() {
        // The details flag from the base action controls how much of the user is printed.
        CSSOut.displayUser(out, nativeUser, details);
    } 
}
