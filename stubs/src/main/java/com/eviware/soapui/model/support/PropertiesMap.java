package com.eviware.soapui.model.support;

import java.util.HashMap;

/**
 * Stand-in for SoapUI (not served): the properties a test case is run with.
 */
public class PropertiesMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
