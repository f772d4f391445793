package mivavo.lib.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Folders and files of the app on the device's storages: the writable external storages first,
 * then the app's own storage.
 */
public class UtilStorage {
	private static final String TAG = "UtilStorage";

	private static List<File> getStorages(Context context) {
		List<File> storages = ExternalStorage.getExternalFilesDirs();
		// The app's own storage comes last, so it is used only when no external storage qualifies.
		storages.add(context.getFilesDir());
		return storages;
	}

	/**
	 * The folder on the first storage with at least minFreeSpace bytes free, created when
	 * createFolder is set; null when no storage has it.
	 */
	public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeSpace, boolean createFolder) {
		for (File storage : getStorages(context)) {
			// A storage without minFreeSpace bytes free is skipped. A minFreeSpace of 0 accepts
			// every storage.
			if (storage.getUsableSpace() < minFreeSpace) {
				continue;
			}
			File dir = new File(storage, folder);
			if (createFolder) {
				dir.mkdirs();
			}
			// Also false when mkdirs could not create the folder, so the next storage is tried.
			if (dir.isDirectory()) {
				return dir;
			}
		}
		return null;
	}

	/**
	 * Copies the asset file or folder at path to destDir/path.
	 */
	public static void copyFileOrDir(AssetManager assets, Context context, String path, String destDir) {
		try {
			String[] children = assets.list(path);
			// A file lists no children. So does an empty folder, which then fails to open and is
			// only logged.
			if (children == null || children.length == 0) {
				File dest = new File(destDir, path);
				dest.getParentFile().mkdirs();
				try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
					IOUtils.copy(in, out);
				}
			} else {
				for (String child : children) {
					copyFileOrDir(assets, context, path + File.separator + child, destDir);
				}
			}
		} catch (IOException e) {
			// Each path catches its own error, so one failed file does not stop its siblings.
			Log.e(TAG, "copyFileOrDir " + path + ": " + e);
		}
	}

	/**
	 * The existing file folder/name on the storages, or null.
	 */
	public static File getCacheFile(Context context, String folder, String name) {
		for (File storage : getStorages(context)) {
			File file = new File(new File(storage, folder), name);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	/**
	 * Where to write a new file folder/subFolder/name, on the first storage with at least
	 * minFreeSpace bytes free; subFolder is created when createFolder is set. Null when no storage
	 * has the space.
	 */
	public static File createCacheFile(Context context, long minFreeSpace, String folder, String subFolder, String name, boolean createFolder) {
		File dir = getStorageDirByMinFreeSpace(context, folder, minFreeSpace, true);
		if (dir == null) {
			return null;
		}
		File sub = new File(dir, subFolder);
		if (createFolder) {
			sub.mkdirs();
		}
		return new File(sub, name);
	}
}
