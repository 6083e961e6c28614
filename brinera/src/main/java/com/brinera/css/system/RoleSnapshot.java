/*
 * Reads every role entry under the roles OU once, at construction, and keeps two maps keyed by
 * LowHashcodeString. One maps a role identity to its Role object, and the other maps a composition
 * role's identity to the set of its component identities, which includes the role itself. After
 * loading, the aggregate map goes through Utils.deNormalizeMap. Queries later read only these maps
 * and never return to the directory. Lookups wrap plain identity strings in LowHashcodeString keys
 * so that they match the stored keys.
 */
package com.brinera.css.system;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.datastructures.MutableLowHashcodeString;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.system.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Implements a role snapshot that has been loaded into
 * memory up front in order to optimize the design
 * structure of the cache
 *
 */
public class RoleSnapshot implements RoleRetriever
{
    /**
     * Admin directory context; it is used only while the roles load.
     */
    private DirContext                  m_context;
    // maps from LowHashcodeString role identities to Role objects
    private Map                         m_roles             = new HashMap();
    // maps from LowHashcodeString composition role identity to
    // Set of component roles
    private Map                         m_aggregatedRoles   = new HashMap();
    private static final String ROLES                       = "(objectClass=cssRole)";
    
    private static final String CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE   = "cssDisplayNameDefault";
    private static final String CSS_ROLES_OU                = "ou=Roles";
    private static final String CSS_NOBODY                  = "cn=Nobody,dc=css,dc=hyperion,dc=com";
    private static final String NATIVE_DN                   = "native://DN=";
    private static final String ROLE_IDENTIFIER            = "?ROLE";
    private static final String BASE_DN                 = "dc=css,dc=hyperion,dc=com";


    /**
     * Loading is eager, and a NamingException becomes a CSSException with codes 33 and 1101, so no
     * half-loaded snapshot is returned.
     */
    public RoleSnapshot( DirContext adminContext ) throws CSSException
    {
        m_context = adminContext;
        try {
            loadRoles();
        } catch ( NamingException e ) {
            throw new CSSException( 33L, 1101L, e );
        }
    }


    /**
     * Only the constructor calls this.
     */
    private synchronized void loadRoles() throws NamingException
    {
         SearchControls controls = new SearchControls();
         // Only the member attribute and the display name attribute are fetched, because nothing
         // else is read below.
         controls.setReturningAttributes(new String[]{ NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE });
         controls.setSearchScope( SearchControls.SUBTREE_SCOPE );
         // get the roles
         NamingEnumeration roles = m_context.search( CSS_ROLES_OU, ROLES, controls );
         try {
         while ( roles.hasMoreElements()) {
             SearchResult result = (SearchResult)roles.nextElement();
             Attributes attributes  = result.getAttributes();
             Attribute roleMembers = attributes.get( NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY );
             HashSet componentRoles = new HashSet();
             // set up a native role
             String identity = NATIVE_DN + result.getName() + "," + CSS_ROLES_OU + "," + BASE_DN + ROLE_IDENTIFIER;
             // now extract the role name
             Attribute n = attributes.get(CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE);
             // The same key object goes into both maps; the display name is the first value of the
             // display name attribute.
             LowHashcodeString lhStr = new LowHashcodeString( identity );
             // set up base lookup information for this role.  Each
             // role is it's own component role *plus* potentially
             // other roles in the case of a composition role
             m_roles.put( lhStr, new Role( identity, n.get().toString()));
             // A role always counts as its own component, so a composition role's set also
             // contains the role itself.
             componentRoles.add( identity );
             // now aggregate the set of roles that constitute the role
             if ( roleMembers == null ) continue;
             // A role with no member attribute or no values is left out of the aggregate map, so
             // getComponentRoles returns null for it.
             NamingEnumeration ids = roleMembers.getAll();
             if ( ids == null ) continue;
             try {
             while ( ids.hasMoreElements()) {
                 String singletonId = (String)ids.nextElement();
                 // The Nobody entry and an empty value both count as no member.
                 if ( singletonId.equals(CSS_NOBODY) || singletonId.equals("")) continue;  /*Assume that empty name is equivalent to CSS Nobody.*/
                 // The member value gets only the prefix and the suffix, with no OU or base DN
                 // appended.
                 componentRoles.add( NATIVE_DN + singletonId + ROLE_IDENTIFIER );
             }
             } finally {
                 // Closes the member enumeration even if reading a value throws.
                 ids.close();
             }
             // The set is kept only when there is a member besides the role itself. For example,
             // Admin with Component1 and Component2 stores three identities, while a role whose
             // only member is Nobody stores nothing.
             if ( componentRoles.size() > 1 ) {
                    m_aggregatedRoles.put( lhStr, componentRoles );
             }
         }
         } finally {
             // Closes the search results even when a later step throws.
             roles.close();
         }
         // Runs once, after the loop, so it sees every composition role at the same time.
         Utils.deNormalizeMap( m_aggregatedRoles, null );
    }

    /**
     * Returns a read-only view, or null both for unknown identities and for roles with no
     * components.
     */
    public Set getComponentRoles( String roleIdentity )
    {
        Set aggregatedRoles = (Set)m_aggregatedRoles.get( new LowHashcodeString( roleIdentity ));
        return ( aggregatedRoles != null ) ? Collections.unmodifiableSet( aggregatedRoles ) : null;
    }

    /**
     * The inputs are always kept, and the components of each composition role are added. For
     * example, {A, B} with A mapped to {A, C} gives {A, B, C}. A single mutable key is reused, so
     * no key is created per lookup.
     */
    public Set getComponentRoles( Set roleIdentities )
    {
        Set result = new HashSet( roleIdentities );
        Iterator iterator = roleIdentities.iterator();
        MutableLowHashcodeString lhStr = new MutableLowHashcodeString( "" );
        while ( iterator.hasNext()) {
            Set aggregate = (Set)m_aggregatedRoles.get( lhStr.setString ((String)iterator.next()));
            if ( aggregate != null ) 
                result.addAll( aggregate );
        }
        return result;

    }

    /**
     * A direct member of the set matches at once; otherwise each role's stored components are
     * checked, and an empty set gives false.
     */
    public boolean isComponentRole(Set aggregate, String singletonRole) {
        if ( aggregate.contains(singletonRole) ) {
            return true;
        }
        Iterator roles = aggregate.iterator();
        while ( roles.hasNext() ) {
            String role = (String)roles.next();
            Set components = getComponentRoles(role);
            if ( components == null ) continue;
            if ( components.contains(singletonRole)) return true;
        }
        return false;
    }

    /**
     * Returns null when the identity was not loaded.
     */
    public CSSRoleLWIF getRole( String roleIdentity ) {
        return (Role)m_roles.get( new LowHashcodeString( roleIdentity ));
    }

    /**
     * An unknown identity adds null to the result, so the set can hold one null entry.
     */
    public Set getRoleObjects( Collection roleIdentity )
    {
        MutableLowHashcodeString lhStr = new MutableLowHashcodeString( "" );
        Iterator iterator = roleIdentity.iterator();
        Set result = new HashSet( roleIdentity.size());
        while ( iterator.hasNext()) {
            result.add( m_roles.get(lhStr.setString ((String)iterator.next())));
        }
        return result;
    }
}
