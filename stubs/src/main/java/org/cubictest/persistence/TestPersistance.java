package org.cubictest.persistence;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.cubictest.model.Test;
import org.cubictest.model.TestStep;

/**
 * Stand-in for CubicTest's test reader (CubicTest is not served). A test file holds one step a line,
 * "action | target | value" (target and value as the action needs); blank lines and lines starting
 * with '#' are skipped.
 */
public final class TestPersistance {

	private TestPersistance() {
	}

	public static Test loadFromFile(File file) {
		Test test = new Test(file.getName());
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					String[] parts = line.split("\\|", 3);
					test.getSteps().add(new TestStep(parts[0].trim(), parts.length > 1 ? parts[1].trim() : null,
							parts.length > 2 ? parts[2].trim() : null));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return test;
	}
}
