package org.cubictest.model.parameterization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement for CubicTest's parameter list, which no registry serves: each parameter is a name
 * (the column header of the parameter file) with one value per parameter set.
 */
public class ParameterList {

	private final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	public void addValue(String header, String value) {
		parameters.computeIfAbsent(header, h -> new ArrayList<String>()).add(value);
	}

	public Set<String> getHeaders() {
		return parameters.keySet();
	}

	public String getValue(String header, int index) {
		return parameters.get(header).get(index);
	}
}
