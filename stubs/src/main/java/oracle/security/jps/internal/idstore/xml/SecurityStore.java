/*
 * Not a stand-in of one outside class: the single in-memory store (users with passwords, groups with nested
 * membership, application roles per application stripe, grants) behind the stand-ins of the platform security
 * API (oracle.security.jps / oracle.security.idm), the application server principals and applcore. It is read from the XML
 * file named by the system property "jps.store.file", else from the classpath resource "jps-store.xml".
 */
package oracle.security.jps.internal.idstore.xml;

import java.io.InputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.security.Permissions;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import oracle.security.idm.providers.stdldap.LDUserPrincipal;
import oracle.security.jps.ResourcePermission;
import oracle.security.jps.internal.idstore.xml.idm.user.IdmXmlUser;
import oracle.security.jps.principals.JpsApplicationRole;
import oracle.security.jps.principals.JpsEnterpriseRole;
import oracle.security.jps.principals.JpsUser;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

public final class SecurityStore {
	public static final String FILE_PROPERTY = "jps.store.file";
	public static final String RESOURCE = "jps-store.xml";

	private static SecurityStore current;
	private static String currentSource;

	private final String type;
	private final Map<String, String> properties = new LinkedHashMap<String, String>();
	private final Map<String, Entry> users = new LinkedHashMap<String, Entry>();
	private final Map<String, Entry> groups = new LinkedHashMap<String, Entry>();
	private final Map<String, Application> applications = new LinkedHashMap<String, Application>();

	/** A user, group or application role. Members are pairs {kind, name}, kind one of user, group, role. */
	public static final class Entry {
		public final String name;
		public final String guid;
		public final String password;
		public final String description;
		public final String firstName;
		public final String lastName;
		public final Map<String, List<String>> properties = new LinkedHashMap<String, List<String>>();
		public final Map<String, String> preferences = new LinkedHashMap<String, String>();
		private final List<String[]> members = new ArrayList<String[]>();

		Entry(String kind, Element e) {
			name = e.getAttribute("name").trim();
			if (name.length() == 0)
				throw new IllegalStateException("A " + kind + " without a name in the security store");
			String id = e.getAttribute("guid").trim();
			guid = id.length() > 0 ? id : UUID.nameUUIDFromBytes((kind + ":" + name).getBytes(StandardCharsets.UTF_8))
					.toString().replace("-", "").toUpperCase(Locale.ROOT);
			password = e.hasAttribute("password") ? e.getAttribute("password") : null;
			description = attribute(e, "description");
			firstName = attribute(e, "firstName");
			lastName = attribute(e, "lastName");
			for (Element p : children(e, "property")) {
				List<String> values = properties.get(p.getAttribute("name"));
				if (values == null)
					properties.put(p.getAttribute("name"), values = new ArrayList<String>());
				values.add(p.getAttribute("value"));
			}
			for (Element p : children(e, "preference"))
				preferences.put(p.getAttribute("name"), p.getAttribute("value"));
			for (Element m : children(e, "member"))
				members.add(grantee(m));
		}

		public boolean hasMember(String kind, String memberName) {
			for (String[] m : members)
				if (m[0].equals(kind) && m[1].equalsIgnoreCase(memberName))
					return true;
			return false;
		}
	}

	/** One application stripe: its roles and the grants made in it. */
	public static final class Application {
		public final String name;
		private final Map<String, Entry> roles = new LinkedHashMap<String, Entry>();
		private final List<Object[]> grants = new ArrayList<Object[]>();

		Application(Element e) {
			name = e.getAttribute("name").trim();
			for (Element r : children(e, "role")) {
				Entry role = new Entry("role:" + name, r);
				roles.put(key(role.name), role);
			}
			for (Element g : children(e, "grant")) {
				String[] grantee = grantee(g);
				for (Element p : children(g, "permission"))
					grants.add(new Object[] { grantee, new ResourcePermission(p.getAttribute("type"), p.getAttribute("name"),
							p.getAttribute("actions")) });
			}
		}

		/** The roles of this stripe the principal holds: as a member, or as a member of a member role. */
		public List<Entry> grantedRoles(Principal p) {
			List<Entry> granted = new ArrayList<Entry>();
			String kind = kindOf(p);
			if (kind == null || (p instanceof JpsApplicationRole && !inStripe((JpsApplicationRole) p)))
				return granted;
			for (Entry role : roles.values())
				if (role.hasMember(kind, p.getName()))
					granted.add(role);
			for (int i = 0; i < granted.size(); i++)
				for (Entry role : roles.values())
					if (!granted.contains(role) && role.hasMember("role", granted.get(i).name))
						granted.add(role);
			return granted;
		}

		/** The permissions of the given class granted here to the principals or to the roles they hold. */
		public Permissions permissions(Collection<Principal> principals, Class<?> permissionClass) {
			Set<String> holders = new HashSet<String>();
			for (Principal p : principals) {
				String kind = kindOf(p);
				if (kind != null && !(p instanceof JpsApplicationRole && !inStripe((JpsApplicationRole) p)))
					holders.add(kind + ":" + key(p.getName()));
				for (Entry role : grantedRoles(p))
					holders.add("role:" + key(role.name));
			}
			Permissions permissions = new Permissions();
			for (Object[] grant : grants) {
				String[] grantee = (String[]) grant[0];
				if (holders.contains(grantee[0] + ":" + key(grantee[1])) && permissionClass.isInstance(grant[1]))
					permissions.add((Permission) grant[1]);
			}
			return permissions;
		}

		private boolean inStripe(JpsApplicationRole role) {
			return role.getAppID() == null || role.getAppID().equals(name);
		}
	}

	private SecurityStore(Element root) {
		type = attribute(root, "type");
		for (Element p : children(root, "property"))
			properties.put(p.getAttribute("name"), p.getAttribute("value"));
		for (Element u : children(root, "user")) {
			Entry user = new Entry("user", u);
			users.put(key(user.name), user);
		}
		for (Element g : children(root, "group")) {
			Entry group = new Entry("group", g);
			groups.put(key(group.name), group);
		}
		for (Element a : children(root, "application")) {
			Application application = new Application(a);
			applications.put(application.name, application);
		}
	}

	/** The store of the file now named by the system property; read again when the property changes. */
	public static synchronized SecurityStore get() {
		String source = System.getProperty(FILE_PROPERTY);
		if (current == null || !Objects.equals(source, currentSource)) {
			try (InputStream in = source != null ? new FileInputStream(source)
					: SecurityStore.class.getClassLoader().getResourceAsStream(RESOURCE)) {
				if (in == null)
					throw new IllegalStateException("No security store: classpath resource " + RESOURCE + " not found");
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				current = new SecurityStore(factory.newDocumentBuilder().parse(in).getDocumentElement());
				currentSource = source;
			} catch (IllegalStateException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the security store " + (source != null ? source : RESOURCE)
						+ ": " + e.getMessage(), e);
			}
		}
		return current;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public Entry user(String name) {
		return name == null ? null : users.get(key(name));
	}

	public Collection<Entry> users() {
		return users.values();
	}

	public Entry group(String name) {
		return name == null ? null : groups.get(key(name));
	}

	public Application application(String name) {
		return name == null ? null : applications.get(name);
	}

	public Collection<Application> applications() {
		return applications.values();
	}

	/** The groups the user belongs to, directly or through groups that are members of other groups. */
	public Set<Entry> groupsOf(String userName) {
		List<Entry> found = new ArrayList<Entry>();
		for (Entry g : groups.values())
			if (g.hasMember("user", userName))
				found.add(g);
		for (int i = 0; i < found.size(); i++)
			for (Entry g : groups.values())
				if (!found.contains(g) && g.hasMember("group", found.get(i).name))
					found.add(g);
		return new LinkedHashSet<Entry>(found);
	}

	/** user, group or role for the principal kinds the stand-ins hand out; null for others. */
	public static String kindOf(Principal p) {
		if (p instanceof JpsUser || p instanceof WLSUserImpl || p instanceof IdmXmlUser.IdmXmlUserPrincipal
				|| p instanceof LDUserPrincipal)
			return "user";
		if (p instanceof JpsEnterpriseRole || p instanceof WLSGroupImpl)
			return "group";
		if (p instanceof JpsApplicationRole)
			return "role";
		return null;
	}

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	private static String attribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static String[] grantee(Element e) {
		for (String kind : new String[] { "user", "group", "role" })
			if (e.hasAttribute(kind))
				return new String[] { kind, e.getAttribute(kind).trim() };
		throw new IllegalStateException("<" + e.getTagName() + "> names no user, group or role in the security store");
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				list.add((Element) n);
		return list;
	}
}
