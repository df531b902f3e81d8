/*
 * Lists background items as square picture cells and reports taps and failed downloads to a
 * listener. Each bind either decodes an already cached file at once or starts a download on
 * another thread whose callback comes back on the main thread. The holder's item field is the
 * shared state that lets such a callback tell whether the cell has since been rebound.
 */
package app.background;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Grid of square cells, each showing one item's picture.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

	/**
	 * The caller's list itself, stored without copying, so removeItem changes it in place.
	 */
	private final List<BackgroundItem> items;
	private final BackgroundViewHolder.BackgroundListener listener;

	public BackgroundAdapter(List<BackgroundItem> items, BackgroundViewHolder.BackgroundListener listener) {
		this.items = items;
		this.listener = listener;
	}

	public void removeItem(int position) {
		// position must be a valid index; the list shrinks before the notify so getItemCount
		// already gives the new count when RecyclerView reacts.
		items.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// A cell is as tall as it is wide.
		ImageView imageView = new ImageView(parent.getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Passing the width spec as the height spec makes the measured height equal the
				// width, overriding the WRAP_CONTENT height set below.
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
			}
		};
		imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// CENTER_CROP fills the square and cuts off the longer side of a non-square picture.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return new BackgroundViewHolder(imageView, listener);
	}

	@Override
	public void onBindViewHolder(BackgroundViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class BackgroundViewHolder extends RecyclerView.ViewHolder {

		private final ImageView imageView;
		private final BackgroundListener listener;
		private BackgroundItem item;

		BackgroundViewHolder(ImageView imageView, BackgroundListener listener) {
			super(imageView);
			this.imageView = imageView;
			this.listener = listener;
			// The lambda reads item when the cell is tapped, so it reports whatever item is bound
			// then, and null if the cell was never bound.
			imageView.setOnClickListener(v -> listener.onImageClicked(item));
		}

		/**
		 * A cached picture shows at once; otherwise it is downloaded. A late answer for an item the
		 * cell no longer holds is dropped.
		 */
		void bind(final BackgroundItem boundItem) {
			item = boundItem;
			// Clears the earlier picture so a reused cell does not show another item while this
			// one downloads.
			imageView.setImageDrawable(null);
			File file = boundItem.getCacheFile(imageView.getContext(), BackgroundItem.BackgroundType.IMAGE);
			if (file.exists()) {
				showFile(file);
				return;
			}
			BackgroundImageDownloader downloader = new BackgroundImageDownloader(imageView.getContext(), boundItem,
					BackgroundItem.BackgroundType.IMAGE, new BackgroundImageDownloader.DownloadCallback() {
						@Override
						public void onSuccess(File downloaded) {
							// Identity check: the holder may have been rebound to another item
							// while the download ran.
							if (item == boundItem) {
								showFile(downloaded);
							}
						}

						@Override
						public void onFailure() {
							// NO_POSITION means the holder is no longer tied to an adapter row, so
							// there is no position to report.
							if (item == boundItem && getAdapterPosition() != RecyclerView.NO_POSITION) {
								listener.onImageDownloadFailed(getAdapterPosition());
							}
						}
					});
			Executor executor = Executors.newCachedThreadPool();
			executor.execute(downloader);
		}

		private void showFile(File file) {
			// Decoding runs on the main thread; a file BitmapFactory cannot decode gives null,
			// which leaves the cell empty.
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}

		public interface BackgroundListener {
			void onImageDownloadFailed(int position);

			void onImageClicked(BackgroundItem item);
		}
	}
}
