/*
 * A Runnable that fetches one BackgroundItem's address over HTTP into the file BackgroundItem
 * names for it, then posts onSuccess with that file or onFailure. findLatestCachedFile scans the
 * same folder that BackgroundItem.getCacheDir gives, so it sees every picture saved here.
 */
package app.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an item's picture into its cache file and reports on the main thread.
 */
public class BackgroundImageDownloader implements Runnable {

	private final Context context;
	private final BackgroundItem item;
	private final BackgroundItem.BackgroundType type;
	private final DownloadCallback callback;

	public BackgroundImageDownloader(Context context, BackgroundItem item, BackgroundItem.BackgroundType type, DownloadCallback callback) {
		this.context = context;
		this.item = item;
		this.type = type;
		this.callback = callback;
	}

	/**
	 * The bytes go to a temporary file outside the backgrounds folder, renamed into place only
	 * when the whole picture has arrived.
	 */
	@Override
	public void run() {
		File file = item.getCacheFile(context, type);
		boolean success = false;
		File temp = null;
		try {
			// Creates the backgrounds folder on first use so the rename below has somewhere to
			// land.
			file.getParentFile().mkdirs();
			temp = File.createTempFile("background", ".tmp", context.getCacheDir());
			HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] data = new byte[8192];
				int count;
				while ((count = in.read(data)) != -1) {
					out.write(data, 0, count);
				}
			} finally {
				connection.disconnect();
			}
			// A false result from renameTo counts as a failure even though all the bytes arrived.
			success = temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (temp != null) {
			// After a successful rename the temporary name no longer exists and this does nothing;
			// after a failure it removes the partial download.
			temp.delete();
		}
		// The lambda needs an effectively final copy of success.
		final boolean downloaded = success;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (downloaded) {
				callback.onSuccess(file);
			} else {
				callback.onFailure();
			}
		});
	}

	/**
	 * The most recently written picture in the backgrounds folder, or null when there is none.
	 */
	public static File findLatestCachedFile(Context context) {
		File[] files = BackgroundItem.getCacheDir(context).listFiles();
		File latest = null;
		if (files != null) {
			for (File file : files) {
				// Strict comparison: on equal times the file listed first is kept, and listFiles
				// gives no fixed order.
				if (latest == null || file.lastModified() > latest.lastModified()) {
					latest = file;
				}
			}
		}
		return latest;
	}

	public interface DownloadCallback {
		void onSuccess(File file);

		void onFailure();
	}
}
