package org.bravibex.cats.filechecker.facade;

/**
 * The kinds of file a descriptor can describe, told apart by the descriptor's schema.
 */
public enum FileType {
	FixedFieldFile, CREFile
}
