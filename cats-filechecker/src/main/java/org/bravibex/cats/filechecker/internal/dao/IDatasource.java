package org.bravibex.cats.filechecker.internal.dao;

import java.util.List;

/**
 * The lines of a file to check, one record each.
 */
public interface IDatasource {

	List<String> getLines();
}
