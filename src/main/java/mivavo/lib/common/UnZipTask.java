/*
 * Extracts a zip archive into a destination folder. doUnzip opens the archive and hands each entry
 * to unzipEntry, which refuses any entry whose canonical path lands outside the destination,
 * creates directories and copies file data with commons-io. setCopyLarge has to be called before
 * doUnzip to take effect.
 */
package mivavo.lib.common;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Class to unzip file
 * 
 */
public class UnZipTask {
	final static String TAG = UnZipTask.class.getCanonicalName();
	final String destinationFolder;
	final String zipFilePath;
	Context context;
	boolean copyLarge = false;

	public UnZipTask(Context context, String zipFileLocation, String folder) {
		this.destinationFolder = folder;
		this.zipFilePath = zipFileLocation;
		this.context = context;
	}

	public void setCopyLarge(boolean copyLarge) {
		this.copyLarge = copyLarge;
	}

	public String getDestinationPath() {
		return this.destinationFolder;
	}

	/**
	 * Unzip file
	 */
	public boolean doUnzip() {
		return unZipFile(zipFilePath, destinationFolder);
	}

	/**
	 * Extracts all entries; stops at the first entry that fails.
	 */
	private boolean unZipFile(String zipLocation, String zipLocationEntries) {
		String zipFilePath = zipLocation;
		if (zipFilePath == null) {
			return false;
		}

		File inputZipFile = new File(zipFilePath);
		ZipFile zipFile;
		try {
			zipFile = new ZipFile(inputZipFile);
		} catch (Exception e) {
			return false;
		}
		Enumeration<?> zipFileEntries = zipFile.entries();

		boolean result = true;
		// After the first failing entry, result stays false and later entries are enumerated but
		// not extracted; files already written stay on disk.
		while (zipFileEntries.hasMoreElements()) {
			// get the entry
			ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
			// unzip the file
			if (result) {
				result = result
						&& unzipEntry(zipFile, entry, zipLocationEntries);
			}

		}
		try {
			zipFile.close();
		} catch (IOException e) {
		}
		System.gc();
		return result;

	}

	private boolean unzipEntry(ZipFile zipFile, ZipEntry entry,
			String zipLocationEntries) {

		File baseDir = new File(zipLocationEntries, "");
		if (entry.isDirectory()) {
			File dir = new File(zipLocationEntries, entry.getName());
			// Example: destination /sdcard/out with entry "../x" resolves to /sdcard/x, which is
			// outside the destination, so the entry fails.
			if (!isWithin(baseDir, dir))
				return false;

			if (dir.exists())
				return true;
			else
				return dir.mkdirs();
		} else {

			File outFile = new File(zipLocationEntries, entry.getName());
			if (!isWithin(baseDir, outFile))
				return false;
			if (!outFile.getParentFile().exists())
				outFile.getParentFile().mkdirs();
			boolean result = true;
			BufferedInputStream bis = null;
			BufferedOutputStream bos = null;

			try {
				// Create a buffer to read the compressed file
				bis = new BufferedInputStream(zipFile.getInputStream(entry),
						65536);

			} catch (Exception e) {
				result = false;
			}
			// If the input stream failed to open, bis is null, the copy throws and result becomes
			// false.
			try {

				bos = new BufferedOutputStream(new FileOutputStream(outFile),
						65536);
				// copyLarge counts bytes as a long; copy returns an int, which cannot hold a count
				// above 2 GB.
				if (copyLarge)
					IOUtils.copyLarge(bis, bos);
				else
					IOUtils.copy(bis, bos);

				bos.flush();
			} catch (Exception ex) {
				result = false;
			}
			if (bos != null)
				try {
					bos.close();
				} catch (Exception ex) {
				}
			if (bis != null)
				try {
					bis.close();
				} catch (Exception ex) {
				}

			// A failed entry's partial file is deleted, so the exists check returns false for it.
			if (!result) {
				outFile.delete();
			}
			return outFile.exists();


		}

	}

	private static boolean isWithin(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator stops base /a/b from accepting a sibling such as /a/bc.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			// The equals case accepts an entry that resolves to the destination itself, such as
			// "./".
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
