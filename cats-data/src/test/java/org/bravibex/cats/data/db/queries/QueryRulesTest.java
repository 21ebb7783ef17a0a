/*
 * Pins down three rules of the SQL and dataset jobs: which queries count as assertions, how
 * parameter values are written into SQL text, and how date rules yield today's date shifted by
 * whole days. Each test builds the object under test directly, with no database.
 */
package org.bravibex.cats.data.db.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import org.bravibex.cats.data.db.replacement.ReplacementRules;
import org.junit.Test;

/**
 * Rules that the SQL and dataset jobs rest on: assertion query form, parameter binding, date rules.
 */
public class QueryRulesTest {

	/**
	 * An assertion is one select with actual, expected and description columns; here expected is
	 * the constant 2.
	 */
	private static final String ASSERTION = "select count(*) as actual, 2 as expected, 'two rows' as description from T";

	@Test
	public void everyPartOfAUnionMustBeAnAssertion() {
		SqlAssertionDefinition definition = new SqlAssertionDefinition("db", "q");
		// A union of two assertions passes; in the next call the error message names only the
		// offending part, with the union keyword and the valid first part left out.
		definition.validateQuery(ASSERTION + " union all " + ASSERTION);
		try {
			definition.validateQuery(ASSERTION + " union all select NAME from T");
			fail("a plain select passed");
		} catch (QueryValidationException e) {
			assertEquals("Query does not match expected format : select NAME from T", e.getMessage());
		}
	}

	@Test
	public void parametersAreBoundByPositionOrName() {
		// Values replace each ? in order, even inside quotes: 1 takes the first, and x$ fills the
		// quoted one with its dollar sign kept as plain text.
		assertEquals("select * from T where A = 1 and B = 'x$'",
				new AnonymousParametersBinder(1, "x$").bindParametersTo("select * from T where A = ? and B = '?'"));
		assertEquals("select * from T where N = 'Bob'", new NamedParametersBinder(Collections.singletonMap("name", "Bob"))
				.bindParametersTo("select * from T where N = '${name}'"));
		// a value is bound as a literal, never as SQL
		assertEquals("select * from T where N = 'O''Brien' and A = 2",
				new AnonymousParametersBinder("O'Brien", 2).bindParametersTo("select * from T where N = ? and A = ?"));
		assertEquals("select * from T where N = 'O''Brien'", new NamedParametersBinder(Collections.singletonMap("name",
				"O'Brien")).bindParametersTo("select * from T where N = '${name}'"));
		try {
			// A null value fails, and the message ends with its position counted from 1, here 2.
			new AnonymousParametersBinder(1, null).bindParametersTo("select ? , ?");
			fail("a null parameter was bound");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith("2 is null."));
		}
	}

	@Test
	public void dateRulesShiftTodayAndSkipMalformedOnes() {
		Properties rules = new Properties();
		// Each rule is (days from today,"pattern"); broken lacks the parentheses and quotes, so it
		// yields no value and only 3 entries remain.
		rules.setProperty("tomorrow", "(+1,\"yyyyMMdd\")");
		rules.setProperty("yesterday", "(-1,\"yyyyMMdd\")");
		rules.setProperty("today", "(0,\"yyyyMMdd\")");
		rules.setProperty("broken", "+1,yyyyMMdd");
		ReplacementRules replacement = new ReplacementRules();
		replacement.setProperties(rules);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// One day is 86400000 ms, so tomorrow's expected value is now plus that, formatted as
		// yyyyMMdd.
		long day = 86400000L;
		long now = System.currentTimeMillis();
		assertEquals(format.format(new Date(now + day)), replacement.getValues().get("tomorrow"));
		assertEquals(format.format(new Date(now - day)), replacement.getValues().get("yesterday"));
		assertEquals(format.format(new Date(now)), replacement.getValues().get("today"));
		assertEquals(3, replacement.getValues().size());
	}
}
