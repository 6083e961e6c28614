/* Stand-in for oracle.security.idm.SimpleSearchFilter: one attribute compared with one value. */
package oracle.security.idm;

public class SimpleSearchFilter {
	final String attribute;
	final int type;
	final Object value;

	SimpleSearchFilter(String attribute, int type, Object value) {
		this.attribute = attribute;
		this.type = type;
		this.value = value;
	}
}
