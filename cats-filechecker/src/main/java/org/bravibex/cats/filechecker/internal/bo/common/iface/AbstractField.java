package org.bravibex.cats.filechecker.internal.bo.common.iface;

import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;

/**
 * A field read from the file: its label and its content.
 */
public abstract class AbstractField<T> {

	private final String libelle;
	private final T content;

	protected AbstractField(String pLibelle, T pContent) {
		this.libelle = pLibelle;
		this.content = pContent;
	}

	public String getLibelle() {
		return libelle;
	}

	public T getContent() {
		return content;
	}

	/**
	 * @throws InvalidSyntaxException
	 *             naming the line and the field when the content is not in the field's form.
	 */
	public abstract void validate(int pLineNumber) throws InvalidSyntaxException;

	@Override
	public String toString() {
		return content == null ? null : content.toString();
	}
}
