/*
 * Paged access to one result array: page getters, the whole array and the page count.
 */
package com.brinera.css.datastructures;

public interface PageManagerIF {

	public Object[] getFirstPage();

	public Object[] getNextPage();

	public Object[] getPreviousPage();

	public Object[] getLastPage();

	public Object[] getPage(int pageNumber);

	public Object[] getAllResults();

	public int getPageCount();

}
