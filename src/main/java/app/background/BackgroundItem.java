/*
 * Holds a picture's address and maps it to a file under the app's cache folder, used by both the
 * adapter and the downloader.
 */
package app.background;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * One picture on the backgrounds server, known by its address.
 */
public class BackgroundItem {

	public enum BackgroundType {
		IMAGE
	}

	private final String url;

	public BackgroundItem(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), "backgrounds");
	}

	/**
	 * The picture's place in the app's cache, named after the last part of its address. The file
	 * may not be there yet.
	 */
	public File getCacheFile(Context context, BackgroundType type) {
		// Only the last path segment counts, so two addresses ending in the same name share one
		// cache file.
		return new File(getCacheDir(context), Uri.parse(url).getLastPathSegment());
	}
}
