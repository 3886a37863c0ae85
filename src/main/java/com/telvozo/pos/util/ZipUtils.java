package com.telvozo.pos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip files of the backups and archives.
 */
public final class ZipUtils {

	private ZipUtils() {
	}

	/** Zips folder into zipFile; the entries start with the folder's own name. */
	public static void zipFolder(String folder, String zipFile) throws IOException {
		File src = new File(folder);
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			addToZip(zos, src, src.getName());
		}
	}

	/** Adds files at the root of an existing zip, keeping what it holds. */
	public static void addFilesToExistingZip(File zipFile, File[] files) throws IOException {
		File tmp = File.createTempFile(zipFile.getName(), null, zipFile.getAbsoluteFile().getParentFile());
		// The temp file sits beside the zip, so the move is a rename on the same file system.
		Files.move(zipFile.toPath(), tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(tmp));
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
				// Only the name is kept; each entry is compressed again.
				zos.putNextEntry(new ZipEntry(e.getName()));
				zis.transferTo(zos);
				zos.closeEntry();
			}
			for (File f : files) {
				if (f != null && f.exists()) {
					// Added at the root under its own name; a name already in the zip makes
					// putNextEntry throw ZipException.
					addToZip(zos, f, f.getName());
				}
			}
		} finally {
			Files.deleteIfExists(tmp.toPath());
		}
	}

	private static void addToZip(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// The trailing '/' marks a directory entry, so empty folders are kept; an unreadable
			// folder gives just this entry.
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			if (children != null) {
				for (File child : children) {
					addToZip(zos, child, name + "/" + child.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(name));
			try (InputStream in = new FileInputStream(file)) {
				in.transferTo(zos);
			}
			zos.closeEntry();
		}
	}
}
