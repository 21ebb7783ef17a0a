/*
 * The kinds of operation a parameters factory is asked to build.
 */
package org.bravibex.cats.data.db;

public enum OperationType {
	DB,
	SQL,
	FTP
}
