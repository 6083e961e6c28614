/*
 * Read-only view of a named list with its managers and members.
 */
package com.brinera.css.common;

import java.util.Set;

public interface CSSDelegatedListIF
{
    String getName();
    String getDescription();
    Set getManagedBy();
    Set getUserMembers();
    Set getGroupMembers();
    String getId();
}
