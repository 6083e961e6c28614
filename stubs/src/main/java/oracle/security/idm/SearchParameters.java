/* Stand-in for oracle.security.idm.SearchParameters: what an identity store search looks for. */
package oracle.security.idm;

public class SearchParameters {
	SimpleSearchFilter filter;

	public void setFilter(SimpleSearchFilter filter) {
		this.filter = filter;
	}
}
