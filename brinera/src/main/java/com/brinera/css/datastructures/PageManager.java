/*
 * Splits an array into fixed-size pages and returns them one at a time. The constructor computes
 * the page count and a table of page offsets once. Each getter copies one slice of the stored
 * array into a new array and moves a shared cursor, so getNextPage and getPreviousPage step from
 * whichever page was returned last. A null or empty array or a page size of 0 makes every array
 * getter return an empty array.
 */
package com.brinera.css.datastructures;

import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

public class PageManager implements PageManagerIF {

	//------------------------------------------------------------
	// private variables
	//------------------------------------------------------------
	private Object[] resultsList = null; // contains full list
	private int pageSize = 0; // number of elements per page
	private int totalPages = 0; // number of pages
	/**
	 * 1-based number of the page last returned, 0 before any; getPage can also store numbers
	 * outside 1..totalPages.
	 */
	private int currentPage = 0; // current page pointer
	/**
	 * Holds totalPages+1 offsets: page n spans pageArray[n-1] up to pageArray[n], and 10 elements
	 * in pages of 4 give {0, 4, 8, 10}.
	 */
	private int[] pageArray = null; // array containing page breakpoints
	private static final String CLASS_NAME = PageManager.class.getName();
	//------------------------------------------------------------
	// public interface methods
	//------------------------------------------------------------
	public PageManager(Object[] resultsList, int pageSize) {
		long entryTime = 0;
		String exitMessage = "Initialized PageManager";
		String methodName = CSSLog.getMethodName("PageManager");
		try {
			// A null list is logged with length 0 and then treated by validate() as empty.
			entryTime = CSSLog.entering(null, CLASS_NAME, methodName, new Object[] { new Integer(
					resultsList == null ? 0 : resultsList.length) }, new Object[] { new Integer(pageSize) });
			this.resultsList = resultsList;
			this.pageSize = pageSize;
			validate();
			setTotalPages();
			// Built only for valid input; otherwise it stays null and is never read, since every
			// getter that reads it checks validate() first.
			if (validate()) {
				pageArray = new int[totalPages + 1];
				for (int i = 0; i < totalPages; i++)
					pageArray[i] = i * pageSize;
				// Adding the remainder, or a full page when the length divides evenly, makes the
				// last offset equal the length: 8 + 10 % 4 = 10.
				if (resultsList.length % pageSize != 0)
					pageArray[totalPages] = pageArray[totalPages - 1] + resultsList.length % pageSize;
				else
					pageArray[totalPages] = pageArray[totalPages - 1] + pageSize;
			}
		} finally {
			CSSLog.exiting(CLASS_NAME, methodName, entryTime);
		}
	}

	public Object[] getFirstPage() {
		if (validate() == true) {
			currentPage = 0;
			Object[] result = new Object[pageArray[currentPage + 1]];
			// The post-increment leaves currentPage at 1, so getNextPage continues with page 2.
			for (int i = pageArray[currentPage++]; i < pageArray[currentPage]; i++) {
				result[i] = resultsList[i];
			}
			return result;
		} else {
			return new Object[0];
		}
	}

	public Object[] getNextPage() {
		if (validate() == true) {
			// At the last page the cursor stays put and the result is empty; on a fresh manager
			// (cursor 0) this returns page 1.
			if (currentPage + 1 > totalPages)
				return new Object[0];
			else {
				Object[] result = new Object[pageArray[currentPage + 1] - pageArray[currentPage]];
				for (int i = pageArray[currentPage++]; i < pageArray[currentPage]; i++) {
					result[i - pageArray[currentPage - 1]] = resultsList[i];
				}
				return result;
			}
		} else {
			return new Object[0];
		}
	}

	public Object[] getPreviousPage() {
		if (validate() == true) {
			// Needs a cursor from 2 to totalPages+1; from 3 it returns page 2 (elements 4 to 7 in
			// the 10-by-4 case) and leaves the cursor at 2.
			if (currentPage - 1 > 0 && currentPage - 1 <= totalPages) {
				Object[] result = new Object[pageArray[currentPage - 1] - pageArray[currentPage - 2]];
				for (int i = pageArray[--currentPage - 1]; i < pageArray[currentPage]; i++) {
					result[i - pageArray[currentPage - 1]] = resultsList[i];
				}
				return result;
			} else {
				return new Object[0];
			}
		} else {
			return new Object[0];
		}
	}

	public Object[] getLastPage() {
		if (validate() == true) {
			Object[] result = new Object[pageArray[totalPages] - pageArray[totalPages - 1]];
			for (int i = pageArray[totalPages - 1]; i < pageArray[totalPages]; i++) {
				result[i - pageArray[totalPages - 1]] = resultsList[i];
			}
			// After this, getNextPage returns empty and getPreviousPage returns the page before
			// the last, if there is one.
			currentPage = totalPages;
			return result;
		} else {
			return new Object[0];
		}
	}

	public Object[] getPage(int pageNumber) {
		String methodName = CSSLog.getMethodName("getPage");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try {
                    if (validate() == true) {
                        // Valid page numbers run from 1 to totalPages. Any other number yields an
                        // empty array but is still stored in currentPage, a negative one as 0.
                        if (pageNumber > 0 && pageNumber <= totalPages) {
                                Object[] result = new Object[pageArray[pageNumber] - pageArray[pageNumber - 1]];
                                for (int i = pageArray[pageNumber - 1]; i < pageArray[pageNumber]; i++) {
                                    result[i - pageArray[pageNumber - 1]] = resultsList[i];
                                }
                                currentPage = pageNumber;
                                return result;
                        } else {
                                currentPage = Math.max(pageNumber, 0);
                                return new Object[0];
                        }
                    } else {
                            return new Object[0];
                    }
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	//------------------------------------------------------------
	// internal methods
	//------------------------------------------------------------

	private void setTotalPages() {
		if (validate()) {
			// Ceiling division: 10 / 4 gives 2 full pages, and the remainder 2 adds a third.
			totalPages = resultsList.length / pageSize;
			if (resultsList.length % pageSize != 0)
				totalPages = totalPages + 1;
		} else {
			totalPages = 0;
		}
	}

	public Object[] getAllResults() {
		if (validate()) {
			// Returns the stored array itself, so changes made through it show up in later pages.
			return resultsList;
		} else {
			return new Object[0];
		}
	}

	public int getPageCount() {
		return totalPages;
	}

	private boolean validate() {
		if (resultsList == null || resultsList.length == 0 || pageSize == 0)
			return false;
		else
			return true;
	}
}
