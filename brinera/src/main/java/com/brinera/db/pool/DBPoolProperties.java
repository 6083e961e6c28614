package com.brinera.db.pool;

/**
 * Immutable settings holder. The constructor overwrites every field, so the initializer values
 * never take effect, and no argument is validated.
 */
public class DBPoolProperties {

	private int initialSize = 20;
	private int maxSize = 50;
	/**
	 * Passed both as Oracle InactivityTimeout and as the pool's max idle time.
	 */
	private int idleTime = 300;
	private int evictionCycle = 60;
	private boolean grow = true; 
	private boolean trace =  false;	   
	private String traceLocation = ""; 	        	
	
	/**
	 * Argument order differs from field order: grow comes before idleTime, and idleTime before
	 * evictionCycle. Swapped ints still compile.
	 */
	public DBPoolProperties(int initialSize, int maxSize, boolean grow, int idleTime, int evictionCycle, boolean trace, String traceLocation)
	{
    	
    	this.initialSize = initialSize;
    	this.maxSize = maxSize;
    	this.grow = grow;
    	this.idleTime = idleTime;
    	this.evictionCycle = evictionCycle;
    	this.trace = trace;  
    	this.traceLocation = traceLocation; 	        	
		
	}
	
	
	
	/**
	 * the db initial pool size.
	 *
	 */
	public int getInitialSize(){
		return this.initialSize;
	}
	
	/**
	 * the db max pool size.
	 *
	 */	
	public int getMaxSize(){
		return this.maxSize;
	}
	
	/**
	 * flag to explain where db can grow or not.
	 *
	 */		
	public boolean getGrow(){
		return this.grow;
	}

		
	/**
	 * the db disconnection time.
	 *
	 */		
	
	public int getIdleTime(){
		return this.idleTime;
	}
		
	/**
	 * the db pool eviction cycle.
	 *
	 */	
	
	public int getEvictionCycle(){
		return this.evictionCycle;
	}
	
	/**
	 * flag to turn on or off the db tracing.
	 *
	 */	
	
	public boolean getTrace(){
		return this.trace;
	}
	
	
	
	/**
	 * the log for db tracing.
	 *
	 */		
	
	public String getTraceLocation(){
		return this.traceLocation;
	}

	/** 
	 * Overrides the default toString().
	 * 
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("getInitialSize() = ").append(this.getInitialSize());
		sb.append(", getMaxSize() = ").append(this.getMaxSize());
		sb.append(", getGrow() = ").append(this.getGrow());
		sb.append(", getIdleTime() = ").append(this.getIdleTime());
		sb.append(", getEvictionCycle() = ").append(this.getEvictionCycle());
		sb.append(", getTrace() = ").append(this.getTrace());
		sb.append(", getTraceLocation() = ").append(this.getTraceLocation());
		
		
		return sb.toString();
	}
}
