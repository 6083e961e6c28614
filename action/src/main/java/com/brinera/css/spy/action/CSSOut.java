/*
 * Renders directory objects as HTML tables written to a Writer. Most display methods write one
 * childTable table: a header row, then one row per array element, with cell values passed through
 * escape. A null array gives a single "NULL" header cell and an empty one gives "EMPTY ARRAY".
 * Single-object overloads wrap their argument in a one-element array. Write and getter exceptions
 * are caught inside, so callers never see an error, and displayGroupNode recurses to draw a tree
 * inside one table.
 */
package com.brinera.css.spy.action;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSEntryIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;

import java.io.Writer;
import java.util.Iterator;
import java.util.Set;

public class CSSOut {
	/**
	 * Indent passed to the top level of displayGroupNode; an indent equal to it marks the call
	 * that opens and closes the table.
	 */
	static String	symbol	= "&nbsp;-|";

	public static void displayUser(Writer out, CSSUserIF user, boolean details) {
		displayUser(out, new CSSUserIF[] { user }, details);
	}

	/**
	 * Writes eight columns, or nine with details. If a getter throws, the rest of that row is
	 * skipped, but the row is still closed and later users are still written.
	 */
	public static void displayUser(Writer out, CSSUserIF[] user, boolean details) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (user == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (user.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th>Login Name</th>");
		out.write("<th>First Name</th>");
		out.write("<th>Last Name</th>");
		out.write("<th>Description</th>");
		out.write("<th>Email</th>" + "<th>Identity</th>" + "<th>Token</th>");
		out.write("<th>Principal</th>");
		if (details) {
			out.write("<th>GroupsList</th>");
		}
		out.write("</tr>");
		for (int i = 0; i < user.length; i++) {
			out.write("<tr>");
			try{
			out.write("<td>" + escape(user[i].getLoginName()) + "</td>");
			out.write("<td>" + escape(user[i].getFirstName()) + "</td>");
			out.write("<td>" + escape(user[i].getLastName()) + "</td>");
			out.write("<td>" + escape(user[i].getDescription()) + "</td>");
			out.write("<td>" + escape(processArray(user[i].getEmailAddress())) + "</td>");
			out.write("<td>" + escape(user[i].getIdentity()) + "</td>");
			out.write("<td>" + escape(user[i].getToken()) + "</td>");
			out.write("<td>" + escape(processPrincipal(user[i].getPrincipal())) + "</td>");
			if (details) {
				out.write("<td>" + escape(processArray(user[i].getGroupsList())) + "</td>");
			}
			}catch(Exception ex){
				}
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	public static void displayGroup(Writer out, CSSGroupIF group, boolean details) {
		displayGroups(out, new CSSGroupIF[] { group }, details);
	}

	/**
	 * Same layout as displayUser: three columns, or five when details adds the member user and
	 * group lists.
	 */
	public static void displayGroups(Writer out, CSSGroupIF[] group, boolean details) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (group == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (group.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> Name</th>");
		out.write("<th>Description</th>" + "<th>Identity</th>");
		if (details) {
			out.write("<th>UserList</th>");
			out.write("<th>GroupsList</th>");
		}
		out.write("</tr>");
		for (int i = 0; i < group.length; i++) {
			out.write("<tr>");
			try{
			out.write("<td>" + escape(group[i].getName()) + "</td>");
			out.write("<td>" + escape(group[i].getDescription()) + "</td>");
			out.write("<td>" + escape(group[i].getIdentity()) + "</td>");

			if (details) {
				out.write("<td>" + escape(processArray(group[i].getUserList())) + "</td>");
				out.write("<td>" + escape(processArray(group[i].getGroupList())) + "</td>");
			}
			}catch(Exception ex){
				}
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	/**
	 * The header shows the count, e.g. {"a","b"} gives "Return: 2" followed by two one-cell rows;
	 * null elements print as "null" through escape.
	 */
	public static void displayString(Writer out, String[] data) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (data == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (data.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> Return: " + data.length + " </th>");
		for (int i = 0; i < data.length; i++) {
			out.write("<tr>");
			out.write("<td>" + escape(data[i]) + "</td>");

			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	/**
	 * Appends a comma after every element, the last one included: {"a","b"} gives "a,b,". Null and
	 * empty arrays both give "", and a null element appears as "null".
	 */
	public static String processArray(String[] str) {
		if (str == null) {
			return "";
		}
		StringBuffer result = new StringBuffer("");
		for (int i = 0; i < str.length; i++) {
			result.append(str[i]).append(",");
		}
		return result.toString();
	}

	/**
	 * Cell text is "name; identity", or "NULL" when there is no principal.
	 */
	public static String processPrincipal(CSSPrincipalIF principal) {
		if (principal == null) {
			return "NULL";
		}
		return principal.getName() + "; " + principal.getIdentity();
	}

	/**
	 * Every cell value passes through here so data cannot change the markup, e.g. "a<b" becomes
	 * "a&lt;b". Null becomes the text "null".
	 */
	private static String escape(String value) {
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				// Both quote characters are replaced so a value cannot end a quoted attribute.
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	public static void displayRole(Writer out, CSSRoleIF role) {
		displayRole(out, new CSSRoleIF[] { role });
	}

	public static void displayRole(Writer out, CSSRoleIF[] role) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (role == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (role.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> Name</th>");
		out.write("<th>Description</th>" + "<th>Identity</th>" + "<th>ProductTypes</th>" + "<th>RoleTree</th>");
		out.write("</tr>");
		for (int i = 0; i < role.length; i++) {
			out.write("<tr>");
			try{
			out.write("<td>" + escape(role[i].getName()) + "</td>");
			out.write("<td>" + escape(role[i].getDescription()) + "</td>");
			out.write("<td>" + escape(role[i].getIdentity()) + "</td>");
			out.write("<td>" + escape(processArray(role[i].getProductTypes())) + "</td>");
			// Empty cell keeps the row aligned under the fifth header, RoleTree.
			out.write("<td></td>");
			}catch(Exception ex){
				}
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	/**
	 * There is no single-object overload here. String.valueOf turns each getter's result into
	 * text, so null fields show as "null".
	 */
	public static void displayApplicationInstance(Writer out, CSSApplicationInstance[] ai) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (ai == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (ai.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> ID</th>");
		out.write("<th> Name</th>");
		out.write("<th>Product Code</th>" + "<th>Product Version</th>" + "<th>Project Id</th>");

		out.write("</tr>");
		for (int i = 0; i < ai.length; i++) {
			out.write("<tr>");
			try{
			out.write("<td>" + escape(String.valueOf(ai[i].getId())) + "</td>");
			out.write("<td>" + escape(String.valueOf(ai[i].getName())) + "</td>");
			out.write("<td>" + escape(String.valueOf(ai[i].getProductCode())) + "</td>");
			out.write("<td>" + escape(String.valueOf(ai[i].getProductVersion())) + "</td>");
			out.write("<td>" + escape(String.valueOf(ai[i].getProjectId())) + "</td>");
			}catch(Exception ex){
				}
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	// the table is opened and closed only at the top level; nested levels add rows with a longer indent
	public static void displayGroupNode(Writer out, CSSNodeIF[] data, String indent) {
		// Callers must pass symbol as the indent on the top call; any other value writes rows with
		// no table or header around them.
		try{
		if (symbol.equals(indent)) {
			out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
			{
				if (data == null) {
					out.write("<th>NULL</th></tr></table>");
					return;
				}
				else
					if (data.length == 0) {
						out.write("<th>EMPTY ARRAY</th></tr></table>");
						return;
					}

				out.write("<th>Name</th>");
				out.write("<th>Type</th>" + "<th>Description</th>" + "<th>Identity</th>");

				out.write("</tr>");
			}
		}
		// Depth-first: each node's row is followed at once by its whole subtree, so the flat table
		// reads as a tree.
		for (int i = 0; i < data.length; i++) {
			out.write("<tr>");
			try{
			// indent is written unescaped because it is itself markup made of entities.
			out.write("<td>" + indent + escape(String.valueOf(data[i].getName())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getType())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getDescription())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getIdentity())) + "</td>");
			}catch(Exception ex){
				}
			out.write("</tr>");
			// Each level adds "&nbsp;&nbsp;|" in front, e.g. depth two uses
			// "&nbsp;&nbsp;|&nbsp;-|".
			displayGroupNode(out, data[i].getNextLevel(), "&nbsp;&nbsp;|" + indent);
		}
		if (symbol.equals(indent)) {
			out.write("</table>");
		}
		}catch (Exception e) {
			// Failures here are printed. Each recursive level has its own catch, so a failure deep
			// in the tree ends only that level's loop.
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as displayApplicationInstance, with name, provider, description and identity
	 * columns.
	 */
	public static void displayCacheNodes(Writer out, CacheNodeIF[] data) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (data == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (data.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th>Name</th>");
		out.write("<th>Provider</th>" + "<th>Description</th>" + "<th>Identity</th>");

		out.write("</tr>");
		for (int i = 0; i < data.length; i++) {
			out.write("<tr>");
			try{
			out.write("<td>" + escape(String.valueOf(data[i].getName())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getProviderName())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getDescription())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getIdentity())) + "</td>");
			}catch(Exception ex){
				}
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	/**
	 * Writes one row per entry rather than per application. Applications with null entries add no
	 * rows, and the app id and name repeat on each entry's row.
	 */
	public static void displayCSSAppIFEntry(Writer out, CSSAppEntryIF[] data) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (data == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (data.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> App Id </th>");
		out.write("<th> App Name </th>");
		out.write("<th> Entry Name </th>");
		out.write("<th> Role Name </th>");
		out.write("<th> Role Identity </th>");

		for (int i = 0; i < data.length; i++) {
			CSSEntryIF[] entries = data[i].getEntries();
			if (entries == null)
				continue;

			for (int ii = 0; ii < entries.length; ii++) {
				out.write("<tr>");
				out.write("<td>" + escape(String.valueOf(data[i].getAppId())) + "</td>");
				out.write("<td>" + escape(String.valueOf(data[i].getAppName())) + "</td>");
				out.write("<td>" + escape(String.valueOf(entries[ii].getEntryName())) + "</td>");
				CSSRoleLWIF[] roles = entries[ii].getRoles();
				// If roles is null or a role getter throws, both role cells are skipped and the
				// row is still closed.
				try {
					StringBuffer sb;
					int num;
					sb = new StringBuffer();
					num = 0;
					// Names and then identities are joined in the same order, so their positions
					// match: roles R1 with identity 7 and R2 with identity 9 give "R1, R2" and "7,
					// 9".
					for (int j = 0; j < roles.length; j++) {
						if (j > 0) {
							sb.append(", ");
						}
						sb.append(roles[j].getRoleName());
					}
					out.write("<td>" + escape(sb.toString()) + "</td>");

					sb = new StringBuffer();
					for (int j = 0; j < roles.length; j++) {
						if (j > 0) {
							sb.append(", ");
						}
						sb.append(roles[j].getRoleIdentity());
					}
					out.write("<td>" + escape(sb.toString()) + "</td>");
				}
				catch (Exception e) {
				}
				out.write("</tr>");
			}
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}

	/**
	 * Each of the three member sets is joined with ", " and no trailing separator; every element
	 * is cast to String.
	 */
	public static void displayDelegatedList(Writer out, CSSDelegatedListIF[] data) {
		try{
		out.write("<table width=100% cellpadding=1 cellspacing=1   class=childTable>" + "<tr>");
		if (data == null) {
			out.write("<th>NULL</th></tr></table>");
			return;
		}
		else
			if (data.length == 0) {
				out.write("<th>EMPTY ARRAY</th></tr></table>");
				return;
			}

		out.write("<th> Name </th>");
		out.write("<th> Description </th>");
		out.write("<th> User Members </th>");
		out.write("<th> Group Members </th>");
		out.write("<th> Managed By </th>");

		// Rows here have no catch of their own; an exception in any row goes to the outer catch,
		// and nothing further is written.
		for (int i = 0; i < data.length; i++) {
			out.write("<tr>");
			out.write("<td>" + escape(String.valueOf(data[i].getName())) + "</td>");
			out.write("<td>" + escape(String.valueOf(data[i].getDescription())) + "</td>");
			Set users= data[i].getUserMembers();
			Iterator it=users.iterator();
			StringBuffer usersArray=new StringBuffer();
			int cnt=1;
			// The separator is added while cnt is below the set size: with three elements, cnt 1
			// and 2 add one and cnt 3 does not.
			while(it.hasNext()){
				usersArray.append((String)it.next());
				if(cnt<users.size()) usersArray.append(", ");
				cnt++;
			}
			out.write("<td>" + escape(usersArray.toString()) + "</td>");
			
			Set groups= data[i].getGroupMembers();
			Iterator git=groups.iterator();
			StringBuffer groupArray=new StringBuffer();
			int gcnt=1;
			while(git.hasNext()){
				groupArray.append((String)git.next());
				if(gcnt<groups.size()) groupArray.append(", ");
				gcnt++;
			}
			out.write("<td>" + escape(groupArray.toString()) + "</td>");
			
			Set managers= data[i].getManagedBy();
			Iterator mit=managers.iterator();
			StringBuffer managersArray=new StringBuffer();
			int mcnt=1;
			while(mit.hasNext()){
				managersArray.append((String)mit.next());
				if(mcnt<managers.size()) managersArray.append(", ");
				mcnt++;
			}
			out.write("<td>" + escape(managersArray.toString()) + "</td>");
			out.write("</tr>");
		}
		out.write("</table>");
		}catch(Exception ex){
			}
	}
	
	public static void main(String[] args) {

	}
}
