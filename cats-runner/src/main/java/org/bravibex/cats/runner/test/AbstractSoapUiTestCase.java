package org.bravibex.cats.runner.test;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStepResult;
import com.eviware.soapui.model.support.PropertiesMap;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.support.SoapUIException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.xmlbeans.XmlException;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.bravibex.cats.runner.test.listeners.ApplicationContextProvidingTestListener;
import org.bravibex.cats.runner.test.listeners.CleanInsertTestExecutionListener;

/**
 * <p>Classe abstraite, enrichissant la classe abstraite AbstractCatsTestCase des fonctions nécessaires pour pouvoir
 * executer une "TestCase" (dans le langage de SoapUI) depuis un projet SoapUI afin de s'assurer du bon fonctionnement d'un service web.</p>
 * 
 */

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath*:Test-context.xml"})
@TestExecutionListeners({
    // Compared with the other base classes, this one registers a third listener.
    DependencyInjectionTestExecutionListener.class,
	CleanInsertTestExecutionListener.class,
	ApplicationContextProvidingTestListener.class
	})
public abstract class AbstractSoapUiTestCase extends AbstractCatsTestCase {

	// The project name is appended directly, so the trailing slash is required: "demo.xml" is
	// looked up as "soapui/demo.xml".
	private static final String SOAPUI_DIR = "soapui/";
	// Used to separate lines in failure messages, matching the platform's line ending.
	private static final String LF = System.getProperty("line.separator");
	
	/**
	 * <p>Execute un TestCase de SoapUI. Tous les fichiers concernes doivent etre en version textuelle, cad sans extensions .gz ou .
	 * Le projet SOAPUI doit etre present dans le classPath sous "path Test"/soapui/"projectName".
	 * Le test reussit si le TestCase se termine avec le statut FINISHED.</p>
	 * @param projectName le nom du projet SoapUI en xml uniquement dans le dossier soapUI des ressources en test
	 * @param testSuiteName le nom du TestSuite SoapUI
	 * @param testCaseName le nom du TestCase SoapUI dans le TestSuite précédemment cité
	 * @throws XmlException
	 * @throws IOException
	 * @throws SoapUIException
	 */
	protected void runAndCheckSoapUiTestCase(String projectName, String testSuiteName, String testCaseName)
	    		throws XmlException, IOException, SoapUIException {

		URL projectUrl = Thread.currentThread().getContextClassLoader().getResource(SOAPUI_DIR + projectName);
		if(projectUrl == null) {
			throw new FileNotFoundException("SoapUI project '" + projectName + "' not found.");
		}
	    // The URL's path is decoded (%20 back to a space) into the file's path.
	    WsdlProject project = new WsdlProject(FileUtils.toFile(projectUrl).getPath());
	    
	    // Test suite
	    TestSuite testSuite = project.getTestSuiteByName(testSuiteName);
	    // An unknown suite name fails with the list of valid names, so typos are easy to spot.
	    if (testSuite == null) {
	        StringBuffer msg = new StringBuffer("Test suite '" + testSuiteName + "' not found. Valid test suite names are:");
	        List<TestSuite> testSuites = project.getTestSuiteList();
	        for (TestSuite suite : testSuites) {
	            msg.append(System.getProperty("line.separator") + "- " + suite.getName());
	        }
	        throw new IllegalArgumentException(msg.toString());
	    }
	    
	    // Test case
	    TestCase testCase = testSuite.getTestCaseByName(testCaseName);
	    // Same for test case names, which are listed from the suite found above.
	    if (testCase == null) {
	        StringBuffer msg = new StringBuffer("Test case '" + testCaseName + "' not found. " + " Valid test case names are:");
	        List<TestCase> testCases = testSuite.getTestCaseList();
	        for (TestCase tc : testCases) {
	            msg.append(LF + "- " + tc.getName());
	        }
	        throw new IllegalArgumentException(msg.toString());
	    }
	    
	    // The second argument is false, so the case runs synchronously and the status read next is
	    // final.
	    TestCaseRunner runner = testCase.run(new PropertiesMap(), false);
	    // Any status other than FINISHED fails the test, including a cancelled run.
	    if (TestRunner.Status.FINISHED != runner.getStatus()) {
	        // AssertionError makes JUnit report a test failure rather than an error.
	        throw new AssertionError(createErrorMessage(runner));
	    }
		
	}
	
	// Builds a header of case name and status, then a block with the messages of each step that is
	// not OK. The response body of every SOAP request step is also added.
	private String createErrorMessage(TestCaseRunner runner) {
		StringBuffer msg = new StringBuffer("TestCase '" + runner.getTestCase().getName() 	+ "' : " + runner.getStatus());
	    List<TestStepResult> testStepResults = runner.getResults();
	    for (TestStepResult testStepResult : testStepResults) {
	        TestStepResult.TestStepStatus stepStatus = testStepResult.getStatus();
	        if (TestStepResult.TestStepStatus.OK != stepStatus) {
	            TestStep step = testStepResult.getTestStep();
	            msg.append(LF + LF + "--> Step '" + step.getName() + "' : " + stepStatus + " : ");
	            String[] messages = testStepResult.getMessages();
	            int len = messages.length;
	            // A step without messages contributes only its header line.
	            if (len > 0) {
		            msg.append(LF + "- " +  messages[0]);
	            	for (int i = 1; i < len; i++) {
	            		msg.append(LF + "- " +  messages[i]);
	            	}
	            }
	        }
	        // The response is appended whatever the step status, so successful requests appear
	        // too.
	        if (testStepResult instanceof WsdlTestRequestStepResult) {
	            WsdlTestRequestStepResult wsdlTestRequestStepResult = (WsdlTestRequestStepResult) testStepResult;
	            msg.append(LF + LF + "--> Response was :" + LF);
	            msg.append(wsdlTestRequestStepResult.getResponseContent());
		    }
	    }
	    return msg.toString();
	}

	
}
