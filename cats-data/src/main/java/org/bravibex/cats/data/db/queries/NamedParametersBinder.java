/*
 * Binds named parameters into a query template using Groovy's GStringTemplateEngine.
 * bindParametersTo first rewrites each ${name} placeholder as a lookup in a map called args. It
 * then renders the template with the quote-escaped parameter values bound under that name. Checked
 * exceptions from the engine are rethrown as SoftException, and runtime exceptions are rethrown as
 * they are.
 */
package org.bravibex.cats.data.db.queries;

import groovy.text.GStringTemplateEngine;
import groovy.text.Template;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.SoftException;
import org.bravibex.cats.data.foundation.exception.SoftenExceptions;

public class NamedParametersBinder implements IQueryParametersBinder {
	/**
	 * The lookarounds capture only the name between ${ and }, and the lazy match keeps ${a} and
	 * ${b} as two separate names.
	 */
	private static final Pattern PLACEHOLDER_FINDER = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})");

	private final Map<String, String> parameters;

	public NamedParametersBinder(Map<String, String> parameters) {
		assert parameters != null;
		this.parameters = parameters;
	}
	
	@SoftenExceptions
	private String bindParameters(Map<String, String> namedParameters, String bindableTemplate) {
		try {
			GStringTemplateEngine engine = new GStringTemplateEngine();
			Template template = engine.createTemplate(bindableTemplate);
			// Quotes are doubled, so that a value stays inside the string literal that the query gives it.
			Map<String, String> values = new HashMap<>();
			for (Map.Entry<String, String> parameter : namedParameters.entrySet()) {
				// A null value stays null instead of being escaped.
				values.put(parameter.getKey(), parameter.getValue() == null ? null : parameter.getValue().replace("'", "''"));
			}
			Map<String, Object> bindings = new HashMap<>();
			bindings.put("args", values);
			return template.make(bindings).toString();
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new SoftException(e);
		}
	}

	/** Turns placeholders such as ${foo} into ${args['foo']}. This is specific
	 * to GStringTemplateEngine requirements.
	 * 
	 * @param queryTemplate
	 * @return the query template with decorated placeholders
	 */
	private String decoratePlaceholders(String queryTemplate) {
		Matcher matcher = PLACEHOLDER_FINDER.matcher(queryTemplate);
		String res;
		if (matcher.find()) {
			// $1 is the captured name, so WHERE id='${id}' becomes WHERE id='${args['id']}'.
			res = matcher.replaceAll("args['$1']");
		} else {
			res = queryTemplate;
		}
		return res;
	}

	@Override
	public String bindParametersTo(String queryTemplate) {
		String bindableTemplate = decoratePlaceholders(queryTemplate);
		String query = bindParameters(parameters, bindableTemplate);
		return query;
	}
}
