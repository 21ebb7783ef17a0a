package org.bravibex.cats.configurationBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;
import org.bravibex.cats.configurationManager.ConfigManagerException;

/**
 * This class is the abstract representation of a configuration bean
 *
 */
public abstract class AbstractConfigurationBean implements IConfigurationBean {

	private static final String NB_FORMAT_MSG = "Properties file \"{}\" - Property \"{}={}\" must be an integer.";
	protected String realName;
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public abstract String getPath();

	@Override
	public String getRealName() {
		return realName;
	}

	@Override
	public void setRealName(String realName){
		this.realName = realName;
	}

	@Override
	public void setProperties(Properties pProps) {

		// Get all setters
		Method[] methods = getClass().getDeclaredMethods();

		// Iterate all properties to set concerned attributes
		Set<Object> keys = pProps.keySet();
		// Each key maps to "set" plus the capitalized key, so "timeout" looks for setTimeout. Keys
		// with no matching setter are logged and skipped rather than rejected.
		for (Object key : keys) {
			String propertyName = key.toString();
			String setterName = "set" + StringUtils.capitalize(propertyName);
			// Only methods declared by the concrete bean class are searched, so inherited setters
			// are never found.
			Method setter = findSetter(setterName, methods);
			if (setter == null) {
				String msg = "Properties file \"{}\" - Property \"{}\" is unknown.";
				logger.info(msg, realName, propertyName);
			} else {
				String propertyValue = pProps.getProperty(propertyName);
				Object setterArg;
				try {
					// Only int conversion can fail here; the message names the file, key and raw
					// value.
					setterArg = getParam(setter, propertyValue);
				} catch (NumberFormatException e) {
					Object[] args = { realName, propertyName, propertyValue };
					String msg = MessageFormatter.arrayFormat(NB_FORMAT_MSG, args)
							.getMessage();
					throw new ConfigManagerException(e, msg);
				}
				try {
					// Access and invocation failures are rethrown with the setter name, so one bad
					// property stops the rest of the loading.
					setter.invoke(this, setterArg);
				} catch (IllegalAccessException e) {
					String msg = "Method \"{}\" cannot be accessed.";
					throw new ConfigManagerException(e, msg, setterName);
				} catch (InvocationTargetException e) {
					String msg = "Method \"{}\" threw an exception.";
					throw new ConfigManagerException(e, msg, setterName);
				}
			}
		}
	}

	/**
	 * Find a setter for the given property name
	 * 
	 * @param name
	 *            The name of the setter.
	 * @param methods
	 *            The bean setter array to iterate on.
	 * @return The setter
	 */
	private Method findSetter(String name, Method[] methods) {

		// All setters as to accept only one argument.

		Method m = null;
		int len = methods.length;
		boolean notFound = true;

		for (int index = 0; notFound && index < len; index++) {
			m = methods[index];
			// The first declared one-argument method of that exact name wins.
			if (m.getName().equals(name)) {
				Type[] types = m.getGenericParameterTypes();
				if (types.length == 1) {
					notFound = false;
				}
			}
		}

		if (notFound) {
			return null;
		}

		return m;
	}

	/**
	 * @param setter
	 *            A setter method
	 * @param argAsString
	 *            The string representation of the argument
	 * @return The argument of setter in function of its type.
	 */
	private Object getParam(Method setter, String argAsString) {
		// Only the primitives int and boolean are converted; every other type receives the raw
		// string. "8080" gives 8080, while " 8080" throws. Any boolean text other than "true",
		// ignoring case, gives false.
		String paramType = setter.getGenericParameterTypes()[0].toString();
		if (paramType.equals("int")) {
			return Integer.parseInt(argAsString);
		} else if (paramType.equals("boolean")) {
			return Boolean.parseBoolean(argAsString);
		} else {
			return argAsString;
		}
	}
}
