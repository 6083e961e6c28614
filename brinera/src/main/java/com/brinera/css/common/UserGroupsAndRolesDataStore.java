/*
 * Holds a user's groups and roles as four sets, split into direct and indirect, exposed through
 * plain getters and setters.
 */
package com.brinera.css.common;

import java.util.HashSet;
import java.util.Set;

public class UserGroupsAndRolesDataStore {
   /**
    * Each set starts empty, so a getter returns an empty set rather than null until a setter
    * replaces it.
    */
   private Set directGroups = new HashSet();
   private Set indirectGroups = new HashSet();
   private Set directRoles = new HashSet();
   private Set indirectRoles = new HashSet();

   public Set getDirectGroups() {
      // Returns the stored set itself, so a caller that adds to it changes this store.
      return this.directGroups;
   }

   public void setDirectGroups(Set dg) {
      // Keeps the given reference as is; passing null makes the matching getter return null.
      this.directGroups = dg;
   }

   public Set getIndirectGroups() {
      return this.indirectGroups;
   }

   public void setIndirectGroups(Set ig) {
      this.indirectGroups = ig;
   }

   public Set getDirectRoles() {
      return this.directRoles;
   }

   public void setDirectRoles(Set dr) {
      this.directRoles = dr;
   }

   public Set getIndirectRoles() {
      return this.indirectRoles;
   }

   public void setIndirectRoles(Set ir) {
      this.indirectRoles = ir;
   }
}
