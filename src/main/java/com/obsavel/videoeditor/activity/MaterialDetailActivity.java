/*
 * Opens one material passed in the intent and fills the detail layout with its name and, through
 * MaterialAdapter.showPreview, its preview picture or the placeholder.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.adapter.MaterialAdapter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.videostar.maker.star.R;

/** Shows one material: its preview and name. */
public class MaterialDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_detail);
		// The caller must put a Material under "material"; without it this is null and the next
		// line fails.
		Material material = (Material) getIntent().getSerializableExtra("material");
		((TextView) findViewById(R.id.material_name)).setText(material.name);
		MaterialAdapter.showPreview((ImageView) findViewById(R.id.material_preview), material);
	}
}
