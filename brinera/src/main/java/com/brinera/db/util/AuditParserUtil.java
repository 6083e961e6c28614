/*
 * Declares an empty public class that has no fields or methods.
 */
package com.brinera.db.util;

public class AuditParserUtil {
}
