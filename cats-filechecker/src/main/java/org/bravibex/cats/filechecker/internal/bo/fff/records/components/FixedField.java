/*
 * A fixed-width slice of a line, labelled by its FieldTemplate, which also tells whether it is an
 * id field and whether its content is valid.
 */
package org.bravibex.cats.filechecker.internal.bo.fff.records.components;

import org.bravibex.cats.filechecker.internal.bo.common.iface.AbstractField;
import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;
import org.bravibex.cats.filechecker.internal.bo.common.template.FieldTemplate;

/**
 * A fixed-width field, checked against the form its descriptor gives.
 */
public class FixedField extends AbstractField<String> {

	/**
	 * transient keeps the template out of Java serialization of the field.
	 */
	private final transient FieldTemplate template;

	public FixedField(FieldTemplate pTemplate, String pContent) {
		super(pTemplate.getLabel(), pContent);
		this.template = pTemplate;
	}

	public boolean isId() {
		return template.isId();
	}

	@Override
	public void validate(int pLineNumber) throws InvalidSyntaxException {
		if (!template.matches(getContent())) {
			throw new InvalidSyntaxException("Line " + pLineNumber + ", field '" + getLibelle() + "': '" + getContent()
					+ "' does not match " + template.getPattern() + ".");
		}
	}
}
