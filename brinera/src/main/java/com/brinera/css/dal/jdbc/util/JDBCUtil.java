package com.brinera.css.dal.jdbc.util;

import com.brinera.css.log.CSSLog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JDBCUtil {

	private static final String CLASS_NAME = JDBCUtil.class.getName();
	/**
	 * This method converts a string to SQL form by escaping wild card
	 * characters like %(percent), '(single quote). Eg: The string (hi% there)
	 * is Valid CSS string but needs to be escaped to form (hi\% there) to be
	 * able to execute a SQL query
	 * 
	 * @param filter
	 * @return SQLFilter
	 */
	public String getSQLFilter(String filter) {
		String sqlFilter = escapeSQLString(filter);
		sqlFilter = escapeSQLWildCards(sqlFilter);
		sqlFilter = convertCSSRegToDBReg(sqlFilter);
		return sqlFilter;
	}
	
	public String getSQLFilter(Map context,String filter) {
		String sqlFilter = escapeSQLString(filter);
		sqlFilter = escapeSQLWildCards(sqlFilter);		
		if(!context.containsKey("IGNORE_WILD_CARD_IN_ROLE_NAME")){
      sqlFilter = convertCSSRegToDBReg(sqlFilter);
    }
		return sqlFilter;
	}

	public String escapeSQLWildCards(String str) {
		if (str != null) {
			str = str.replaceAll("\\\\", "\\\\\\\\");
			str = str.replaceAll("%", "\\\\%");
			str = str.replaceAll("_", "\\\\_");
		}
		return str;
	}

	public String escapeSQLString(String str) {
		if (str != null) {
			str = str.replaceAll("'", "''");
		}
		return str;
	}

	public String convertCSSRegToDBReg(String filter) {
		if (filter == null) {
			return "%";
		}
		filter = filter.replace('*', '%');
		return filter;
	}

	/**
	 * Constructs a search string with the set of Identities and returns it. For
	 * example a set of elements
	 * 
	 * a) user1 b) user2 < if foo in [user1,user2]>
	 * 
	 */
	public String constructSearchString(Set identities) {
		return constructSearchString(identities, false);
	}

	public String constructLowerCaseSearchString(Set identities) {
		return constructSearchString(identities, true);
	}

	public String constructLowerCaseSearchStringWithUnicodeEscape(Set identities) {
		return constructSearchStringWithUnicodeEscape(identities, true);
	}
	
	public Set< String> constructLowerCaseSearchStringsWithUnicodeEscape(Set identities) {
          return constructSearchStringsWithUnicodeEscape(identities, true);
        }

	public Set< String> constructLowerCaseSearchStrings(Set<String> identities) {
	  return constructSearchStrings(identities, true);
	}
	  
	private Set< String> constructSearchStrings(Set<String> identities, boolean lowerCase) {
    String methodName = CSSLog.getMethodName("constructSearchStrings");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identities, lowerCase);
    identities.remove(null);
    List<String> idList = new ArrayList<String>(identities);
    int size =idList.size();
    int start =0;
    int end=0;
    Set<String> strings = new HashSet<String>();
    while (size > (end=start+1000)) {
      strings.add(constructSearchString(new HashSet(idList.subList(start,end)), lowerCase));
      start=end;
    }
    strings.add(constructSearchString(new HashSet(idList.subList(start,size)), lowerCase));
    CSSLog.exiting(CLASS_NAME, methodName, entryTime, strings);
    return strings;
  }
	
	private Set< String> constructSearchStringsWithUnicodeEscape(Set<String> identities, boolean lowerCase) {
          String methodName = CSSLog.getMethodName("constructSearchStringsWithUnicodeEscape");
          long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identities, lowerCase);
          identities.remove(null);
          List<String> idList = new ArrayList<String>(identities);
          int size =idList.size();
          int start =0;
          int end=0;
          Set<String> strings = new HashSet<String>();
          while (size > (end=start+1000)) {
            strings.add(constructSearchStringWithUnicodeEscape(new HashSet<String>(idList.subList(start,end)), lowerCase));
            start=end;
          }
          strings.add(constructSearchStringWithUnicodeEscape(new HashSet<String>(idList.subList(start,size)), lowerCase));
          CSSLog.exiting(CLASS_NAME, methodName, entryTime, strings);
          return strings;
        }	

	protected String constructSearchString(Set identities, boolean lowerCase) {
		String methodName = CSSLog.getMethodName("constructSearchString");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identities, lowerCase);
		identities.remove(null);
		Iterator itr = identities.iterator();
		StringBuffer sb = new StringBuffer();
		while (itr.hasNext()) {
			if (lowerCase) {
				sb.append("LOWER(");
			}
			sb.append("'");
			sb.append(escapeSQLString((String) itr.next()));
			sb.append("'");
			if (lowerCase) {
				sb.append(")");
			}
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		} else {
			sb.append("''");
		}
		CSSLog.exiting(CLASS_NAME, methodName, entryTime, sb);
		return sb.toString();
	}
	
	protected String constructSearchStringWithUnicodeEscape(Set identities, boolean lowerCase) {
          String methodName = CSSLog.getMethodName("constructSearchStringWithUnicodeEscape");
          long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, identities, lowerCase);
          identities.remove(null);
          Iterator itr = identities.iterator();
          StringBuffer sb = new StringBuffer();
          while (itr.hasNext()) {
            if (lowerCase) {
              sb.append("LOWER(");
            }
            sb.append(getUnicodeString(escapeSQLString((String) itr.next())));
            sb.append("'");
            if (lowerCase) {
              sb.append(")");
            }
            sb.append(",");
          }
          if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
          } else {
            sb.append("''");
          }
          CSSLog.exiting(CLASS_NAME, methodName, entryTime, sb);
          return sb.toString();
        }		
	
	public String constructLowerCaseSearchStringWithUnicodeEscape(String identity) {
	  StringBuffer sb = new StringBuffer();
	  if (identity != null) {
            sb.append("LOWER(");
            sb.append(getUnicodeString(escapeSQLString(identity)));
            sb.append("')");
          }
	  return sb.toString();
    } 		
	
	/**
	 * Constructs a search string with the set of Identities and returns it. For
	 * example a set of elements
	 * 
	 * a) user1 b) user2
	 * 
	 * < if foo in [user1,user2]>
	 * 
	 */
	public String constructSearchString(List searchParams, boolean lowerCase) {
		return constructSearchString(new HashSet(searchParams), lowerCase);
	}

	/**
	 * @param memberTypes
	 */
	public String constructSearchString(int[] memberTypes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < memberTypes.length; i++) {
			sb.append(memberTypes[i]);
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * This method will return the full query by substituting all the {#''}
	 * elements in the base SQL string..Internally Java MessageFormat class will
	 * be used to substitute the element. This will also take care of the escape
	 * characters
	 * 
	 * @param sql
	 * @param searchParamsArray
	 * @return SQL string
	 */
	public String getSQLString(String sql, Object[] searchParamsArray) {
		MessageFormat messageFormat = new MessageFormat(sql);
		sql = messageFormat.format(searchParamsArray);
		return sql;
	}

	public List getLocaleList(Map context) {
		String methodName = CSSLog.getMethodName("getLocaleList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		List localeList = new ArrayList();
		// First add locale in the context
		// Two character lower case LAnguage code
		// Two character upper case Country Code
		if (null != context && null != context.get("LOCALE")) {
			Locale locale = (Locale) context.get("LOCALE");
			String localeCode = locale.toString();
			int index = localeCode.indexOf("_");
			if (index > 0) {
				String languageCode = localeCode.substring(0, index);
				localeList.add(languageCode);
				String contryCode = localeCode
						.substring(index + 1, localeCode.length());
				if (languageCode.equalsIgnoreCase(contryCode)) {
					localeList.add(localeCode);
				} else {
					localeList.add(localeCode);
					localeList.add(languageCode.concat("_").concat(languageCode
							.toUpperCase()));
				}
			} else {
				localeList.add(localeCode);
				localeCode = localeCode.concat("_").concat(
						localeCode.toUpperCase());
				localeList.add(localeCode);
			}
		}
		localeList.add("se_DF");
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, localeList);
		return localeList;
	}

	public String getUserSearchFilter(Map<String, String> searchAttributes) {
		String methodName = CSSLog.getMethodName("getUserSearchFilter");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, searchAttributes);
		StringBuffer condition = new StringBuffer();
		Iterator<String> srAttr = searchAttributes.keySet().iterator();
		while (srAttr.hasNext()) {
			String attr = srAttr.next();
			String value = searchAttributes.get(attr);
			if (attr.equalsIgnoreCase("ACCOUNTSTATUS")) {
				condition.append(attr).append("=").append(value).append(" AND ");
				continue;
			}
			if (value == null) {
				continue;
			}
			if (attr.equalsIgnoreCase("NAME")) {
				// Use LOWER_NAME which is lowered CSS_NAME now.
				attr = "LOWER_NAME";
				value = getSQLFilter(value);
				condition.append(constructQueryCondition(attr, value, true));
			} else {
				value = getSQLFilter(value);
				condition.append(constructQueryCondition(attr, value, false));
			}
			condition.append(" AND ");
		}
		if (condition.toString().endsWith(" AND ")) {
			int length = condition.length();
			condition = condition.delete(length - 5, length);
		}
		CSSLog.exiting(CLASS_NAME, methodName, entryTime, condition);
		return condition.toString();
	}

  public String getUserNamesSearchFilter(String[] userNames) {
    StringBuffer condition = new StringBuffer();
    for (int i = 0; i < userNames.length; i++) {
      String value = userNames[i];
      if (value == null) {
        continue;
      }

      /*
       * No need to lower. Name with wildcards should give the same result as
       * searchUser.
       */
      value = getSQLFilter(value);
      condition.append(constructQueryCondition(
          "LOWER_NAME", value, true));
      condition.append(" OR ");
    }
    if (condition.toString().endsWith(" OR ")) {
      int length = condition.length();
      condition = condition.delete(length - 4, length);
    }
    return condition.toString();
  }

	/**
	 * This method returns the condition like FILTER(name LIKE '%somestring%')
	 * 
	 * @param searchAttributes
	 * @return
	 */
	public String getGroupSearchFilter(Map<String, String> searchAttributes) {
		Map context = new HashMap();
		String methodName = CSSLog.getMethodName("getGroupSearchFilter");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, searchAttributes);
		StringBuffer condition = new StringBuffer();
		// This will have do the search of every value against every attribute
		Iterator<String> srAttr = searchAttributes.keySet().iterator();
		while (srAttr.hasNext()) {
			String attr = srAttr.next();
			String value = searchAttributes.get(attr);
			if (value == null) {
				continue;
			}
			if (attr.equalsIgnoreCase("NAME")) {
				// Use LOWER_NAME which is lowered CSS_NAME now.
				attr = "LOWER_NAME";
				value = getSQLFilter(value);
				condition.append(constructQueryCondition(attr, value, true));
			} else {
				value = getSQLFilter(value);
				condition.append(constructQueryCondition(attr, value, false));
			}
			condition.append(" AND ");
		}
		// Remove the last appended 'AND'
		if (condition.toString().endsWith(" AND ")) {
			int length = condition.length();
			condition = condition.delete(length - 5, length);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, condition);
		return condition.toString();
	}

	/**
	 * This method returns the condition like FILTER (i.e name LIKE 'foo' OR
	 * name LIKE'foo1' ) which contains the list of groupNames passed in the
	 * doSearch method
	 * 
	 * @param groupNames
	 * @return
	 */

	public String getUsersInGroupsSearchFilter(String[] groupNames) {
		String methodName = CSSLog.getMethodName("getUsersInGroupsSearchFilter");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, groupNames);
		StringBuffer conditionGroups = new StringBuffer();
		for (int i = 0; i < groupNames.length; i++) {
			String value = groupNames[i];
			value = getSQLFilter(value);
			conditionGroups.append(constructQueryCondition("LOWER_NAME", value, false));
			conditionGroups.append(" OR ");
		}
		// Remove the last appended 'OR'
		if (conditionGroups.toString().endsWith(" OR ")) {
			int length = conditionGroups.length();
			conditionGroups = conditionGroups.delete(length - 4, length);
		}
		CSSLog.exiting(CLASS_NAME, methodName, entryTime, conditionGroups);
		return conditionGroups.toString();
	}

	public String getRoleSearchFilter(Map context, Map<String, String> searchAttributes) {
		String methodName = CSSLog.getMethodName("getRoleSearchFilter");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, searchAttributes);
		StringBuffer condition = new StringBuffer();
		// This will have do the search of every value against every attribute
		Iterator<String> srAttr = searchAttributes.keySet().iterator();
		while (srAttr.hasNext()) {
			String attr = srAttr.next();
			String value = searchAttributes.get(attr);
			if (value == null) {
				continue;
			}
			condition.append(" AND ");
			if (attr.equalsIgnoreCase("NAME")) {
				// Use LOWER_NAME which is lowered CSS_NAME now.
				attr = "LOWER_NAME";
				value = getSQLFilter(context,value);
				condition.append(constructQueryCondition(attr, value, true));
			} else {
				value = getSQLFilter(value);
				condition.append(constructQueryCondition(attr, value, false));
			}
		}
		CSSLog.exiting(CLASS_NAME, methodName, entryTime, condition);
		return condition.toString();
	}

	/**
	 * This method returns a string like (LOWER (ATTR_NAME) LIKE :LOWERED_STR
	 * ),this condition is used to retrive the delegated users and groups by
	 * using the fully qualified name
	 * 
	 * @param listName
	 * @return
	 */
	public String getDelegatedSearchFilter(String listName) {
		StringBuffer condition = new StringBuffer();
		String srchString = getSQLFilter(listName);
		condition.append(constructQueryCondition("LOWER_NAME", srchString, false));
		return condition.toString();
	}

	/**
	 * Returns a StringBuffer object containing the query
	 * 
	 * @param attr
	 * @param value
	 * @param knownAttrb
	 * @return StringBuffer
	 */

	private StringBuffer constructQueryCondition(String attr, String value,
			boolean knownAttrb) {
		StringBuffer condition = new StringBuffer();
		if (knownAttrb) {
			if (value.indexOf("%") < 0 && value.indexOf("\\") < 0) {
				condition.append(attr).append("= lower(").append(
						getUnicodeString(value)).append("') ");
			} else if (value.equals("%")) {
				condition.append(attr).append(" LIKE lower(").append(
						getUnicodeString(value)).append("') ");
			} else {
				condition.append(attr).append(" LIKE lower(").append(
						getUnicodeString(value)).append("') ").append(
						getEscapeClause());
			}
		} else {
			if (value.indexOf("%") < 0 && value.indexOf("\\") < 0) {
				condition.append(" lower(").append(attr).append(")").append(
						"= lower (").append(getUnicodeString(value)).append(
						"') ");
			} else if (value.equals("%")) {
				condition.append(" (lower(")
						.append(attr)
						.append(")")
						.append(" LIKE lower(")
						.append(getUnicodeString(value))
						.append("') ")
						.append(" OR ")
						.append(attr)
						.append(" IS NULL")
						// A '%' search also matches entries with no value
						// for the attribute
						.append(")");
			} else {
				condition.append(" lower(").append(attr).append(")").append(
						" LIKE lower(").append(getUnicodeString(value)).append(
						"') ").append(getEscapeClause());
			}
		}
		return condition;
	}

	public String escapeIdentity(String identity) {
		return identity;
	}

	protected String getUnicodeString( String value ){
	  return "'" + value;
    }

    public String getEscapeClause() {
      return " Escape '\\'" ;
    }
	
        public String constructLowerCaseSearchStringWithUnicodeEscape(Set<String> identities, String column) {
          return null;
        }

        public String constructLowerCaseSearchString(Set<String> identities, String column) {
          return null;
        }	

}
