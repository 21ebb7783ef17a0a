package org.bravibex.cats.runner.test;

import javax.annotation.PostConstruct;

import org.cubictest.exporters.selenium.ElementContext;
import org.cubictest.selenium.custom.IElementContext;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.bravibex.cats.runner.selenium.CatsSeleniumRunner;
import org.bravibex.cats.runner.selenium.CatsTestResult;
import org.bravibex.cats.runner.test.listeners.CleanInsertTestExecutionListener;

/**
 * Classe abstraite servant de base aux TestCase unifiés
 * 
 * 
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = {"classpath*:Test-context.xml"})
@TestExecutionListeners({
    DependencyInjectionTestExecutionListener.class,
	CleanInsertTestExecutionListener.class
	})
public abstract class AbstractCubicTestCase extends AbstractCatsTestCase {

	
	@Autowired
	protected CatsSeleniumRunner runner;
    
	
	protected IElementContext context;
	protected CatsTestResult testresult;
	
	/**
	 * Constructeur par défaut. Il initialise les data sets via initDatasets(),
	 * que les classes filles peuvent surcharger.
	 */
	protected AbstractCubicTestCase() {
		// initDatasets is called while the object is being constructed, before subclass fields are
		// initialised and before injection. Overrides must not rely on either.
		super();
		initDatasets();
	}

	
	/**
	 * Method used to initialize the Datasets and fill the datasets hashmap.
	 */
	protected void initDatasets() {	}

	
	// Runs after injection, so runner is set; each test instance gets its own element context, and
	// the runner is told the concrete test class.
	@PostConstruct
	private void initRunner(){
		context = new ElementContext();
		runner.setCustomStepElementContext(context);
		runner.setTestClassName(this.getClass().getCanonicalName());
	}
	
	
	/**
	 * Classe JUnit execute la vérification du code et de da base de donnée.
	 * 
	 * @param pTestPath
	 */
	public void runAndCheckTestCubicTest(String pTestPath) {
		// Runs the CubicTest at this path through the Selenium runner, which also does the checks.
		runner.runAndCheckTest(pTestPath);
	}

}
