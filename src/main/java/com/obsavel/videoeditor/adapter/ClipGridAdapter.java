package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.tool.ClipInfo;
import com.obsavel.videoeditor.tool.FolderInfo;
import com.videostar.maker.star.R;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The clips of one folder in the chooser's grid: each with its thumbnail and how many times it was
 * added to the project. Also makes the thumbnails that the chooser's lists show.
 */
public class ClipGridAdapter extends BaseAdapter {
	/** Thumbnails made so far, by file path. */
	private static final LruCache<String, Bitmap> thumbnails = new LruCache<>(120);
	private static final ExecutorService thumbnailWorker = Executors.newSingleThreadExecutor();

	private final LayoutInflater inflater;
	private List<ClipInfo> clips;

	public ClipGridAdapter(Context context, FolderInfo folder) {
		inflater = LayoutInflater.from(context);
		clips = folder.clips != null ? folder.clips : new ArrayList<ClipInfo>();
	}

	public void setClips(List<ClipInfo> clips) {
		this.clips = clips;
		notifyDataSetChanged();
	}

	public ClipInfo getClip(int position) {
		return position < clips.size() ? clips.get(position) : null;
	}

	/** Drops the clips and the thumbnails made for them. */
	public void release() {
		clips = new ArrayList<>();
		thumbnails.evictAll();
	}

	@Override
	public int getCount() {
		return clips.size();
	}

	@Override
	public Object getItem(int position) {
		return getClip(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.clip_grid_item, parent, false);
		}
		ClipInfo clip = clips.get(position);
		showThumbnail((ImageView) view.findViewById(R.id.clip_item_thumb), clip.path);
		TextView selected = (TextView) view.findViewById(R.id.clip_item_selected);
		selected.setText(String.valueOf(clip.selected));
		selected.setVisibility(clip.selected > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * Shows the thumbnail of the image or video at path in view; one not made yet is made on a worker
	 * thread and set when the view still shows that path.
	 */
	public static void showThumbnail(final ImageView view, final String path) {
		view.setTag(path);
		Bitmap made = path == null ? null : thumbnails.get(path);
		view.setImageBitmap(made);
		if (made != null || path == null) {
			return;
		}
		final int size = view.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailWorker.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = makeThumbnail(path, size);
				if (bitmap == null) {
					return;
				}
				thumbnails.put(path, bitmap);
				view.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The thumbnail the project makes for the image or video at path, scaled down to size px wide. */
	private static Bitmap makeThumbnail(String path, int size) {
		MediaClip clip = new MediaClip();
		clip.path = path;
		clip.mediaType = SystemUtility.isSupVideoFormatPont(path) ? VideoEditData.VIDEO_TYPE : VideoEditData.IMAGE_TYPE;
		Bitmap bitmap = MediaDatabase.makeThumbnail(clip);
		return bitmap == null || bitmap.getWidth() <= size ? bitmap
				: Bitmap.createScaledBitmap(bitmap, size, Math.max(1, size * bitmap.getHeight() / bitmap.getWidth()), true);
	}
}
