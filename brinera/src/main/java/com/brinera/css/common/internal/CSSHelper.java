package com.brinera.css.common.internal;

/**
 * Access to the class loader that loaded CSS, for code running on threads whose context class
 * loader cannot see the CSS classes (JNDI factories, XML resources, dynamically loaded classes).
 * The single instance also serves as the lock around token key reads.
 */
public class CSSHelper {

	private static final CSSHelper helper = new CSSHelper();

	private boolean value = false;

	private CSSHelper() {
	}

	public static CSSHelper getHelper() {
		return helper;
	}

	/**
	 * @return the class loader of the CSS classes.
	 */
	public ClassLoader getClassLoader() {
		return CSSHelper.class.getClassLoader();
	}

	/**
	 * Makes the CSS class loader the current thread's context class loader, so JNDI finds the
	 * context factories configured by CSS.
	 */
	public void setClassLoaderForCurrentThread() {
		Thread.currentThread().setContextClassLoader(getClassLoader());
	}

	public Class loadClass(String className) throws ClassNotFoundException {
		return getClassLoader().loadClass(className);
	}

	/**
	 * Records the flag RegistryManager sets before it fetches provider key 1 from the resource
	 * manager.
	 */
	public void setValue(boolean value) {
		this.value = value;
	}
}
