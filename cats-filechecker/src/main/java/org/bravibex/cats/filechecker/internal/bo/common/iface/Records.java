package org.bravibex.cats.filechecker.internal.bo.common.iface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.jxpath.JXPathContext;
import org.bravibex.cats.filechecker.internal.bo.common.records.validation.syntax.InvalidSyntaxException;
import org.bravibex.cats.filechecker.internal.bo.common.template.InvalidFileException;
import org.bravibex.cats.filechecker.internal.bo.common.template.RecordTemplate;
import org.bravibex.cats.filechecker.internal.utils.StringUtil;
import org.bravibex.cats.filechecker.internal.utils.xpath.XpathAssertion;
import org.bravibex.cats.filechecker.internal.utils.xpath.XpathAssertions;
import org.xml.sax.SAXException;

/**
 * The records of a file, in file order. XPath queries see them as the node set "records", e.g.
 * count(records[libelle='detail']).
 */
public class Records extends ArrayList<AbstractRecord> {

	private static final long serialVersionUID = 1L;

	private final transient AbstractRecordsTemplate template;

	public Records(AbstractRecordsTemplate pTemplate) {
		this.template = pTemplate;
	}

	public void validate() throws InvalidSyntaxException {
		for (AbstractRecord record : this) {
			record.validate();
		}
	}

	/**
	 * Checks that the file starts with an allowed record type and that each record may follow the
	 * one before it.
	 */
	public void validateSequences() throws InvalidSyntaxException {
		Set<String> allowed = template.getFirst();
		String previous = null;
		for (AbstractRecord record : this) {
			String name = record.getLibelle();
			if (allowed != null && !allowed.contains(name)) {
				String where = previous == null ? "start the file" : "follow record '" + previous + "'";
				throw new InvalidSyntaxException("Line " + record.getLineNumber() + ": record '" + name + "' cannot "
						+ where + ".");
			}
			RecordTemplate recordTemplate = template.getRecords().get(name);
			allowed = recordTemplate == null ? null : recordTemplate.getNext();
			previous = name;
		}
	}

	public Object executeXpathQuery(String pXpath) {
		return JXPathContext.newContext(Collections.singletonMap("records", this)).getValue(pXpath);
	}

	/**
	 * Runs the query of that name in an XPath queries file of the classpath.
	 */
	public Object executeXpathQuery(String pQueryFile, String pQueryName) throws IOException, SAXException,
			InvalidFileException {
		for (XpathAssertion query : new XpathAssertions(pQueryFile)) {
			if (query.getQueryName().equals(pQueryName)) {
				return executeXpathQuery(StringUtil.removeSeparators(query.getQuery()));
			}
		}
		throw new InvalidFileException("Query '" + pQueryName + "' is not in " + pQueryFile + ".");
	}
}
