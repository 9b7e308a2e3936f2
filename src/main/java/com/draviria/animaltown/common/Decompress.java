/*
 * Unzips a zip file into a folder by streaming each entry to disk, after checking that its
 * resolved path stays inside the folder. unzip returns true once every entry is written, and false
 * after logging on any IOException, including a rejected entry. Files written before a failure
 * remain on disk.
 */
package com.draviria.animaltown.common;

import com.draviria.Log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the entries' relative paths.
 */
public class Decompress {

	private final String zipFile;
	private final String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		// Ensures a trailing slash, so "out" and "out/" name the same folder; unzip resolves
		// entries against this path.
		this.location = location.endsWith("/") ? location : location + "/";
	}

	public boolean unzip() {
		ZipInputStream zin = null;
		try {
			File root = new File(location);
			// The canonical form resolves ".." and symbolic links, so the containment check below
			// compares real locations.
			String rootPath = root.getCanonicalPath();
			zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				String targetPath = target.getCanonicalPath();
				// The separator is appended so that a sibling folder with the same prefix is
				// refused: with root "/a/out", the entry "../outX/f" resolves to "/a/outX/f",
				// which starts with "/a/out" but not "/a/out/", so the whole unzip stops and
				// returns false.
				if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
					throw new IOException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A zip may list files without separate directory entries, so the parent folders
				// are created here before the file is opened.
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					int read;
					while ((read = zin.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
				zin.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.e("DECOMPRESS", "Unable to unzip " + zipFile, e);
			return false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
					Log.e("DECOMPRESS", "Unable to close " + zipFile, e);
				}
			}
		}
	}
}
