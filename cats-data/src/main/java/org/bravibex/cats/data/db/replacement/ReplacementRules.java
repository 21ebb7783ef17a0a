/*
 * Turns each property of the form (sign digits,"pattern") into a date string: the current time
 * shifted by that many days, formatted with the quoted pattern and stored under the property's
 * key. setProperties computes every value once, so the values reflect the moment it runs.
 * getValues then exposes the resulting map, and getPath gives the properties file location.
 */
package org.bravibex.cats.data.db.replacement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.bravibex.cats.configurationBean.IConfigurationBean;

public class ReplacementRules implements IConfigurationBean{

	public static String DEFAULTDIRECTORY="data/db/variables/replacement.properties";

	/**
	 * Filled by setProperties and returned as is by getValues.
	 */
	private ConcurrentHashMap<String,String> variables=new ConcurrentHashMap<String,String>();

	private String realName;

	/**
	 * Group 1 is the optional sign, group 2 a day count of up to 18 digits, and group 3 the
	 * pattern with its double quotes. For example (-2,"ddMMyyyy") gives sign '-', offset 2 and the
	 * pattern "ddMMyyyy" with its quotes.
	 */
	private static String REGEX="^\\(([+|-]{0,1})([0-9]{1,18}),(\".*\")\\)$";
	private static String NULLPOINTER_MSG="le fichier de properties est introuvable";
	private static String FORMAT_DATE_MSG="Date format \"{}\" is not valid : {}";
	private static String FORMAT_VALUE="l'expression \"{}\" n'est pas correcte";
	private static final String PLUS = "+";
	private static final String MINUS = "-";

	private static final int MILLISEC_DAY = 86400000;

	private static int POS_SIGNE=1;
	private static int POS_DECALAGE=2;
	private static int POS_FORMAT=3;

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ReplacementRules.class);

	public void setProperties(final Properties properties) {
		long decalage;
		String signe;
		String format = null;
		try {
			final Set<Object> keys = properties.keySet();
			//on initialise une seule fois le compilateur
			final Pattern pattern = Pattern.compile(REGEX);
			for(final Object key : keys){
				final String value = properties.getProperty((String) key);
				final Matcher matcher = pattern.matcher(value);
				//Si le format correspond à notre expression regulière la rule sera prise en compte
				//si c'est faux, c'est ignoré
				if (matcher.find()){
					signe = matcher.group(POS_SIGNE);
					decalage = Long.parseLong(matcher.group(POS_DECALAGE));
					format = matcher.group(POS_FORMAT);
					//nous ne créeons la variable que si le format correspond
					try {
						final String dt = calculateValue(signe,decalage,format);
						variables.put(key.toString(), dt);
					} catch (IllegalArgumentException e) {
						// An invalid pattern ends the whole loop, and keys handled before it keep
						// their new values.
						throw new IllegalArgumentException("Replacement rule '" + key + "' - "+e.getMessage());
					}
				}else{
					LOGGER.warn(FORMAT_VALUE,
							value);
				}
			}
		} catch (final NullPointerException e) {
			// Reached when properties is null, which leaves the map unchanged.
			LOGGER.warn(NULLPOINTER_MSG);
		}
	}

	/**
	 * Formats the current date shifted by the given number of days; the
	 * surrounding quotes of the format are stripped from the result.
	 */
	private String calculateValue(final String signe, final long decalage, final String format)
	throws IllegalArgumentException {
		// Converts days to milliseconds: an offset of 3 gives 3 * 86400000 = 259200000 ms.
		final long jour = decalage*MILLISEC_DAY;
		final Date now = new Date();

		Date dt;
		if(signe.equals(PLUS)){
			new Date(now.getTime()+jour);
		}
		// Only '-' moves back in time. '+', an empty sign or '|' (which the regex also accepts)
		// moves forward.
		if(signe.equals(MINUS)){
			dt=new Date(now.getTime()-jour);
		}else{
			dt=new Date(now.getTime()+jour);
		}
		String sdate;
		try{
			sdate = new SimpleDateFormat(format).format(dt);
		}catch(final IllegalArgumentException e){
			throw new IllegalArgumentException("Date format "+format+" is not valid : "+e.getMessage());
		}
		// The double quotes are not pattern letters, so SimpleDateFormat writes them literally at
		// both ends, and dropping the first and last characters removes them.
		sdate = sdate.substring(1, sdate.length()-1);
		return sdate;
	}

	public ConcurrentHashMap<String, String> getValues() {
		// Returns the live map rather than a copy.
		return variables;
	}

	public String getPath() {
		// The system property replacement.rules.file overrides the default path.
		return System.getProperty("replacement.rules.file", DEFAULTDIRECTORY);
	}


	public String getRealName() {
		return realName;
	}

	public void setRealName(final String name) {
		this.realName = name;
	}

}
