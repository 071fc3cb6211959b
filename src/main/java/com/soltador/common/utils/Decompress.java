/*
 * Streams each zip entry into a file under destDir, creating folders as needed and overwriting
 * files that are already there.
 */
package com.soltador.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file into a folder. destDir ends in "/".
 */
public class Decompress {
	private String zipFile;
	private String destDir;

	public Decompress(String zipFile, String destDir) {
		this.zipFile = zipFile;
		this.destDir = destDir;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(destDir + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// The parent folders are created because an archive may list files without listing
				// entries for their folders.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int count;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive. getNextEntry then moves on to the next entry.
					while ((count = zin.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
