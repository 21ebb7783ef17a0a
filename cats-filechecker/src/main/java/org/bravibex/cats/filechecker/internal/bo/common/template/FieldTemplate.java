package org.bravibex.cats.filechecker.internal.bo.common.template;

import java.util.regex.Pattern;

/**
 * A fixed-width field of a descriptor: its label, its length and its expected form (a regular
 * expression). The id field of a record tells its record type apart by its form.
 */
public class FieldTemplate {

	private final String label;
	private final int length;
	private final Pattern pattern;
	private final boolean id;

	public FieldTemplate(String pLabel, int pLength, String pPattern, boolean pId) {
		this.label = pLabel;
		this.length = pLength;
		this.pattern = Pattern.compile(pPattern);
		this.id = pId;
	}

	public String getLabel() {
		return label;
	}

	public int getLength() {
		return length;
	}

	public boolean isId() {
		return id;
	}

	public boolean matches(String pContent) {
		return pattern.matcher(pContent).matches();
	}

	public String getPattern() {
		return pattern.pattern();
	}
}
