package org.cubictest.selenium.custom;

/**
 * Stand-in for CubicTest's element context (CubicTest is not served): the locators of the page
 * elements that a test names.
 */
public interface IElementContext {

	void setLocator(String elementName, String locator);

	/**
	 * @return the locator of a named element, or the name itself when it is already a locator.
	 */
	String getLocator(String elementName);
}
