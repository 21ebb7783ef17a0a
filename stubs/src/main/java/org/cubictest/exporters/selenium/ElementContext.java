package org.cubictest.exporters.selenium;

import java.util.HashMap;
import java.util.Map;

import org.cubictest.selenium.custom.IElementContext;

/**
 * Stand-in for CubicTest's element context (CubicTest is not served).
 */
public class ElementContext implements IElementContext {

	private final Map<String, String> locators = new HashMap<String, String>();

	@Override
	public void setLocator(String elementName, String locator) {
		locators.put(elementName, locator);
	}

	@Override
	public String getLocator(String elementName) {
		return locators.getOrDefault(elementName, elementName);
	}
}
