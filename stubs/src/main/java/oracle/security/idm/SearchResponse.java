/* Stand-in for oracle.security.idm.SearchResponse: the identities an identity store search found. */
package oracle.security.idm;

import java.util.Iterator;
import java.util.List;

/**
 * A list-backed class; the real SearchResponse is an interface.
 */
public class SearchResponse {
	private final Iterator<? extends Identity> found;

	SearchResponse(List<? extends Identity> found) {
		this.found = found.iterator();
	}

	public boolean hasNext() throws IMException {
		return found.hasNext();
	}

	public Identity next() throws IMException {
		if (!found.hasNext())
			throw new ObjectNotFoundException("No more identities in the search response");
		return found.next();
	}
}
