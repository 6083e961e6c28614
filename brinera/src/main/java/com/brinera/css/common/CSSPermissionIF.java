package com.brinera.css.common;

/**
 * CSS permissions. Each permission has a text name and an associated mask
 * value.
 */
public interface CSSPermissionIF {

	/**
	 * Represents no access given to the user or group.
	 */
	public static final String NO_ACCESS = "NO_ACCESS";

	/**
	 * -1 has every bit set, so a bitwise AND with it matches every other mask. The other masks are
	 * single bits that combine, e.g. VIEW_MASK | MODIFY_MASK = 3.
	 */
	public static final long NO_ACCESS_MASK = -1L;
	
	/**
	 * Represents permission to view the requested object.
	 */
	public static final String VIEW = "VIEW";

	public static final long VIEW_MASK = 0x01L;

	/**
	 * Represents permission to view and modify the requested object.
	 */
	public static final String MODIFY = "MODIFY";

	public static final long MODIFY_MASK = 0x02L;

	/**
	 * Represents permission to view, modify and delete the requested object.
	 */
	public static final String FULL_CONTROL = "FULL_CONTROL";

	public static final long FULL_CONTROL_MASK = 0x04L;

}
