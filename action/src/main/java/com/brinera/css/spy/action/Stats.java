/*
 * Holds elapsed milliseconds and a size for one action, timed between setStartTime and setEndTime.
 */
package com.brinera.css.spy.action;

public class Stats {
	public long	time	= 0;
	public long	size	= 0;
	long start = 0;
	long end = 0;


	public void setStartTime(){
		start = System.currentTimeMillis();
	}

	/**
	 * time is end minus the last setStartTime; without that call start stays 0, so time equals the
	 * current epoch milliseconds.
	 */
	public void setEndTime(int size){
		end = System.currentTimeMillis();
		this.time = end - start;
		this.size = size;
	}
}
