/* Stand-in for oracle.security.idm.Property: the values of one attribute of an identity. */
package oracle.security.idm;

import java.util.ArrayList;
import java.util.List;

public class Property {
	private final List<String> values;

	Property(List<String> values) {
		this.values = new ArrayList<String>(values);
	}

	public List<String> getValues() {
		return values;
	}
}
