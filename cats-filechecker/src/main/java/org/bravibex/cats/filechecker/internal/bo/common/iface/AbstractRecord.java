package org.bravibex.cats.filechecker.internal.bo.common.iface;

import java.util.ArrayList;
import java.util.List;

import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;

/**
 * A record (or a zone) read from one line of the file: its fields, its child records, and the
 * structure error the builder found in it, if any.
 */
public abstract class AbstractRecord {

	private final String libelle;
	private final int lineNumber;
	private final List<AbstractField<?>> fields = new ArrayList<AbstractField<?>>();
	private final List<AbstractRecord> children = new ArrayList<AbstractRecord>();
	private String error;

	protected AbstractRecord(String pLibelle, int pLineNumber) {
		this.libelle = pLibelle;
		this.lineNumber = pLineNumber;
	}

	public String getLibelle() {
		return libelle;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public List<AbstractField<?>> getFields() {
		return fields;
	}

	public AbstractField<?> getField(int pIndex) {
		return fields.get(pIndex);
	}

	public List<AbstractRecord> getChildren() {
		return children;
	}

	public void setError(String pError) {
		this.error = pError;
	}

	/**
	 * Reports the structure error first, then the first field not in its form, then the children's
	 * errors.
	 */
	public void validate() throws InvalidSyntaxException {
		if (error != null) {
			throw new InvalidSyntaxException(error);
		}
		for (AbstractField<?> field : fields) {
			field.validate(lineNumber);
		}
		for (AbstractRecord child : children) {
			child.validate();
		}
	}
}
