package org.bravibex.cats.data.db.internal;

/**
 * Lists the two possible modes of access to the database.
 */
public enum DatabaseAccessMode {
	LOCAL_ACCESS("local"), REMOTE_ACCESS("remote");

	private final String code;

	private DatabaseAccessMode(String pCode) {
		assert pCode != null;
		code = pCode;
	}

	/**
	 * Returns the enum item that matches given pCode.
	 */
	public static final DatabaseAccessMode findByCode(String pCode) {
		for (DatabaseAccessMode mode : DatabaseAccessMode.values()) {
			if (mode.getCode().equals(pCode)) {
				return mode;
			}
		}
		throw new IllegalArgumentException("DatabaseAccessMode '" + pCode + "' is unknown");
	}

	public String getCode() {
		return code;
	}
}
