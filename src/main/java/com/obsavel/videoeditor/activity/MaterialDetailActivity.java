package com.obsavel.videoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.gsonentity.Material;
import com.videostar.maker.star.R;

/** Shows one material: its preview and name. */
public class MaterialDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detail);
		Material material = (Material) getIntent().getSerializableExtra("material");
		((TextView) findViewById(R.id.material_name)).setText(material.name);
		Bitmap preview = material.preview == null ? null : BitmapFactory.decodeFile(material.preview);
		ImageView previewView = (ImageView) findViewById(R.id.material_preview);
		if (preview != null) {
			previewView.setImageBitmap(preview);
		} else {
			previewView.setImageResource(R.drawable.material_placeholder);
		}
	}
}
