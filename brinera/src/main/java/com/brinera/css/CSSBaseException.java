package com.brinera.css;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CSSBaseException represents the base Exception used for all exceptions in CSSIF.
 * By default,
 *   errorCode =1000L
 *   areaCode = -1L
 *   root causes and root messages lists are initialized empty
 *
 */
public class CSSBaseException extends Exception {

	private static final String FQCN = CSSBaseException.class.getName();

	/**
	 * The chained exception, if any.
	 */
	protected Throwable rootException =null;
	protected boolean hasRootCause = false;
	/**
	 * getCSSErrorCode reads this field; the errorCode field declared further down is a separate
	 * value.
	 */
	protected long error_Code = 1000;
	protected long area_Code = -1;
	protected ArrayList rootCausesList = new ArrayList();
	protected ArrayList rootMessagesList = new ArrayList();

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	static final long serialVersionUID = -4556584949439787190L;

	protected long errorCode = -1;
	private Object exceptionInfo;

	protected Locale locale = null;

	public CSSBaseException() {
	}

	/**
	 * For the CSSException forms that take a ready message instead of a context map.
	 */
	protected CSSBaseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Set the locale used to get messages.
	 *
	 * @param locale Locale, Currently unused.
	 */
	public void setLocale(Locale locale){this.locale=locale;}

	/**
	 * Return the underlying error code.
	 *
	 * @return long
	 */
	public long getCSSErrorCode(){return error_Code;}

	/**
	 * Return the underlying error area code.
	 *
	 * @return long - the underlying error area code.
	 */
	public long getCSSAreaCode(){return area_Code;}


	/**
	 * Add the root MessagesList to a ArrayList temporarily and return.
	 */
	public String[] getRootMessages(){
		// Walks the cause chain and refills the message list that the instance keeps, then
		// returns it. With no root cause, the list starts empty and an empty array is returned.
		if(hasRootCause) {
			rootMessagesList.clear();
			addRootMessagesToList(rootException);
		}
		return (String [])rootMessagesList.toArray(new String[0]);
	}

	/**
	 * Add the root CauseList to a ArrayList temporarily and return.
	 */
	public Throwable[] getRootCauses(){
		if(hasRootCause) {
			rootCausesList.clear();
			addRootCauseToList(rootException);
		}
		return (Throwable [])rootCausesList.toArray(new Throwable[0]);
	}

	/**
	 * Add Throwable stack to a ArrayList.
	 */
	private void addRootCauseToList(Throwable t){
		// Nested CSSBaseException causes are followed; the first cause of any other type is added
		// and ends the walk. Example: this -> B (CSSBaseException) -> IOException gives [B,
		// IOException].
		if(t!=null){
			if(t instanceof com.brinera.css.CSSBaseException){
				rootCausesList.add(t);
				addRootCauseToList(((CSSBaseException)t).getRootCause());
				}
			else
				rootCausesList.add(t);
			}
	}

	/**
	 * Add root Messages  to a ArrayList
	 */
	private void addRootMessagesToList(Throwable t){
		if(t!=null){
			if(t instanceof com.brinera.css.CSSBaseException){
				rootMessagesList.add(t.getMessage());
				addRootMessagesToList(((CSSBaseException)t).getRootCause());
				}
			else
				rootMessagesList.add(t.getMessage());
			}
	}

	/**
	 * Set the nested exception as the cause of this exception.
	 */
	public void setRootCause(Throwable exception) {
		// an exception cannot be its own root cause
		if (exception != this) {
			rootException = exception;
			// Set even when the argument is null; the root-cause walks then add nothing, because
			// they skip a null cause.
			hasRootCause = true;
		}
	}

	/**
	 * Returns the nested exception set as the cause of this exception.
	 *
	 * @return Throwable, the underlying cause of this exception if it is available, otherwise null is returned.
	 */
	public Throwable getRootCause() {
		return rootException;
	}

	public void setExceptionInfo(Object exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}

	public Object getExceptionInfo() {
		return exceptionInfo;
	}
}
