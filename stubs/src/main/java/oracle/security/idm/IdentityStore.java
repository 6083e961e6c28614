/* Stand-in for oracle.security.idm.IdentityStore: searches users and roles (groups) of the in-memory store. */
package oracle.security.idm;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.internal.idstore.xml.idm.user.IdmXmlUser;

/**
 * A concrete class over the in-memory SecurityStore, where the real IdentityStore is an interface
 * that providers implement; searchUsers here takes only an EQUAL filter, with '*' as a wildcard
 * and case ignored.
 */
public class IdentityStore {
	/** Search type of searchRole: by the role's name. */
	private static final int SEARCH_BY_NAME = 1;
	/** Filter type: the attribute equals the value, where '*' in the value stands for any characters. */
	private static final int EQUAL = 1;

	private final SecurityStore store;

	public IdentityStore(SecurityStore store) {
		this.store = store;
	}

	public User searchUser(String name) throws IMException {
		SecurityStore.Entry user = store.user(name);
		if (user == null)
			throw new ObjectNotFoundException("No user " + name + " in the identity store");
		return new IdmXmlUser(user);
	}

	public User searchUser(Principal principal) throws IMException {
		return searchUser(principal.getName());
	}

	public Role searchRole(int searchType, String name) throws IMException {
		if (searchType != SEARCH_BY_NAME)
			throw new IMException("Unsupported role search type " + searchType);
		SecurityStore.Entry group = store.group(name);
		if (group == null)
			throw new ObjectNotFoundException("No role " + name + " in the identity store");
		return new Role(group);
	}

	public SimpleSearchFilter getSimpleSearchFilter(String attribute, int type, Object value) {
		return new SimpleSearchFilter(attribute, type, value);
	}

	/** The users whose attribute (USER_NAME: the login name; else a profile attribute) matches the filter. */
	public SearchResponse searchUsers(SearchParameters params) throws IMException {
		SimpleSearchFilter filter = params.filter;
		if (filter == null || filter.type != EQUAL)
			throw new IMException("Unsupported search filter");
		Pattern pattern = pattern(filter.value == null ? "*" : filter.value.toString());
		List<User> found = new ArrayList<User>();
		for (SecurityStore.Entry user : store.users()) {
			List<String> values = "USER_NAME".equals(filter.attribute) ? List.of(user.name) : user.properties.get(filter.attribute);
			if (values != null)
				for (String v : values)
					if (pattern.matcher(v).matches()) {
						found.add(new IdmXmlUser(user));
						break;
					}
		}
		return new SearchResponse(found);
	}

	private static Pattern pattern(String value) {
		String[] parts = value.split("\\*", -1);
		StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
		for (int i = 1; i < parts.length; i++)
			regex.append(".*").append(Pattern.quote(parts[i]));
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
