/*
 * Builds the parameter holder for a named operation of a given type.
 */
package org.bravibex.cats.data.db;

public interface IOperationParametersFactory {
	OperationParameters createParameters(OperationType pOpType, String pOpName, String pDatasetDir);
}
