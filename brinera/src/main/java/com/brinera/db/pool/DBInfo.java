package com.brinera.db.pool;

/**
 * Holds connection details parsed once from a JDBC url in the constructor. There are no setters,
 * so the values never change after construction.
 */
public class DBInfo {

	private DBType dbType = null;
	private String serverName = "";
	private int port = -1;
	private String userName = "";
	private String password = "";
    private int loginTimeOut = 20;
	private String externalOptions = "";
	private String jdbcUrl = "";
	

	
	public String getJdbcUrl(){
		return jdbcUrl;	
	}
	
	/**
	 * This constructor is used to extranct the db information form jdbc url and the user name and password for the db.
	 * 
	 * @param url - jdbc connection url that contains the db information - db type, host name, port, and db name.
	 * @param userName - user name.
	 * @param password - password.
	 * @exception Exception if the db type, host or port cannot be found in the url.
	 */
	public DBInfo(String url, String userName, String password) throws Exception{
		jdbcUrl = url;
        boolean noPortInJdbcURL = false;
		// Get the information in the url.
		int i = 0;
		// The first marker found anywhere in the url wins, checked in the order db2:, sqlserver:,
		// oracle:. The type is resolved before anything else is parsed.
		if (url.indexOf(DBType.DB2.getDBTypeInJdbcUrl()) > -1){
			this.dbType = DBType.DB2;
		}else if (url.indexOf(DBType.SQLSERVER.getDBTypeInJdbcUrl()) > -1){
			this.dbType = DBType.SQLSERVER;
		}else if (url.indexOf(DBType.ORACLE.getDBTypeInJdbcUrl()) > -1){
			this.dbType = DBType.ORACLE;
		}else{
			throw new Exception("The DB type could not be found.");
		}
		this.userName = userName;
		this.password = password;
		
		// The host starts after "//" if present, otherwise after "@". A url containing both uses
		// "//".
		if ((i = url.indexOf("//")) != -1){
			url = url.substring(i + 2);
		}else if ((i = url.indexOf("@")) != -1){
			url = url.substring(i + 1);
		}else{
			throw new Exception("The host's start index could not be found.");
		}
		
		// The first ":" after the host start ends the host. Without one, the rest must contain a
		// backslash, and the host runs up to the first ";" or to the end of the url.
		if ((i = url.indexOf(":")) != -1){
			this.serverName = url.substring(0, i);
			url = url.substring(i + 1);
		}else{
			int chk = url.indexOf("\\");
			// check for no instance name and no port.
			if (chk == -1) 
				throw new Exception("The host's end index could not be found.");
			// host name is part of external options that's why index of instancename is at 0
			int j = url.indexOf(";");
			noPortInJdbcURL = true;
			this.serverName = j == -1 ? url : url.substring(0, j);
			this.externalOptions = j == -1 ? "" : url.substring(j + 1);
		}
		
		// A port of -1 means the url carried no port.
		if (noPortInJdbcURL == true) {
			this.port = -1;
		} else {
			// Extract the port number. Why check more than one ending character ?
			// This is because the oracle's jdbc thin connection database name can be followed by either
			// ":" or "/". The earliest of the possible ending characters is used.
			i = url.indexOf("/");
			int j = url.indexOf(";");
			if ((j > -1 && j < i) || i == -1){
				i = j;
			}
			j = url.indexOf(":");
			if ((j > -1 && j < i) || i == -1){
				i = j;
			}
			if (i == -1){
				throw new Exception("The port's end index could not be found.");
			}
			// For example, "1521:ORCL" gives port 1521 and external options "ORCL". A non-numeric
			// port makes parseInt throw NumberFormatException.
			String portStr = url.substring(0, i);
			this.port = Integer.parseInt(portStr);
			url = url.substring(i + 1);
			this.externalOptions = url;
		}
	}
		
	
	/**
	 * Returns the db type.
	 * 
	 */
	public DBType getDBType(){
		return this.dbType;
	}
	
	/**
	 * Returns the server name.
	 * 
	 */
	public String getServerName(){
		return this.serverName;
	}
	
	/**
	 * Returns the port number.
	 * 
	 */
	public int getPort(){
		return this.port;
	}
	
	/**
	 * Returns the user name.
	 * 
	 */
	public String getUserName(){
		return this.userName;
	}
	
	/**
	 * Returns the password.
	 * 
	 */
	public String getPassword(){
		return this.password;
	}
		
	/**
	 * Returns the external options.
	 * 
	 */
	public String getExternalOptions(){
		return this.externalOptions;
	}
	
	/** 
	 * Overrides the default toString().
	 * 
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("getDBType() = ").append(this.getDBType());
		sb.append(", getServerName() = ").append(this.getServerName());
		sb.append(", getPort() = ").append(this.getPort());
		sb.append(", getUserName() = ").append(this.getUserName());
		sb.append(", getExternalOptions() = ").append(this.getExternalOptions());
		
		return sb.toString();
	}

	/**
	 * Always 20, since no code here assigns it.
	 */
	public int getLoginTimeOut() {
		return loginTimeOut;
	}



}
