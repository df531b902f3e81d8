/*
 * A Runnable for a worker thread: it fetches a plain-text listing over HTTP, turns each non-empty
 * line into a BackgroundItem, and posts either onLoaded or onEmpty to the main thread. The
 * callback never receives an empty list and never runs on the loading thread.
 */
package app.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's folder address, which answers one file name per line, and hands the items
 * to the callback on the main thread.
 */
public class BackgroundDataLoader implements Runnable {

	private final String imageDir;
	private final LoaderCallback callback;

	public BackgroundDataLoader(Context context, String imageDir, LoaderCallback callback) {
		this.imageDir = imageDir;
		this.callback = callback;
	}

	/**
	 * An unreachable server or a failed read counts the same as an empty folder.
	 */
	@Override
	public void run() {
		List<BackgroundItem> items = new ArrayList<>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageDir).openConnection();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.isEmpty()) {
						// The item address is imageDir with the line appended directly, so
						// imageDir must end with a slash for a line such as a.png to name a file
						// inside that folder.
						items.add(new BackgroundItem(imageDir + line));
					}
				}
			} finally {
				// Runs whether reading succeeds or throws, so the connection is released either
				// way.
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Drops names read before the failure, so a partly read listing is reported as empty
			// rather than delivered.
			items.clear();
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (items.isEmpty()) {
				callback.onEmpty();
			} else {
				callback.onLoaded(items);
			}
		});
	}

	public interface LoaderCallback {
		void onLoaded(List<BackgroundItem> items);

		void onEmpty();
	}
}
