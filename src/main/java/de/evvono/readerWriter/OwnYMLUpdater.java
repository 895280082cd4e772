/*
 * Updates the plugin's YAML files as plain text: the whole file is read, edited as a list of lines
 * and written back over itself, so comments, spacing and key order outside the changed lines stay
 * as they were.
 */
package de.evvono.readerWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class OwnYMLUpdater {
	/**
	 * Rewrites one of the plugin's own files, found as readFile finds it. Every line that reads
	 * update.get(i) becomes updated.get(i), and all other lines stay as they are.
	 */
	public static void replaceLines(String filename, List<String> update, List<String> updated) {
		File file = FileReader.readFile(filename);
		try {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			for (int i = 0; i < update.size(); i++) {
				// Only lines that are equal in full, indentation included, are replaced, and every
				// duplicate is replaced; updated must be at least as long as update, and the pairs
				// run in order, so a later pair can match an earlier replacement.
				Collections.replaceAll(lines, update.get(i), updated.get(i));
			}
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("Unable to update " + filename + ": ", e);
		}
	}
}
