/*
 * Defines three fixed database kinds, each holding a lowercase tag; the tag plus a colon is the
 * text searched for in a JDBC URL to choose the kind.
 */
package com.brinera.db.pool;

public final class DBType {

	public static final DBType DB2 = new DBType("db2");	
	public static final DBType ORACLE = new DBType("oracle");	
    public static final DBType SQLSERVER = new DBType("sqlserver");	
		
	private String dbType;
	private DBType(String dbType) {this.dbType = dbType; }
	public String getDBType() {return this.dbType; };
	/**
	 * For example, ORACLE yields "oracle:", which matches a URL such as "jdbc:oracle:thin:...".
	 */
	public String getDBTypeInJdbcUrl() {return (this.dbType + ":"); };	
	public boolean equals(Object obj) {
		// Instances with the same tag count as equal, not only when they are the same object.
		if (obj != null && obj instanceof DBType && this.getDBType().equals(((DBType)obj).getDBType()))
			return true;
		else
			return false;
	}	
	public String toString(){ return this.getDBType();}
}
