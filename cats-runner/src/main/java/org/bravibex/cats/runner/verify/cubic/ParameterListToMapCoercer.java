package org.bravibex.cats.runner.verify.cubic;

import java.util.HashMap;
import java.util.Map;

import org.cubictest.model.parameterization.ParameterList;

/**
 * Turns one parameter set of a CubicTest parameter list into a name-to-value map.
 */
public class ParameterListToMapCoercer {

	public Map<String, String> coerceToMap(ParameterList pList, int pIndex) {
		Map<String, String> map = new HashMap<String, String>();
		for (String header : pList.getHeaders()) {
			map.put(header, pList.getValue(header, pIndex));
		}
		return map;
	}
}
