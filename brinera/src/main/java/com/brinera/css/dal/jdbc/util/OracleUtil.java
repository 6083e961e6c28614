/*
 * Turns a set of identity strings into Oracle SQL that yields one lower-cased row per identity,
 * each a SELECT from DUAL joined by UNION and aliased to the given column. Single quotes in values
 * are doubled before quoting.
 */
package com.brinera.css.dal.jdbc.util;

import java.util.Iterator;
import java.util.Set;

public class OracleUtil extends JDBCUtil {

	private final String DUAL_UNION_CLAUSE = " FROM DUAL UNION"; 

	private final String DUAL_CLAUSE = " FROM DUAL";

        public String constructLowerCaseSearchStringWithUnicodeEscape(Set<String> identities, String column) {
                // Nulls are removed from the caller's own set, so it must be mutable; rows follow
                // the set's iteration order.
                identities.remove(null);
                Iterator itr = identities.iterator();
                StringBuffer sb = new StringBuffer();
                while (itr.hasNext()) {
                    sb.append("SELECT LOWER(");
                    // getUnicodeString supplies the opening quote, and the next line the closing
                    // one. For example, {Ann, Bob} with column NM gives SELECT LOWER('Ann') NM
                    // FROM DUAL UNION SELECT LOWER('Bob') NM FROM DUAL.
                    sb.append(getUnicodeString(escapeSQLString((String) itr.next())));
                    sb.append("') ");
                    sb.append(column);                    
                    sb.append(DUAL_UNION_CLAUSE);
                    sb.append(" ");
                }
                if (sb.length() > 0) {
                  // Each row ends in " FROM DUAL UNION ", so cutting seven characters leaves "...
                  // FROM DUAL".
                  sb.delete(sb.length() - " UNION ".length(), sb.length()); //Last element would not have UNION keyword
                } else {
                  // An empty set still yields one row holding an empty string, keeping the SQL
                  // valid.
                  sb.append("SELECT '' ");
                  sb.append(column);                  
                  sb.append(DUAL_CLAUSE);
                }
                return sb.toString();
            }
        
        public String constructLowerCaseSearchString(Set<String> identities, String column) {
          identities.remove(null);
          Iterator itr = identities.iterator();
          StringBuffer sb = new StringBuffer();
          while (itr.hasNext()) {
              sb.append("SELECT LOWER(");
              sb.append("'");
              sb.append(escapeSQLString((String) itr.next()));
              sb.append("'");
              sb.append(") ");
              sb.append(column);              
              sb.append(DUAL_UNION_CLAUSE);
              sb.append(" ");
          }
          if (sb.length() > 0) {
            sb.delete(sb.length() - " UNION ".length(), sb.length()); //Last element would not have UNION keyword
          } else {
            sb.append("SELECT '' ");
            sb.append(column);            
            sb.append(DUAL_CLAUSE);
          }
          return sb.toString();
        }	
}
