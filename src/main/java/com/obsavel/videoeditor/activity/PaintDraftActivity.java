/*
 * Loads the paint drafts once from the application's draft handler into an ArrayAdapter whose rows
 * show a downsampled thumbnail and the name, and on a tap hands that draft back to the caller as
 * the result and closes.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.xvideo.videoeditor.database.PaintDraftEntity;

/** Lists the saved paint drafts (thumbnail and name) and returns the one tapped as "paintDraft". */
public class PaintDraftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paintdraft);
		ListView list = (ListView) findViewById(R.id.lv_paintdraft);
		// With no drafts the list hides and this empty text shows instead.
		list.setEmptyView(findViewById(R.id.tv_paintdraft_empty));
		final ArrayAdapter<PaintDraftEntity> adapter = new ArrayAdapter<PaintDraftEntity>(this,
				R.layout.item_paintdraft, VideoEditorApplication.getInstance().getPaintDraftHandler()
						.getPaintDraftList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the list offers one, so only the rows first on
				// screen are inflated.
				View item = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.item_paintdraft, parent, false);
				PaintDraftEntity draft = getItem(position);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at a quarter of each side, so a 1200x800 picture becomes 300x200, one
				// sixteenth of the pixels.
				opts.inSampleSize = 4;
				((ImageView) item.findViewById(R.id.iv_paintdraft_thumbnail))
						.setImageBitmap(BitmapFactory.decodeFile(draft.getThumbnailPath(), opts));
				((TextView) item.findViewById(R.id.tv_paintdraft_name)).setText(draft.getName());
				return item;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped draft goes back under "paintDraft" with RESULT_OK for the starting
				// activity to read.
				setResult(RESULT_OK, new Intent().putExtra("paintDraft", adapter.getItem(position)));
				finish();
			}
		});
	}
}
