/*
 * Reads a project file of plain testSuite, testCase, testStep and assertion elements, unlike
 * SoapUI, whose WsdlProject loads SoapUI's own project XML format.
 */
package com.eviware.soapui.impl.wsdl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.SoapUIException;

/**
 * Stand-in for SoapUI (not served): a project file of testSuite / testCase / testStep elements; a testStep has a name, an
 * endpoint, a request element holding the request text, and assertion elements whose "contains"
 * text the response must hold.
 */
public class WsdlProject {

	private final List<TestSuite> testSuites = new ArrayList<TestSuite>();

	public WsdlProject(String path) throws XmlException, IOException, SoapUIException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		} catch (SAXException e) {
			throw new XmlException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new SoapUIException(e.getMessage());
		}
		for (Element suiteElement : elements(root, "testSuite")) {
			TestSuite suite = new TestSuite(suiteElement.getAttribute("name"));
			for (Element caseElement : elements(suiteElement, "testCase")) {
				TestCase testCase = new TestCase(caseElement.getAttribute("name"));
				for (Element step : elements(caseElement, "testStep")) {
					List<String> contains = new ArrayList<String>();
					for (Element assertion : elements(step, "assertion")) {
						contains.add(assertion.getAttribute("contains"));
					}
					testCase.getTestStepList().add(new TestStep(step.getAttribute("name"), step.getAttribute("endpoint"),
							elements(step, "request").get(0).getTextContent().trim(), contains));
				}
				suite.getTestCaseList().add(testCase);
			}
			testSuites.add(suite);
		}
	}

	private static List<Element> elements(Element parent, String name) {
		List<Element> elements = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	public List<TestSuite> getTestSuiteList() {
		return testSuites;
	}

	public TestSuite getTestSuiteByName(String name) {
		for (TestSuite suite : testSuites) {
			if (suite.getName().equals(name)) {
				return suite;
			}
		}
		return null;
	}
}
