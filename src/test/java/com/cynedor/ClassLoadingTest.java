/*
 * Walks the build's target/classes folder, turns each .class file path into a binary class name
 * and loads that class with its static initializer run, gathering each failure as its name and
 * throwable so one run reports them all.
 */
package com.cynedor;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Loads every class the build makes, with its static initializer run. The logger names
 * are hidden text, which log4j refuses; see HiddenLoggerNames.
 */
public class ClassLoadingTest {

	@Test
	public void everyBuiltClassLoads() throws IOException {
		HiddenLoggerNames.install();
		Path root = Paths.get("target", "classes");
		List<String> failures = new ArrayList<>();
		int loaded = 0;
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
				// Both separators are replaced so the name is right on any platform, e.g.
				// com/cynedor/util/Task.class becomes com.cynedor.util.Task.
				String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
				name = name.substring(0, name.length() - ".class".length());
				try {
					Class.forName(name, true, getClass().getClassLoader());
					loaded++;
				} catch (Throwable e) {
					failures.add(name + ": " + e);
				}
			}
		}
		assertTrue("classes that cannot load:\n" + String.join("\n", failures), failures.isEmpty());
		// Keeps the test from passing with nothing checked when the folder holds no classes.
		assertTrue(loaded > 0);
	}
}
