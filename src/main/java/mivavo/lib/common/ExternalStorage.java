/*
 * Lists mounted storage by parsing /proc/mounts and merging it with what Environment reports for
 * the primary external storage. getStorageList builds StorageInfo entries with the primary path
 * first; getExternalFilesDirs keeps those not flagged read-only whose directory reports canWrite.
 * An error while reading ends parsing early, and the entries gathered so far are returned.
 */
package mivavo.lib.common;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Storage utilities
 * 
 */
public class ExternalStorage {
	private static final String TAG = "StorageUtils";

	public static class StorageInfo {
		public final String path;
		public final boolean internal;
		public final boolean readonly;
		public final int display_number;

		StorageInfo(String path, boolean internal, boolean readonly,
				int display_number) {
			this.path = path;
			this.internal = internal;
			this.readonly = readonly;
			this.display_number = display_number;
		}

		/**
		 * Examples: internal primary storage gives "Internal SD card", the second vold mount gives
		 * "SD card 2", and a read-only first mount gives "SD card (Read only)".
		 */
		public String getDisplayName() {
			StringBuilder res = new StringBuilder();
			if (internal) {
				res.append("Internal SD card");
			} else if (display_number > 1) {
				res.append("SD card " + display_number);
			} else {
				res.append("SD card");
			}
			if (readonly) {
				res.append(" (Read only)");
			}
			return res.toString();
		}
	}

	/**
	 * Get list of writable external directories
	 * 
	 * @return
	 */
	public static List<File> getExternalFilesDirs() {
		List<File> lstDirs = new ArrayList<File>();

		List<StorageInfo> lstStorageInfos = getStorageList();
		for (StorageInfo info : lstStorageInfos) {
			// Two filters: the mount flags from /proc/mounts and the file system's own canWrite
			// check.
			if (!info.readonly) {
				File file = new File(info.path);
				if (file.canWrite())
					lstDirs.add(file);
			}
		}
		return lstDirs;
	}

	/**
	 * @return list of mounted storages (including emulated)
	 */
	private static List<StorageInfo> getStorageList() {

		List<StorageInfo> list = new ArrayList<StorageInfo>();
		String def_path = Environment.getExternalStorageDirectory().getPath();
		boolean def_path_state_mounted = false;
		String path_state = Environment.getExternalStorageState();
		boolean def_path_internal = Environment.isExternalStorageRemovable();
		// Primary storage counts as internal when Environment reports it as not removable.
		def_path_internal = !def_path_internal;

		if (path_state.equals(Environment.MEDIA_MOUNTED)
				|| path_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			def_path_state_mounted = true;
		}
		boolean def_path_readonly = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY)) {
			def_path_readonly = true;
		}

		BufferedReader buf_reader = null;
		try {
			HashSet<String> paths = new HashSet<String>();
			buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
			String line;
			int cur_display_number = 1;
			Log.d(TAG, "/proc/mounts");
			while ((line = buf_reader.readLine()) != null) {
				Log.d(TAG, line);
				// Only lines mentioning vfat or /mnt are parsed; every other mount is ignored.
				if (line.contains("vfat") || line.contains("/mnt")) {
					StringTokenizer tokens = new StringTokenizer(line, " ");
					boolean readonly = false;
					// Fields are device, mount point, fs type and options; the device is skipped
					// here and the fs type at 549.
					tokens.nextToken();

					String mount_point = tokens.nextToken();
					// A mount point seen twice is kept only once.
					if (paths.contains(mount_point)) {
						continue;
					}

					tokens.nextToken();

					List<String> flags = Arrays
							.asList(tokens.nextToken().split(","));
					// Read-only comes from an exact "ro" among the comma-separated options.
					readonly = flags.contains("ro");

					// The primary path goes to the front with display_number -1, so getDisplayName
					// never numbers it.
					if (mount_point.equals(def_path)) {
						paths.add(def_path);
						list.add(0, new StorageInfo(def_path, def_path_internal, readonly,
								-1));
					} else if (line.contains("/dev/block/vold")) {
						if (!line.contains("/mnt/secure")
								&& !line.contains("/mnt/asec")
								&& !line.contains("/mnt/obb")
								&& !line.contains("/dev/mapper")
								&& !line.contains("tmpfs")) {
							paths.add(mount_point);
							// Other vold mounts are numbered 1, 2, ...; number 1 shows as plain
							// "SD card".
							list.add(new StorageInfo(mount_point, false,
									readonly, cur_display_number++));
						}
					}
				}
			}

			// If /proc/mounts never listed the primary path but Environment says it is mounted, it
			// is still added first, with read-only taken from the storage state.
			if (!paths.contains(def_path) && def_path_state_mounted)
				list.add(0, new StorageInfo(def_path, def_path_internal,
						def_path_readonly, -1));

		} catch (FileNotFoundException e) {
			// Device will always have /proc/mounts
			e.printStackTrace();
		} catch (Exception ex) {
			// A matching line with fewer than four fields throws NoSuchElementException, which
			// lands here; parsing stops and the primary-path fallback above is skipped.
			ex.printStackTrace();
		} finally {
			try {
				buf_reader.close();
			} catch (Exception ex) {
			}
		}
		return list;
	}

}
