/*
 * Shows a dialog of background images in a four-column grid and hands the chosen image file to a
 * FileCallback. Opening the view hides the grid behind a loading view while BackgroundDataLoader
 * runs on a newly created cached thread pool; its callback then fills the grid in reverse order or
 * shows the error view. Clicking an image returns its cache file at once if that file exists, and
 * otherwise BackgroundImageDownloader fetches it first. A failed thumbnail download removes that
 * grid item, a returned file dismisses the dialog, and refresh repeats the whole load.
 */
package app.background;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.shareimageview.LayoutIds;
import com.dralavo.shareimageview.StringIds;
import com.dralavo.shareimageview.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImagePickerDialog extends DialogFragment {

	private String imageDir;
	/**
	 * Set only in showImageGrid, so removeItem relies on a grid having been shown first.
	 */
	private BackgroundAdapter gridAdapter;

	private FileCallback callback;

	private void downloadImage(BackgroundItem item) {
		BackgroundImageDownloader downloader = new BackgroundImageDownloader(getContext(), item,
				BackgroundItem.BackgroundType.IMAGE, new BackgroundImageDownloader.DownloadCallback() {
					@Override public void onFailure() {
						showError();
					}

					@Override
						public void onSuccess(File file) {
							returnFile(file);
					}
				});
		// A new pool is created for each download, and the downloader's callbacks choose between
		// the error alert and returning the file.
		Executor executor = Executors.newCachedThreadPool();
		executor.execute(downloader);
	}

	private void onCloseClicked(View v) {
		dismiss();
	}

	private void onRefreshClicked(View contentView, View v) {
		loadImages(contentView);
	}

	private static void dismissAlert(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	private void loadImages(final View contentView) {
		contentView.findViewById(ViewIds.loadingView).setVisibility(View.VISIBLE);
		contentView.findViewById(ViewIds.imageGrid).setVisibility(View.GONE);
		contentView.findViewById(ViewIds.errorView).setVisibility(View.GONE);

		BackgroundDataLoader dataLoader = new BackgroundDataLoader(getContext(), imageDir, new BackgroundDataLoader.LoaderCallback() {
			@Override
			public void onLoaded(List<BackgroundItem> items) {
				// Any exception while building the grid falls back to the same error view as an
				// empty result.
				try {
					showImageGrid(items, contentView);
				}
				catch (Exception ignored)
				{
					onEmpty();
				}
			}

			@Override
			public void onEmpty() {
				contentView.findViewById(ViewIds.loadingView).setVisibility(View.GONE);
				contentView.findViewById(ViewIds.errorView).setVisibility(View.VISIBLE);
			}
		});
		Executor executor = Executors.newCachedThreadPool();
		executor.execute(dataLoader);
	}

	private void showImageGrid(List<BackgroundItem> items, final View contentView) {
		contentView.findViewById(ViewIds.loadingView).setVisibility(View.GONE);
		contentView.findViewById(ViewIds.imageGrid).setVisibility(View.VISIBLE);

		// newest items first
		List<BackgroundItem> backgroundItems = new ArrayList<>();
		// Inserting each item at index 0 reverses the loaded order, so [a, b, c] becomes [c, b,
		// a].
		for (BackgroundItem item : items)
		{
			backgroundItems.add(0, item);
		}

		RecyclerView recyclerView = contentView.findViewById(ViewIds.imageGrid);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
		gridAdapter = new BackgroundAdapter(backgroundItems, new BackgroundAdapter.BackgroundViewHolder.BackgroundListener() {
			@Override
			public void onImageDownloadFailed(int position) {
				// A thumbnail that fails to download is removed from the adapter by its position.
				removeItem(position);
			}

			@Override
			public void onImageClicked(BackgroundItem item) {
				onImageChosen(item);
			}
		});
		recyclerView.setAdapter(gridAdapter);
	}

	private void onImageChosen(BackgroundItem item) {
		try {
			File file = item.getCacheFile(getContext(), BackgroundItem.BackgroundType.IMAGE);
			// A cached file skips the download and returns immediately, and any exception from
			// getCacheFile shows the error alert.
			if (file.exists())
			{
				returnFile(file);
			}
			else
			{
				downloadImage(item);
			}
		}
		catch (Exception ignored)
		{
			showError();
		}

	}

	private void returnFile(File file) {
		// If the callback throws, dismiss is skipped, the dialog stays open and the exception is
		// discarded.
		try {
			callback.onFileSelected(file);
			dismiss();
		} catch (Exception ignored) {}
	}

	private void showError() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		// The alert is created empty and filled afterwards; its OK button closes only the alert
		// and leaves the picker open.
		final AlertDialog alertDialog = alert.create();
		alertDialog.setMessage(requireContext().getString(StringIds.imageLoadError));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, requireContext().getString(android.R.string.ok),
				(dialogInterface, i) -> dismissAlert(dialogInterface, i));
		alertDialog.show();
	}

	private void removeItem(int position) {
		gridAdapter.removeItem(position);
	}

	/**
	 * callback and imageDir are kept in fields, not fragment arguments, and are set before show so
	 * the first load can see them. A picker restored after recreation reads imageDir back from its
	 * saved state and hands the file to its host screen. A failure in show is only printed.
	 */
	public void showPicker(AppCompatActivity activity, String imageDir, FileCallback callback) {
		try {
			this.callback = callback;
			this.imageDir = imageDir;
			show(activity.getSupportFragmentManager(), "dialog");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A callback passed to showPicker takes precedence; otherwise the host context must
		// implement FileCallback, or the cast throws ClassCastException.
		if (callback == null) {
			callback = (FileCallback) context;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageDir", imageDir);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		try {
			if (savedInstanceState != null) {
				imageDir = savedInstanceState.getString("imageDir");
			}
			// Inflate the layout for this fragment
			View view = inflater.inflate(LayoutIds.imagePickerDialog, container, false);

			view.findViewById(ViewIds.closeButton).setOnClickListener((v) -> onCloseClicked(v));
			// Refresh reloads into the same inflated view, which resets the loading, grid and
			// error visibility.
			view.findViewById(ViewIds.refreshButton).setOnClickListener((v) -> onRefreshClicked(view, v));

			loadImages(view);

			return view;
		}
		catch (Exception ignored)
		{
			// Any failure during setup yields no view instead of propagating the exception.
			return null;
		}
	}

	/**
	 * Receives the chosen image file, and the dialog dismisses itself only if this returns
	 * normally.
	 */
	public interface FileCallback {
		void onFileSelected(File file);
	}
}
