package org.bravibex.cats.data.db.queries;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.helpers.MessageFormatter;

public class AnonymousParametersBinder implements IQueryParametersBinder {
	private static final String NO_PARAM_MSG = "Query {} - Parameters are null.";
	private static final String NULL_PARAM_MSG = "Query {} - Parameter N\u00b0{} is null.";
	/** A mark, or a mark the query already quotes: '?'. */
	private static final Pattern MARK = Pattern.compile("'\\?'|\\?");
	
	private final Object[] parameters;
	
	/**
	 * Creates an Anonymous parameter binder.
	 * @param parameters the set of parameters
	 */
	public AnonymousParametersBinder(Object... parameters) {
		assert parameters != null;
		this.parameters = parameters;
	}
	
	/**
	 * Fills up the generic interrogation marks with parameter values, in order to obtain a working SQL query.
	 * Each value is bound as an SQL literal: a number as it is, any other value as a string literal whose quotes
	 * are doubled, so that a value never reads as SQL. The marks are found in the template alone, so a mark in
	 * a bound value is not bound again.
	 * This method throws a runtime exception when the parameters, or one of them, are null.
	 * @param queryTemplate the query string to parse
	 * @return the parsed query
	 */
	@Override
	public String bindParametersTo(String queryTemplate) {
		Matcher marks = MARK.matcher(queryTemplate);
		StringBuffer query = new StringBuffer();
		if(parameters == null){
			String msg = MessageFormatter.format(NO_PARAM_MSG, queryTemplate).getMessage();
			throw new RuntimeException(msg);
		}
		for (int i =0; i<parameters.length ; i++) {
			Object param = parameters[i];
			if (param == null) {
				String msg = MessageFormatter.format(NULL_PARAM_MSG, queryTemplate, i+1).getMessage();
				throw new RuntimeException(msg);
			}
			if (marks.find()) {
				String value = param instanceof Number && marks.group().length() == 1 ? param.toString()
						: "'" + param.toString().replace("'", "''") + "'";
				marks.appendReplacement(query, Matcher.quoteReplacement(value));
			}
		}
		marks.appendTail(query);
		return query.toString();
	}
}
