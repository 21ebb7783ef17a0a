package org.bravibex.cats.runner.selenium;

import java.io.File;

import org.cubictest.model.Test;
import org.cubictest.model.TestStep;
import org.cubictest.persistence.TestPersistance;
import org.cubictest.selenium.custom.IElementContext;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.springframework.stereotype.Component;

/**
 * Plays CubicTest tests in a browser through Selenium (HtmlUnit, with JavaScript), and fails the
 * JUnit test at the first step that does not pass.
 */
@Component
public class CatsSeleniumRunner {

	private IElementContext context;
	private String testClassName;

	public void setCustomStepElementContext(IElementContext pContext) {
		this.context = pContext;
	}

	public void setTestClassName(String pTestClassName) {
		this.testClassName = pTestClassName;
	}

	/**
	 * @param testPath
	 *            the path of the CubicTest test file
	 * @throws AssertionError
	 *             naming the test class and the step that failed
	 */
	public void runAndCheckTest(String testPath) {
		Test test = TestPersistance.loadFromFile(new File(testPath));
		CatsTestResult result = new CatsTestResult(testClassName, test.getName());
		WebDriver driver = new HtmlUnitDriver(true);
		try {
			for (TestStep step : test.getSteps()) {
				String failure = play(driver, step);
				if (failure != null) {
					result.fail(step, failure);
					break;
				}
			}
		} finally {
			driver.quit();
		}
		if (!result.isSuccess()) {
			throw new AssertionError(result.toString());
		}
	}

	/**
	 * @return why the step failed, or null when it passed.
	 */
	private String play(WebDriver pDriver, TestStep pStep) {
		try {
			switch (pStep.getAction()) {
			case "element":
				context.setLocator(pStep.getTarget(), pStep.getValue());
				return null;
			case "open":
				pDriver.get(pStep.getTarget());
				return null;
			case "type":
				pDriver.findElement(locate(pStep.getTarget())).sendKeys(pStep.getValue());
				return null;
			case "click":
				pDriver.findElement(locate(pStep.getTarget())).click();
				return null;
			case "assertText":
				String text = pDriver.findElement(locate(pStep.getTarget())).getText();
				return text.contains(pStep.getValue()) ? null : "text was '" + text + "'";
			case "assertTitle":
				String title = pDriver.getTitle();
				return title.equals(pStep.getTarget()) ? null : "title was '" + title + "'";
			default:
				return "unknown action '" + pStep.getAction() + "'";
			}
		} catch (WebDriverException e) {
			return e.getMessage();
		}
	}

	/**
	 * A locator is "id=", "name=", "css=", "xpath=" or "link=" followed by its value; an element
	 * declared with "element" is found by its name.
	 */
	private By locate(String pTarget) {
		String locator = context.getLocator(pTarget);
		String value = locator.substring(locator.indexOf('=') + 1);
		switch (locator.substring(0, Math.max(locator.indexOf('='), 0))) {
		case "id":
			return By.id(value);
		case "name":
			return By.name(value);
		case "css":
			return By.cssSelector(value);
		case "link":
			return By.linkText(value);
		default:
			return By.xpath(value);
		}
	}
}
