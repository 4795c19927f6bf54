package com.cynedor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cynedor.HiddenLoggerNames;

/** The file jobs the programs copy, move and clear their folders with. */
public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void loggers() {
		HiddenLoggerNames.install();
	}

	private File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Copying a file onto itself leaves it whole; onto another file replaces that file. */
	@Test
	public void copyFileReplacesTargetAndSparesItself() throws IOException {
		File a = write(new File(tmp.getRoot(), "a.txt"), "first");
		File b = write(new File(tmp.getRoot(), "b.txt"), "an older and longer text");
		FileUtil.copyFile(a.getPath(), new File(tmp.getRoot(), "x/../a.txt").getPath());
		assertEquals("first", read(a));
		FileUtil.copyFile(a.getPath(), b.getPath());
		assertEquals("first", read(b));
	}

	/** A folder is copied with all its sub-folders. */
	@Test
	public void copyDirectoryCopiesTheWholeTree() throws IOException {
		File from = tmp.newFolder("from");
		write(new File(from, "top.txt"), "top");
		write(new File(from, "sub/deep/leaf.txt"), "leaf");
		File to = new File(tmp.getRoot(), "to");
		FileUtil.copyDirectory(from.getPath(), to.getPath());
		assertEquals("top", read(new File(to, "top.txt")));
		assertEquals("leaf", read(new File(to, "sub/deep/leaf.txt")));
	}

	/** A move onto the same file is refused and the file stays; a move elsewhere takes the file along. */
	@Test
	public void moveFileRefusesItselfAndMovesElsewhere() throws IOException {
		File a = write(new File(tmp.getRoot(), "a.txt"), "data");
		try {
			FileUtil.moveFile(a.getPath(), a.getPath());
			fail("a move onto itself must fail");
		} catch (IOException expected) {
		}
		assertEquals("data", read(a));
		File b = new File(tmp.getRoot(), "b.txt");
		FileUtil.moveFile(a.getPath(), b.getPath());
		assertFalse(a.exists());
		assertEquals("data", read(b));
	}

	/** A folder is deleted with everything in it; a plain file is not a folder and stays. */
	@Test
	public void deleteRecursivelyRemovesFoldersOnly() throws IOException {
		File dir = tmp.newFolder("dir");
		write(new File(dir, "sub/leaf.txt"), "leaf");
		File plain = write(new File(tmp.getRoot(), "plain.txt"), "x");
		assertTrue(FileUtil.deleteRecursively(dir));
		assertFalse(dir.exists());
		assertFalse(FileUtil.deleteRecursively(plain));
		assertTrue(plain.exists());
	}

	/** The byte order mark tells the encoding: 3 UTF-8, 1 UTF-16 LE, 2 UTF-16 BE, else 0. */
	@Test
	public void detectEncodingReadsTheByteOrderMark() throws IOException {
		File f = new File(tmp.getRoot(), "enc.txt");
		Files.write(f.toPath(), new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a' });
		assertEquals(3, FileUtil.detectEncoding(f));
		Files.write(f.toPath(), new byte[] { (byte) 0xFF, (byte) 0xFE, 'a', 0 });
		assertEquals(1, FileUtil.detectEncoding(f));
		Files.write(f.toPath(), new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 'a' });
		assertEquals(2, FileUtil.detectEncoding(f));
		Files.write(f.toPath(), new byte[] { 'a', 'b', 'c' });
		assertEquals(0, FileUtil.detectEncoding(f));
	}
}
