package org.bravibex.cats.filechecker.internal.utils;

/**
 * String helpers of the file checker.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Drops the line breaks and tabs of a text written over several lines, such as an XPath query.
	 */
	public static String removeSeparators(String pText) {
		return pText.replaceAll("[\\r\\n\\t]", "");
	}
}
