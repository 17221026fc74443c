/*
 * Shows the stored materials in a list and opens a detail screen for the one tapped. The list is
 * queried from the material DAO on a worker thread while a progress dialog shows. The result comes
 * back through a MaterialCallback whose methods post to uiHandler, so the dialog, adapter and list
 * are only touched on the main thread. Item clicks are wired only after a successful load.
 */
package com.obsavel.videoeditor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.MaterialAdapter;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.loader.MaterialLoader;
import com.obsavel.videoeditor.message.MessageEvent;
import com.obsavel.videoeditor.message.MessageListener;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: EmojiSettingActivity
 * @Description: 设置试用的贴纸管理界面
 */
public class EmojiSettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MessageListener {

	private Context context;
	/**
	 * material listview
	 */
	private ListView listView;
	/**
	 * material adapter
	 */
	private MaterialAdapter adapter;
	/**
	 * 标题栏
	 */
	private TextView titleView;
	/**
	 * loading dialog
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * 返回键
	 */
	private RelativeLayout backLayout;
	/**
	 * material list
	 */
	List<Material> materials = new ArrayList<Material>();
	/**
	 * handler
	 */
	Handler uiHandler = new Handler() {
		// Has no message cases; it is only used to post runnables from the loader thread onto the
		// thread that created the activity.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emoji_setting_activity);
		context = this;
		initViews();
	}

	/**
	 * view初始化
	 */
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		findViewById(R.id.iv_back_arrow).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_next).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getResources().getText(R.string.material_setting_title));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview_emoji);
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(getResources().getString(R.string.loading));
		// Shown before the query starts and dismissed by either callback.
		loadingDialog.show();
		loadMaterials(new MaterialLoader.MaterialCallback() {

			@Override
			public void onSuccess(Object obj) {
				final List<Material> list = (List<Material>) obj;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed only while the activity is not finishing and the dialog still
						// shows, since the callback may arrive after the user has left.
						if (context != null && !EmojiSettingActivity.this.isFinishing()
								&& loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						materials = list;
						adapter = new MaterialAdapter(context, materials);
						listView.setAdapter(adapter);
						// Set here, so taps before a successful load do nothing.
						listView.setOnItemClickListener(EmojiSettingActivity.this);
					}
				});
			}

			@Override
			public void onFailed(final String msg) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (context != null && !EmojiSettingActivity.this.isFinishing()
								&& loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ToastUtil.show(msg, -1, 1);
					}
				});
			}
		});

	}

	/**
	 * 加载所有的贴纸信息
	 */
	private void loadMaterials(final MaterialLoader.MaterialCallback callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; a null list is reported as a failure with the text
				// "error", while an empty list counts as success.
				List<Material> list = VideoEditorApplication.getInstance().getDaoManager()
						.materialDao.queryMaterials(1);
				if (list != null) {
					callback.onSuccess(list);
				} else {
					callback.onFailed("error");
				}

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed unconditionally; the adapter exists, and is released, only if a
		// load succeeded.
		loadingDialog.dismiss();
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		switch (adapterView.getId()) {
		case R.id.listview_emoji:
			// The index is checked against the adapter before the item is read.
			if (index >= 0 && adapter.getCount() > index) {
				Material material = (Material) adapter.getItem(index);
				Intent intent = new Intent(context, MaterialDetailActivity.class);
				// The Material object itself is passed as an extra to the detail screen.
				intent.putExtra("material", material);
				context.startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void handleMsg(MessageEvent message) {
		// Messages are only logged.
		LogUtil.debug("EmojiSettingActivity", "handleMsg:" + message.getCode());
	}

}
