/*
 * Collects attribute changes for one entry, named by rdn relative to ctx, and applies them in a
 * single modifyAttributes call. Multi-valued changes gather values under each lowercased attribute
 * name together with an action; single-valued changes are stored per name and always become
 * replacements. Callers set attributes, set an action for every multi-valued attribute, then call
 * modify. An empty set of changes makes no directory call.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * This is used for modifying the LDAPEntity when couple of different attributes need to be modified.
 */
public class ModifyLDAPEntity
{
    /**
     * Single-valued changes, mapping each name as given to its value; a later setAttribute for the
     * same name overwrites the earlier value.
     */
    private HashMap attributes = new HashMap();

    /**
     * Multi-valued changes keyed by lowercased name, so "Member" and "member" share one entry.
     */
    private HashMap aggragateattributes = new HashMap();

    private CSSDirContext ctx = null;

    private String rdn = null;

    private final static ModificationItem[] EMPTY_MODIFICAITONITEM_ARRAY = new ModificationItem[0];

    /**
     * Action codes for setAggragateAction, equal to the DirContext modification operations.
     */
    public static final int ADD = DirContext.ADD_ATTRIBUTE;

    public static final int REPLACE = DirContext.REPLACE_ATTRIBUTE;

    /**
     * @param ctx
     * @param rdn
     * @throws CSSException
     */
    public ModifyLDAPEntity(final CSSDirContext ctx, final String rdn) throws CSSException
    {
        this.ctx = ctx;
        this.rdn = rdn;

        // A null ctx or rdn fails at once with an unchecked RuntimeException carrying error 1108
        // and the argument's message key.
        if(this.ctx == null)
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                    new String[] {"error.css.arg.directoryContext"});
            throw new RuntimeException(msg);
        }

        if(rdn == null)
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                    new String[] {"error.css.arg.rdn"});
            throw new RuntimeException(msg);
        }
    }

    /**
     * The attributeValue is added to the existing list of values. A null or blank attributeValue is stored as an
     * empty string.
     * 
     * @param attributeName
     * @param attributeValue
     * @throws CSSIllegalArgumentException
     */
    public void setAggragateAttribute(final String attributeName, final String attributeValue)
            throws CSSIllegalArgumentException
    {
        if(attributeName == null || attributeName.length() < 1)
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                    new String[] {"error.css.arg.attributeName"});
            throw new RuntimeException(msg);
        }
        String attrValue = "";
        // Values are trimmed, so "  x " is stored as "x".
        if(attributeValue != null && attributeValue.trim().length() >= 1)
        {
            attrValue = attributeValue.trim();
        }
        ArrayList entityValues = null;
        EntityAttributes entityAttributes = null;
        String attribName = attributeName.toLowerCase();
        // The first value for a name creates the entry with no action (-1); later values append to
        // the same list, duplicates included.
        if(aggragateattributes.containsKey(attribName))
        {
            entityAttributes = (EntityAttributes)aggragateattributes.get(attribName);
            entityValues = entityAttributes.getAttributes();
        }
        else
        {
            entityValues = new ArrayList();
            entityAttributes = new EntityAttributes(entityValues);
            aggragateattributes.put(attribName, entityAttributes);
        }
        entityValues.add(attrValue);
    }

    /**
     * @param attributeName
     * @param action
     */
    public void setAggragateAction(final String attributeName, final int action)
    {
        if(attributeName == null || attributeName.length() < 1)
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                    new String[] {"error.css.arg.attributeName"});
            throw new RuntimeException(msg);
        }
        // The aggragate attribute should have been already set.
        String attribName = attributeName.toLowerCase();
        // Must follow at least one setAggragateAttribute for the same name, compared without
        // regard to case; otherwise error 1119 is thrown as a RuntimeException. The action is
        // stored as given.
        if(aggragateattributes.containsKey(attribName))
        {
            EntityAttributes entityAttributes = (EntityAttributes)aggragateattributes.get(attribName);
            entityAttributes.setAction(action);
        }
        else
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1119L,
                    new String[] {attribName});
            throw new RuntimeException(msg);
        }
    }

    /**
     * The attribute is set to the map with key as attributeName and value as attributeValue.
     * 
     * @param attributeName
     * @param attributeValue
     * @throws CSSIllegalArgumentException
     */
    public void setAttribute(final String attributeName, final String attributeValue) throws CSSIllegalArgumentException
    {
        if(attributeName == null || attributeName.length() < 1)
        {
            String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                    new String[] {"error.css.arg.attributeName"});
            throw new RuntimeException(msg);
        }
        String attrValue = "";
        if(attributeValue != null && attributeValue.trim().length() >= 1)
        {
            attrValue = attributeValue.trim();
        }

        // Unlike aggregate names, this name is not lowercased, so names that differ only in case
        // stay separate entries.
        attributes.put(attributeName, attrValue);
    }

    /**
     * Converts the set of attributes to an array of ModificationItem objects.
     */
    private ModificationItem[] getModifcationItems()
    {
        ArrayList modifications = new ArrayList();
        String attributeName = null;
        String attributeValue = null;
        EntityAttributes entityAttributes = null;
        ArrayList attributeValues = null;
        int action = -1;
        // Process the aggragate attributes
        Iterator iterator = aggragateattributes.keySet().iterator();
        // Aggregates come first, one item per attribute holding all its values. The
        // ModificationItem constructor rejects unknown operation codes with
        // IllegalArgumentException, so an aggregate whose action was never set (-1) makes this
        // method throw.
        while(iterator.hasNext())
        {
            attributeName = (String)iterator.next();
            entityAttributes = (EntityAttributes)aggragateattributes.get(attributeName);
            attributeValues = entityAttributes.getAttributes();
            BasicAttribute attribute = new BasicAttribute(attributeName);
            Iterator itrValues = attributeValues.iterator();
            while(itrValues.hasNext())
            {
                String singleValue = (String)itrValues.next();
                attribute.add(singleValue);
            }
            action = entityAttributes.getAction();
            modifications.add(new ModificationItem(action, attribute));
        }
        // Process the single value attributes.
        action = REPLACE;
        iterator = attributes.keySet().iterator();
        while(iterator.hasNext())
        {
            attributeName = (String)iterator.next();
            attributeValue = (String)attributes.get(attributeName);
            BasicAttribute attribute = new BasicAttribute(attributeName, attributeValue);
            modifications.add(new ModificationItem(action, attribute));
        }
        return (ModificationItem[])modifications.toArray(EMPTY_MODIFICAITONITEM_ARRAY);
    }

    /**
     * @throws CSSCommunicationException
     * @throws CSSException
     * @throws CSSPasswordPolicyException
     */
    public void modify() throws CSSCommunicationException, CSSException, CSSPasswordPolicyException
    {
        try
        {
            // An empty result returns without contacting the server.
            ModificationItem[] modifications = getModifcationItems();
            // If no modifications are available then return
            if(modifications.length < 1)
            {
                return;
            }
            ctx.modifyAttributes(rdn, modifications);
        }   
        catch (CommunicationException cex)
        {
            // CommunicationException is caught before the general NamingException, so a lost
            // connection keeps its own error 1006.
            throw new CSSCommunicationException(30L, 1006L, cex);
        }
        catch (NamingException e)
        {
            // Any other naming failure is first wrapped as a password-policy exception so it can
            // be inspected. That exception is thrown only if it reports a policy error; otherwise
            // a plain CSSException with the same code 1101 is thrown.
            CSSPasswordPolicyException cssppe = new CSSPasswordPolicyException(30L, 1101L, e);
            if(cssppe.hasPasswordPolicyError())
            {
                throw cssppe;
            }
            else
            {
                throw new CSSException(30L, 1101L, e);
            }
        }
    }

    /**
     * Values and action for one multi-valued attribute. The list is held by reference, so values
     * added through getAttributes change this entry.
     */
    public static class EntityAttributes
    {
        /**
         * Marker for no action, and also the default action.
         */
        public int NULL = -1;

        private ArrayList list = null;

        private int action = NULL;

        public EntityAttributes(ArrayList list)
        {
            this.list = list;
        }

        public EntityAttributes(ArrayList list, int action)
        {
            this(list);
            this.action = action;
        }

        public ArrayList getAttributes()
        {
            return this.list;
        }

        public void setAction(int action)
        {
            this.action = action;
        }

        public int getAction()
        {
            return this.action;
        }
    }
}
