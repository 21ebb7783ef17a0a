package org.bravibex.cats.data.db.queries;

import java.util.regex.Matcher;

import org.slf4j.helpers.MessageFormatter;

public class AnonymousParametersBinder implements IQueryParametersBinder {
	private static final String NO_PARAM_MSG = "Query {} - Parameters are null.";
	private static final String NULL_PARAM_MSG = "Query {} - Parameter N\ufffd{} is null.";
	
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
	 * This method throws a runtime exception when the parameters, or one of them, are null.
	 * @param queryTemplate the query string to parse
	 * @return the parsed query
	 */
	@Override
	public String bindParametersTo(String queryTemplate) {
		String query = queryTemplate;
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
			String value = param.toString();
			query = query.replaceFirst("\\?", Matcher.quoteReplacement(value));
		}
		return query;
	}
}
