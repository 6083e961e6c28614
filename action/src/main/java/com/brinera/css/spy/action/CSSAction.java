/*
 * Contract for a runnable action that writes HTML results to a Writer and keeps timing stats.
 */
package com.brinera.css.spy.action;

import java.io.Writer;

import javax.servlet.http.HttpSession;

public interface CSSAction {
	public boolean run();

	public void display();

	public void display(Exception ex);

	public void doTask(Writer out, HttpSession session, Object obj);

	public Stats getStats();

	public java.io.Writer getWriter();
}
