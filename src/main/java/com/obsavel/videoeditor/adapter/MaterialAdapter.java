/*
 * Binds each material of the given list to an inflated row and decodes its preview file at full
 * size on every bind. The bitmaps decoded by getView are collected so release can recycle them;
 * showPreview is also used on its own by the detail screen.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.gsonentity.Material;
import com.videostar.maker.star.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of the sticker list: the material's preview and name. */
public class MaterialAdapter extends BaseAdapter {
	private final Context context;
	private final List<Material> materials;
	/**
	 * Grows by one bitmap per bind with a readable preview, including rebinds of the same row.
	 */
	private final List<Bitmap> previews = new ArrayList<Bitmap>();

	public MaterialAdapter(Context context, List<Material> materials) {
		this.context = context;
		this.materials = materials;
	}

	@Override
	public int getCount() {
		return materials.size();
	}

	@Override
	public Object getItem(int position) {
		return materials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
		}
		Material material = materials.get(position);
		((TextView) convertView.findViewById(R.id.material_name)).setText(material.name);
		Bitmap bitmap = showPreview((ImageView) convertView.findViewById(R.id.material_preview), material);
		if (bitmap != null) {
			previews.add(bitmap);
		}
		return convertView;
	}

	/** Shows the material's preview picture and returns it, or shows the placeholder and returns null. */
	public static Bitmap showPreview(ImageView view, Material material) {
		// No preview path and a file BitmapFactory cannot decode both give null and the
		// placeholder.
		Bitmap bitmap = material.preview == null ? null : BitmapFactory.decodeFile(material.preview);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.material_placeholder);
		}
		return bitmap;
	}

	/** Frees the decoded previews. */
	public void release() {
		// Call only once no row shows these bitmaps any more, since a recycled bitmap cannot be
		// drawn.
		for (Bitmap bitmap : previews) {
			bitmap.recycle();
		}
		previews.clear();
	}
}
