/*
 * Runs a square drawing pad, as wide as the screen, with controls for pen color, pen size, eraser
 * size, background, undo/redo, drafts and a strip of saved clips. Menus share one screen area:
 * each toggle shows its own panel and hides the others, and hideAllMenus resets them all. Saving
 * goes through sendSaveMessage, which posts a code to handler, where it is handled on the thread
 * that created handler. handleMessage writes a full PNG, a thumbnail and a stroke-only foreground,
 * records a draft and resets the canvas; then code 1 adds a clip and leaves for the editor, code 2
 * adds a clip and stays, and code 3 only finishes. Background images come from the camera (request
 * 5) or a picker (request 6), are cropped (request 4), and drafts load through request 3; pen and
 * eraser slider positions persist in the "paintpad_info" preferences.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.umeng.analytics.MobclickAgent;
import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ClipAdapter;
import com.obsavel.videoeditor.listener.PaintCallback;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.media.ClipImporter;
import com.obsavel.videoeditor.paintutils.BitmapUtil;
import com.obsavel.videoeditor.paintutils.FileUtil;
import com.obsavel.videoeditor.paintutils.PaintConstants;
import com.obsavel.videoeditor.paintutils.StringUtil;
import com.obsavel.videoeditor.paintutils.TimeUtil;
import com.obsavel.videoeditor.paintviews.ColorPickerPanelView;
import com.obsavel.videoeditor.paintviews.ColorPickerSeekBar;
import com.obsavel.videoeditor.paintviews.EraserSizeView;
import com.obsavel.videoeditor.paintviews.PaintView;
import com.obsavel.videoeditor.paintviews.PenSizeView;
import com.obsavel.videoeditor.tool.HorizontalListView;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ChannelUtil;
import com.obsavel.videoeditor.util.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.PaintDraftEntity;
import org.xvideo.videoeditor.database.PaintDraftHandler;

/**
 * Registered as the click listener for the bottom buttons, the works/new-draft buttons and the
 * back/next bars; onClick dispatches on view id.
 */
public class PaintPadActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	//左下单按钮切换布局
	private LinearLayout bgMenuLayout;
	private RelativeLayout bgColorLayout;
	private RelativeLayout takePhotoLayout;
	private RelativeLayout selectPictureLayout;

	private LinearLayout newDraftLayout;
	private RelativeLayout newPaintpadLayout;
	private RelativeLayout draftPaintpadLayout;

	private RelativeLayout colorPickerLayout;
	private ColorPickerSeekBar colorPickerSeekBar;
	private ColorPickerPanelView oldColorPanel;
	private ColorPickerPanelView newColorPanel;
	private RadioGroup bottomButtonGroup;
	private RadioButton colorSelectButton;
	private RadioButton penSizeButton;
	private RadioButton eraserSizeButton;
	private RadioButton undoButton;
	private RadioButton redoButton;
	private RadioButton bgSelectButton;
	private RelativeLayout backLayout, nextLayout;
	private RadioGroup worksDraftGroup;
	private RadioButton worksButton;
	private RadioButton newDraftButton;
	private HorizontalListView clipListView;
	private ClipAdapter clipAdapter = null;
	private boolean fromMainActivity = false;

	/**
	 * Used for both width and height of the canvas, of every scaled background bitmap and of the
	 * crop output, so the pad is always screenWidth by screenWidth pixels.
	 */
	private int screenWidth;// 屏幕宽度

	/**
	 * Built in onCreate as the draft directory plus "Temp/"; the camera writes its photo into this
	 * folder.
	 */
	private String tempDirPath;// 临时文件夹目录
	private String tempImagePath;// 临时文件目录
	/**
	 * Always the same temp.png file, so each new photo overwrites the last one.
	 */
	private File tempImageFile;
	private File bgImageFile;
	/**
	 * The crop result is written straight into this directory, which is why a cropped background
	 * needs no copy when a draft is saved.
	 */
	private String draftDirPath;// 绘制草稿本信息文件夹目录
	/**
	 * Set together with outputUri in getCameraOutputUri and read when the camera returns, to start
	 * the crop on the captured file.
	 */
	private Uri cameraUri;
	/**
	 * Holds the camera file Uri until a crop is started, then the crop output Uri; the crop result
	 * branch decodes from it.
	 */
	private Uri outputUri;//图截后的文件路径

	private PaintView paintView = null;
	private LinearLayout paintViewLayout = null;
	/**
	 * Stays 1 (pen) in this class; 2 is the eraser type, which is set directly on the view and
	 * replaced by this value when the pen is restored.
	 */
	private int painterType = 1;//正在使用的画笔或橡皮的strokepaint  1  2
	private LinearLayout penSetLayout, eraserSetLayout;
	private RelativeLayout penSizeShowLayout, eraserSizeShowLayout;
	private SeekBar penSizeSeekBar, eraserSizeSeekBar;
	private PenSizeView penSizePanel;
	private EraserSizeView eraserSizePanel;
	/**
	 * "transparent" is a marker meaning no background image; any other value is a file path. Every
	 * save path resets it to the marker after recording the draft.
	 */
	private String bgPicturePath = "transparent";//背景图片路径
	/**
	 * Set to 2 when a loaded draft supplies a background image and to 1 after a crop; only mode 2
	 * makes a save copy the image under the new draft's name.
	 */
	private int bgMode = 1;// 2: 背景图需复制至草稿本目录
	private int penSize = 12;//笔默认大小
	private int eraserSize = 40;//橡皮默认大小
	private int penColor = PaintConstants.DEFAULT_COLOR;//默认笔颜色
	private int bgColor = PaintConstants.DEFAULT_COLOR;//绘制背景颜色

	private MediaDatabase mediaDB = null;
	/**
	 * Read from the "clips_number" extra (default 0) and passed unchanged to every addClip call.
	 */
	private int clipsNumber = 0;

	/**
	 * True after a draft is loaded, so saving is allowed even when the loaded canvas has no undo
	 * or redo history; cleared at the start of every save message.
	 */
	private boolean hasDraft = false;

	/**
	 * Created during field initialization, so it uses the looper of the thread that builds the
	 * activity; sendSaveMessage posts from a worker thread, and all canvas and file work in
	 * handleMessage runs here.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		// Fetched once when the handler is created; cases 2 and 3 fetch it again from the
		// application before using it.
		private PaintDraftHandler draftHandler = VideoEditorApplication.getInstance().getPaintDraftHandler();
		// Recomputed on every message; all names share draftName so the image, thumbnail,
		// foreground and background files of one save line up.
		private String imagePath, draftName, thumbnailPath, foregroundPath,
				saveDirPath;
		private long timestamp;

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so a draft that has been saved once no longer counts as unsaved work
			// after this save resets the canvas.
			hasDraft = false;

			// Captured before the branches switch the view to a transparent background, so the
			// draft keeps the color the user actually chose.
			bgColor = paintView.getBackGroundColor();

			//时间戳时间
			timestamp = TimeUtil.getCurrentTime();
			// One timestamp string names the exported image and all draft files of this save.
			draftName = TimeUtil.formatTime(timestamp, false);
			//保存图片至视频素材库文件夹中
			saveDirPath = getSaveDirPath();
			// The exported image goes into the public save directory; the thumbnail and foreground
			// go into the draft directory.
			imagePath = saveDirPath + draftName + ".png";
			//草稿本缩略图目录
			thumbnailPath = PaintDraftHandler
					.getPaintDraftConstructDirPath() + "thumbnail" + draftName
					+ ".png";
			foregroundPath = PaintDraftHandler
					.getPaintDraftConstructDirPath() + "fg"
					+ draftName + ".png";

			// 1 saves and opens the editor, 2 saves and leaves a fresh canvas, 3 saves during exit
			// and finishes; other codes do nothing.
			switch (msg.what) {
			case 1: {

				// First snapshot still has the user's background, so it is the finished picture;
				// the thumbnail is a copy of it.
				Bitmap imageBitmap = paintView.getSnapShoot();
				BitmapUtil.saveBitmap(imagePath, imageBitmap);
				FileUtil.copyFile(imagePath, thumbnailPath);

				//透明背景 保存草稿本
				paintView.setBackGroundColor(getResources().getColor(
						R.color.transparent));
				// Before the second snapshot the background color is set to transparent and the
				// background bitmap replaced with the screen-sized paintpad_bg_transparent
				// drawable, so the snapshot holds only the strokes.
				Bitmap bg = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.paintpad_bg_transparent)).getBitmap();
				bg = Bitmap.createScaledBitmap(bg, screenWidth, screenWidth,
						false);
				paintView.setBackgroundBitmap(bg);

				//透明背景下的笔迹图
				imageBitmap = paintView.getSnapShoot();
				// This stroke-only image is stored as the draft's foreground layer.
				BitmapUtil.saveBitmap(foregroundPath, imageBitmap);

				//复制背景图片至画草稿本内
				if (!PaintPadActivity.this.bgPicturePath.equals("transparent") && bgMode == 2) {
					// A background taken from a loaded draft is copied to "bg" plus this save's
					// draftName, and bgPicturePath is pointed at the copy so the new draft record
					// references its own file.
					String draftBgPath = PaintDraftHandler
							.getPaintDraftConstructDirPath() + "bg" + draftName
							+ ".png";
					FileUtil.copyFile(PaintPadActivity.this.bgPicturePath,
							draftBgPath);
					PaintPadActivity.this.bgPicturePath = draftBgPath;
				}

				// The draft record stores the name, the color captured above, the background path
				// or "transparent" marker, and the foreground and thumbnail paths.
				draftHandler.savePaintDraftData(draftName, bgColor,
						PaintPadActivity.this.bgPicturePath,
						foregroundPath, thumbnailPath);

				// The exported PNG is handed to ClipImporter before the canvas is cleared.
				new ClipImporter(PaintPadActivity.this, new File(imagePath));
				// From here to the background bitmap call the canvas returns to its startup state:
				// no background image, no strokes, default view color, buttons synced to the now
				// empty history.
				PaintPadActivity.this.bgPicturePath = "transparent";
				paintView.clearPaint(true);
				paintView.refresh();
				updateUndoRedoButtons();
				paintView.setBackGroundColor(getResources().getColor(
						R.color.paintpad_view_bg));
				bg = Bitmap.createScaledBitmap(
						((BitmapDrawable) getResources().getDrawable(
								R.drawable.paintpad_bg_transparent))
								.getBitmap(), screenWidth, screenWidth, false);
				paintView.setBackgroundBitmap(bg);

				// addClip returns 1 when too big, 2 or 3 for an unrecognized format, 4 when the
				// clip limit is exceeded; any other value is success. A refused clip leaves the
				// activity open with the canvas already reset.
				int addResult = mediaDB.addClip(imagePath, clipsNumber, 2);
				switch (addResult) {
				case 1:
					// too big
					ToastUtil.show(
							getResources().getString(
									R.string.too_big_video), -1,
							1);
					break;
				// Case 2 has no break and falls into case 3, so both show the unrecognized-format
				// toast.
				case 2:
					// 格式不支持
				case 3:
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1,
							1);
					break;
				case 4:
					ToastUtil.show(
							R.string.exceed_cliplimit, -1, 1);
					break;
				// Success: the whole MediaDatabase travels as a serializable extra under
				// "serializableImgData".
				default:

					Intent intent = new Intent(
							PaintPadActivity.this,
							EditorActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("serializableImgData", mediaDB);
					intent.putExtras(bundle);
					// A static flag on EditorChooseActivityNew is set before leaving.
					EditorChooseActivityNew.clipChanged=true;
					// When not opened from the main screen the editor intent is returned to the
					// caller with result code 5; otherwise the editor is started directly. Both
					// paths finish this activity.
					if(fromMainActivity==false)
					{
						setResult(5, intent);
					}else {
						startActivity(intent);
					}
					MobclickAgent.onEvent(PaintPadActivity.this, "SUCCESS_SAVE_DRAW_INTO_EDITOR");
					PaintPadActivity.this.finish();
					break;
				}

			}
				break;
			// Same saving and reset as case 1, but on success the activity stays open and the clip
			// strip is refreshed.
			case 2: {

				Bitmap imageBitmap = paintView.getSnapShoot();
				BitmapUtil.saveBitmap(imagePath, imageBitmap);
				FileUtil.copyFile(imagePath, thumbnailPath);

				//透明背景 保存草稿本
				paintView.setBackGroundColor(getResources().getColor(
						R.color.transparent));
				Bitmap bg = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.paintpad_bg_transparent)).getBitmap();
				bg = Bitmap.createScaledBitmap(bg, screenWidth, screenWidth,
						false);
				paintView.setBackgroundBitmap(bg);

				//透明背景下的笔迹图
				imageBitmap = paintView.getSnapShoot();
				BitmapUtil.saveBitmap(foregroundPath, imageBitmap);

				// The draft handler is fetched again from the application before use.
				draftHandler = VideoEditorApplication.getInstance().getPaintDraftHandler();

				//复制背景图片至画草稿本内
				if (!PaintPadActivity.this.bgPicturePath.equals("transparent") && bgMode == 2) {
					String draftBgPath = PaintDraftHandler
							.getPaintDraftConstructDirPath() + "bg" + draftName
							+ ".png";
					FileUtil.copyFile(PaintPadActivity.this.bgPicturePath,
							draftBgPath);
					PaintPadActivity.this.bgPicturePath = draftBgPath;
				}

				draftHandler.savePaintDraftData(draftName, bgColor,
						PaintPadActivity.this.bgPicturePath,
						foregroundPath, thumbnailPath);

				new ClipImporter(PaintPadActivity.this, new File(imagePath));
				PaintPadActivity.this.bgPicturePath = "transparent";
				paintView.clearPaint(true);
				paintView.refresh();
				updateUndoRedoButtons();
				paintView.setBackGroundColor(getResources().getColor(
						R.color.paintpad_view_bg));
				bg = Bitmap.createScaledBitmap(
						((BitmapDrawable) getResources().getDrawable(
								R.drawable.paintpad_bg_transparent))
								.getBitmap(), screenWidth, screenWidth, false);
				paintView.setBackgroundBitmap(bg);
			
				// Same result codes as case 1; only the default branch touches the works button
				// and strip.
				int addResult = mediaDB.addClip(imagePath, clipsNumber, 2);
				
				switch (addResult) {
				case 1:
					// too big
					ToastUtil.show(
							getResources().getString(
									R.string.too_big_video), -1,
							1);
					break;
				case 2:
					// 格式不支持
				case 3:
					ToastUtil.show(getResources().getString(
							R.string.unregnizeformat), -1,
							1);
					break;
				case 4:
					ToastUtil.show(
							R.string.exceed_cliplimit, -1, 1);
					break;
				default:
					// 更新左下角works按钮选中状态
					if (mediaDB.getClipArray().size() == 0) {
						// With no clips the works button is disabled and the strip hidden;
						// otherwise the button is enabled, checked, and the strip made visible.
						worksButton.setEnabled(false);
						if (clipListView.getVisibility() == View.VISIBLE)
							clipListView.setVisibility(View.INVISIBLE);
					} else {
						worksButton.setEnabled(true);
						worksButton.setChecked(true);
						if (clipListView.getVisibility() == View.INVISIBLE)
							clipListView.setVisibility(View.VISIBLE);
					}
					// The adapter gets the current clip array so the newly added image appears in
					// the strip.
					clipAdapter.setClipList(
							mediaDB.getClipArray());
				}
			}
				break;
			// Save on exit: no exported image and no clip, only the draft files, then finish.
			case 3: {

				Bitmap imageBitmap = paintView.getSnapShoot();
				// Unlike cases 1 and 2, the thumbnail is written directly from the snapshot
				// because no exported PNG exists to copy.
				BitmapUtil.saveBitmap(thumbnailPath, imageBitmap);

				//透明背景 保存草稿本
				paintView.setBackGroundColor(getResources().getColor(
						R.color.transparent));
				Bitmap bg = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.paintpad_bg_transparent)).getBitmap();
				bg = Bitmap.createScaledBitmap(bg, screenWidth, screenWidth,
						false);
				paintView.setBackgroundBitmap(bg);

				//透明背景下的笔迹图
				imageBitmap = paintView.getSnapShoot();
				BitmapUtil.saveBitmap(foregroundPath, imageBitmap);

				draftHandler = VideoEditorApplication.getInstance().getPaintDraftHandler();

				//复制背景图片至画草稿本内
				if (!PaintPadActivity.this.bgPicturePath.equals("transparent") && bgMode == 2) {
					String draftBgPath = PaintDraftHandler
							.getPaintDraftConstructDirPath() + "bg" + draftName
							+ ".png";
					FileUtil.copyFile(PaintPadActivity.this.bgPicturePath,
							draftBgPath);
					PaintPadActivity.this.bgPicturePath = draftBgPath;
				}

				draftHandler.savePaintDraftData(draftName, bgColor,
						PaintPadActivity.this.bgPicturePath,
						foregroundPath, thumbnailPath);

				PaintPadActivity.this.bgPicturePath = "transparent";
				paintView.clearPaint(true);
				paintView.refresh();
				updateUndoRedoButtons();
				paintView.setBackGroundColor(getResources().getColor(
						R.color.paintpad_view_bg));
				bg = Bitmap.createScaledBitmap(
						((BitmapDrawable) getResources().getDrawable(
								R.drawable.paintpad_bg_transparent))
								.getBitmap(), screenWidth, screenWidth, false);
				paintView.setBackgroundBitmap(bg);

				// The activity finishes here, after the draft is recorded, so the exit dialog's
				// save path ends the screen only once saving is done.
				PaintPadActivity.this.finish();
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initViews, because every init step looks its views up by
		// id.
		setContentView(R.layout.activity_paintpad);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels of the default display, read before any view is sized.
		screenWidth = dm.widthPixels;

		draftDirPath = PaintDraftHandler
				.getPaintDraftConstructDirPath();
		// The camera temp folder sits under the draft directory, e.g. draftDir + "Temp/temp.png".
		tempDirPath = PaintDraftHandler
				.getPaintDraftConstructDirPath() + "Temp/";

		// Views are built before the intent extras are read; fromMainActivity and clipsNumber are
		// only used later by save actions.
		initViews();
		String type = getIntent().getStringExtra("type");
		// The "type" extra is compared by calling equals on it, so the caller is expected to
		// supply it; only "isFromMainActivity" selects starting the editor directly.
		if (type.equals("isFromMainActivity")) {
			fromMainActivity = true;
		}
		else {
			fromMainActivity = false;
		}
		// Defaults to 0 when the extra is missing.
		clipsNumber = getIntent().getIntExtra("clips_number", 0);

	}

	/**
	 * Order matters: the layout is sized before the canvas is added to it, the canvas exists
	 * before callbacks and size settings call into it, and the clip list, which creates mediaDB,
	 * comes last.
	 */
	private void initViews() {
		initPaintViewLayout();
		initButtons();
		initPaintView();
		initPaintCallback();
		initPenColorPicker();
		initPenSizeSetting();
		initEraserSizeSetting();
		initBackgroundMenu();
		initNewDraftMenu();
		initClipList();
	}

	/**
	 * 单独主题颜色seekbar
	 */
	public void initPenColorPicker() {
		// Wires the pen color slider to the canvas and the preview panel, then restores the slider
		// position saved under "penColorProgress", with 1386 as the default when nothing is
		// stored.
		colorPickerLayout = (RelativeLayout) findViewById(R.id.rl_color_picker);
		oldColorPanel = (ColorPickerPanelView) findViewById(R.id.old_color_panel);
		newColorPanel = (ColorPickerPanelView) findViewById(R.id.new_color_panel);
		colorPickerSeekBar = (ColorPickerSeekBar) findViewById(R.id.cpsb_color_picker_seekbar);
		colorPickerSeekBar
				.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int color,
							boolean fromUser) {
						// The listener's int argument is used directly as the pen color: it is
						// stored, applied to the canvas and shown in the new-color panel.
						penColor = color;
						paintView.setPenColor(color);
						newColorPanel.setColor(color);

						// 记录画笔颜色
						LogUtil.debug("pencolor", 	paintView.getPenColor()	+ "onColorChanged");
					}
				});

		int colorProgress = this.getSharedPreferences("paintpad_info",
				Activity.MODE_PRIVATE).getInt("penColorProgress", 1386);
		// The stored value is a slider position, not a color; the exit and save paths write the
		// position back with the same key.
		colorPickerSeekBar.setProgress(colorProgress);
	}

	/**
	 * Creates the MediaDatabase that receives saved drawings and binds the horizontal clip strip
	 * to it with deletion enabled.
	 */
	public void initClipList() {
		String path = PathManager.getProjectPath(3);
		String draftPath = VideoEditorApplication.getDraftPath();
		// mediaDB is built from project path 3 and the application's draft path; every addClip and
		// editor hand-off uses this instance.
		mediaDB = new MediaDatabase(path, draftPath);

		clipListView = (HorizontalListView) this
				.findViewById(R.id.horizontalListView_paintpad);
		clipAdapter = new ClipAdapter(PaintPadActivity.this, 0,clipListView);
		clipListView.setAdapter(clipAdapter);
		clipListView.setMediaDB(mediaDB);
		clipListView.setDelete(true);
		clipListView.setDeleteListener(new HorizontalListView.OnDeleteListener() {

			@Override
			public void onItemDelete(int type, String path) {

			}

			@Override
			public void onDeleteFinish() {
				// After a deletion the works button and strip visibility follow whether any clips
				// remain, the same rule as the successful add in save code 2.
				LogUtil.debug("cxs","tx_allClip_time = "+
				mediaDB.getTotalDuration());
				LogUtil.debug("cxs","mMediaDB.getClipArray() = "+
				mediaDB.getClipArray().size());
				//更新左下角works按钮选中状态
				if (mediaDB.getClipArray().size() == 0) {
					worksButton.setEnabled(false);
					if (clipListView.getVisibility() == View.VISIBLE)
						clipListView.setVisibility(View.INVISIBLE);
				} else {
					worksButton.setEnabled(true);
					worksButton.setChecked(true);
					if (clipListView.getVisibility() == View.INVISIBLE)
						clipListView.setVisibility(View.VISIBLE);
				}
			}

		});
		clipListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	/**
	 * Restores the pen size saved under "penSizeProgress" (default 12), applies it to the canvas,
	 * and builds the centered size preview.
	 */
	public void initPenSizeSetting() {
		penSetLayout = (LinearLayout) findViewById(R.id.ll_setpenlayout);
		penSizeShowLayout = (RelativeLayout) findViewById(R.id.ll_pensizeshowLayout);
		penSizeSeekBar = (SeekBar) findViewById(R.id.sb_penSizeSeekBar);

		penSize = getSharedPreferences("paintpad_info", Activity.MODE_PRIVATE)
				.getInt("penSizeProgress", 12);
		// Progress is set before the listener is attached, so only the explicit setPenSize call
		// below applies the restored size.
		penSizeSeekBar.setProgress(penSize);
		penSizeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The slider value is used as the pen size as is, e.g. progress 20 gives size 20.
				penSize = progress;
				updatePenSize();
			}
		});
		// Set on the canvas before the preview is built, because the preview reads the size back
		// from the canvas.
		paintView.setPenSize(penSize);
		penSizePanel = new PenSizeView(this);
		penSizePanel.setPreview(paintView.getPenSize(),
				PaintConstants.PEN_PREVIEW_COLOR, painterType);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		penSizePanel.setLayoutParams(params);

		// The preview container is a fixed 530 by 196 pixels, centered, whatever the screen size.
		LinearLayout.LayoutParams penSizeShowParams = new LinearLayout.LayoutParams(530,
				196);
		penSizeShowParams.gravity = Gravity.CENTER;
		penSizeShowLayout.setLayoutParams(penSizeShowParams);
		penSizeShowLayout.addView(penSizePanel);
	}

	/**
	 * 设置画笔粗细
	 */
	private void updatePenSize() {
		// Runs on every slider change: reads the pen color back from the canvas, redraws the
		// preview and applies the new size.
		penColor = paintView.getPenColor();
		penSizePanel.setPreview(penSize,
				PaintConstants.PEN_PREVIEW_COLOR, painterType);
		paintView.setPenSize(penSize);
	}

	/**
	 * Mirrors the pen size setup for the eraser, using "eraserSizeProgress" with default 40.
	 */
	public void initEraserSizeSetting() {
		eraserSetLayout = (LinearLayout) findViewById(R.id.ll_seteraserlayout);
		eraserSizeShowLayout = (RelativeLayout) findViewById(R.id.ll_erasersizeshowLayout);
		eraserSizeSeekBar = (SeekBar) findViewById(R.id.sb_eraserSizeSeekBar);

		eraserSize = getSharedPreferences("paintpad_info", Activity.MODE_PRIVATE)
				.getInt("eraserSizeProgress", 40);
		// As with the pen, progress is set before the listener is attached and the size is applied
		// explicitly below.
		eraserSizeSeekBar.setProgress(eraserSize);
		eraserSizeSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						eraserSize = progress;
						updateEraserSize();
					}
				});
		paintView.setEraserSize(eraserSize);
		eraserSizePanel = new EraserSizeView(this);
		eraserSizePanel.setPreview(eraserSize,
				PaintConstants.ERASER_PREVIEW_COLOR, painterType);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		eraserSizePanel.setLayoutParams(params);

		LinearLayout.LayoutParams eraserSizeShowParams = new LinearLayout.LayoutParams(530,
				196);
		eraserSizeShowParams.gravity = Gravity.CENTER;
		eraserSizeShowLayout.setLayoutParams(eraserSizeShowParams);
		eraserSizeShowLayout.addView(eraserSizePanel);
	}

	/**
	 * 设置橡皮粗细
	 */
	private void updateEraserSize() {
		// Redraws the eraser preview at the new size and applies it to the canvas; the painter
		// type is not changed here.
		eraserSizePanel.setPreview(eraserSize,
				PaintConstants.ERASER_PREVIEW_COLOR, painterType);
		paintView.setEraserSize(eraserSize);
	}

	/**
	 * Wires the new-canvas entry (save or discard the current drawing) and the drafts entry, which
	 * opens the draft list for a result.
	 */
	private void initNewDraftMenu() {
		newDraftLayout = (LinearLayout) findViewById(R.id.ll_new_draft_paintpad);
		newPaintpadLayout = (RelativeLayout) findViewById(R.id.rl_new_paintpad);
		draftPaintpadLayout = (RelativeLayout) findViewById(R.id.rl_draft_paintpad);

		//新建画板
		newPaintpadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllMenus();
				// umeng tongji
				MobclickAgent.onEvent(PaintPadActivity.this, "CLICK_NEW_PAINTPAD");

				OnClickListener saveListener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Saving with code 2 is allowed only when there is undo or redo history or
						// a loaded draft; otherwise a no-operation toast is shown and nothing is
						// written.
						if (paintView.canUndo() || paintView.canRedo() || hasDraft) {
							ToastUtil.show(getResources().getString(
									R.string.paintdraft_saving), -1,
									0);
							sendSaveMessage(2);

						} else {
							ToastUtil.show(getResources().getString(
									R.string.paintpad_no_operation), -1,
									1);
						}

					}
				};
				
				OnClickListener discardListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Discarding performs the same reset as after a save, and clears hasDraft
						// without recording anything.
						bgPicturePath = "transparent";
						hasDraft = false;
						paintView.clearPaint(true);
						paintView.refresh();
						updateUndoRedoButtons();
						paintView.setBackGroundColor(getResources().getColor(
								R.color.paintpad_view_bg));
						Bitmap bg = Bitmap.createScaledBitmap(
								((BitmapDrawable) getResources().getDrawable(
										R.drawable.paintpad_bg_transparent))
										.getBitmap(), screenWidth, screenWidth,
								false);
						paintView.setBackgroundBitmap(bg);

					}
				};
				
				DialogUtil.showConfirmDialog(PaintPadActivity.this,
						getString(R.string.editor_exit_title),
						getString(R.string.paintpad_save_current_draft),true,
						false, 
						saveListener, discardListener);

			}
		});

		//      草稿本
		draftPaintpadLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllMenus();

				// umeng tongji
				MobclickAgent.onEvent(PaintPadActivity.this,
						"CLICK_INTO_DRAFT_PAINTPAD");

				Intent intent = new Intent();
				intent.setClass(PaintPadActivity.this,
						PaintDraftActivity.class);
				// Request code 3; onActivityResult then loads the chosen draft into the canvas.
				startActivityForResult(intent, 3);
			}
		});

	}

	private void initBackgroundMenu() {
		bgMenuLayout = (LinearLayout) findViewById(R.id.ll_bg_menu_list_paintpad);
		// The background menu is one sixth of the screen width, e.g. 1080 px gives 180 px,
		// anchored bottom-right.
		FrameLayout.LayoutParams bgMenuParams = new FrameLayout.LayoutParams(screenWidth / 6,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		bgMenuParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		bgMenuLayout.setLayoutParams(bgMenuParams);
		//      背景颜色
		bgColorLayout = (RelativeLayout) findViewById(R.id.rl_bg_color_paintpad);
		takePhotoLayout = (RelativeLayout) findViewById(R.id.rl_take_photo_paintpad);
		selectPictureLayout = (RelativeLayout) findViewById(R.id.rl_bg_select_picture_paintpad);

		bgColorLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// umeng tongji
				MobclickAgent.onEvent(PaintPadActivity.this,
						"CLICK_COLOR_SET_DRAW_BACKGROUND");
				hideAllMenus();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(
						R.layout.dialog_colorpicker_paintpad, null);
				// Builds a color dialog with its own panels and slider; these local views shadow
				// the pen picker fields of the same name.
				final Dialog dialog = new Dialog(PaintPadActivity.this,
						R.style.Transparent);
				dialog.setContentView(dialogView);

				ColorPickerPanelView oldColorPanel;
				final ColorPickerPanelView newColorPanel;
				ColorPickerSeekBar colorPickerSeekBar;
				Button cancelButton, okButton;
				oldColorPanel = (ColorPickerPanelView) dialog
						.findViewById(R.id.old_color_panel_dialog);
				// The old-color panel shows the canvas's current background color for comparison.
				oldColorPanel.setColor(paintView.getBackGroundColor());
				newColorPanel = (ColorPickerPanelView) dialog
						.findViewById(R.id.new_color_panel_dialog);

				colorPickerSeekBar = (ColorPickerSeekBar) dialog
						.findViewById(R.id.cpsb_color_picker_seekbar);
				colorPickerSeekBar
						.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.OnColorSeekbarChangeListener() {

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onProgressChanged(SeekBar seekBar,
									int color, boolean fromUser) {
								// bgColor follows the slider live, but the canvas only changes
								// when OK is pressed; cancel leaves the canvas as it was.
								bgColor = color;
								newColorPanel.setColor(color);
							}
						});

				cancelButton = (Button) dialog
						.findViewById(R.id.btn_cancel_dialog);
				okButton = (Button) dialog.findViewById(R.id.btn_ok_dialog);

				cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Choosing a color drops any background image: the bitmap is replaced by
						// the transparent drawable and the path reset to the marker, so the next
						// save does not copy an old image.
						Bitmap bg = ((BitmapDrawable) getResources()
								.getDrawable(R.drawable.paintpad_bg_transparent))
								.getBitmap();
						bg = Bitmap.createScaledBitmap(bg, screenWidth,
								screenWidth, false);
						paintView.setBackgroundBitmap(bg);
						bg.recycle();
						bgPicturePath = "transparent";

						paintView.setBackGroundColor(bgColor);
					}
				});
				dialog.show();
			}
		});

		//拍照
		takePhotoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// umeng tongji
				MobclickAgent.onEvent(PaintPadActivity.this,
						"CLICK_CAMERA_SET_DRAW_BACKGROUND");
				hideAllMenus();
				// The camera result comes back as request 5 and is then sent to the crop step.
				takePhoto();
			}
		});
		//      照片
		selectPictureLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// umeng tongji
				MobclickAgent.onEvent(PaintPadActivity.this,
						"CLICK_PICTURE_SET_DRAW_BACKGROUND");
				hideAllMenus();
				// The picked image comes back as request 6 and is then sent to the crop step.
				pickPicture();
			}
		});
	}

	private void initPaintCallback() {
		paintView.setCallBack(new PaintCallback() {
			@Override
			public void onPaintFinish() {
				// Each finished stroke enables undo and disables the redo button.
				enableUndo();
				disableRedo();
			}

			@Override
			public void onPaintStart() {
				// Starting a stroke closes any open menu so panels never cover the canvas while
				// drawing.
				hideAllMenus();
			}

		});
	}

	private void initPaintView() {
		// The canvas is square, screenWidth on both sides, matching the container sized in
		// initPaintViewLayout.
		paintView = new PaintView(PaintPadActivity.this, screenWidth,
				screenWidth);

		paintViewLayout.addView(paintView);
		paintView
				.setBackGroundColor(getResources().getColor(
						R.color.paintpad_view_bg));
	}

	private void initPaintViewLayout() {
		paintViewLayout = (LinearLayout) findViewById(R.id.paintViewLayout);
		LinearLayout.LayoutParams paintViewParams = new LinearLayout.LayoutParams(
				screenWidth, screenWidth);
		paintViewLayout.setLayoutParams(paintViewParams);

	}

	private void restorePenPainter() {
		// Only switches back when the eraser (type 2) is active; with the pen already active
		// nothing changes.
		if (paintView.getCurrentPainter() == 2) {
			paintView.setCurrentPainterType(painterType);
		}
	}

	private void initButtons() {
		findButtons();
		setButtonListeners();
	}

	private void findButtons() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		nextLayout = (RelativeLayout) findViewById(R.id.rl_next);
		worksDraftGroup = (RadioGroup) findViewById(R.id.rg_works_draft_paintpad);
		worksButton = (RadioButton) findViewById(R.id.rb_works_paintpad);
		newDraftButton = (RadioButton) findViewById(R.id.rb_new_draft_paintpad);
		bottomButtonGroup = (RadioGroup) findViewById(R.id.rg_btnlist_paintpad);
		colorSelectButton = (RadioButton) findViewById(R.id.rb_color_select_paintpad);
		penSizeButton = (RadioButton) findViewById(R.id.rb_pen_size_paintpad);
		eraserSizeButton = (RadioButton) findViewById(R.id.rb_eraser_size_paintpad);
		undoButton = (RadioButton) findViewById(R.id.rb_undo_paintpad);
		redoButton = (RadioButton) findViewById(R.id.rb_redo_paintpad);
		bgSelectButton = (RadioButton) findViewById(R.id.rb_bg_select_paintpad);
	}

	private void setButtonListeners() {
		// Undo, redo and works start disabled; they are enabled later by strokes, undo/redo
		// syncing and successful clip adds.
		undoButton.setEnabled(false);
		redoButton.setEnabled(false);
		worksButton.setEnabled(false);

		colorSelectButton.setOnClickListener(this);
		penSizeButton.setOnClickListener(this);
		eraserSizeButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);
		bgSelectButton.setOnClickListener(this);
		worksButton.setOnClickListener(this);
		newDraftButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered click by view id; unknown ids are ignored.
		switch (v.getId()) {
		case R.id.rl_back:
			showExitDialog();
			break;
		case R.id.rl_next:
			saveAndGoNext();
			break;
		case R.id.rb_works_paintpad:
			toggleClipList();
			break;
		case R.id.rb_new_draft_paintpad:
			toggleNewDraftMenu();
			break;
		case R.id.rb_color_select_paintpad:
			togglePenColorPicker();
			break;
		case R.id.rb_pen_size_paintpad:
			togglePenSizeSetting();
			break;
		case R.id.rb_eraser_size_paintpad:
			toggleEraserSizeSetting();
			break;
		case R.id.rb_undo_paintpad:
			undo();
			break;
		case R.id.rb_redo_paintpad:
			redo();
			break;
		case R.id.rb_bg_select_paintpad:
			toggleBackgroundMenu();
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	      // The back key is consumed and routed to the same exit dialog as the back bar, so the
	      // system never closes the screen directly.
	      if (keyCode == KeyEvent.KEYCODE_BACK) {
                showExitDialog();
              return true;
		    }
		   return super.onKeyUp(keyCode, event);
	}
     

	private void toggleBackgroundMenu() {
		Log.e("aaa", "" + paintView.getBackGroundColor());
		//选择画板（内蒙板）背景
		if (bgMenuLayout.isShown()) {
			hideAllMenus();
		} else {

			// umeng tongji
			MobclickAgent.onEvent(PaintPadActivity.this, "CLICK_PAINTPAD_BACKGROUND_PICKER");

			bgMenuLayout.setVisibility(View.VISIBLE);
			colorPickerLayout.setVisibility(View.INVISIBLE);
			penSetLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.INVISIBLE);
			newDraftLayout.setVisibility(View.INVISIBLE);
			clipListView.setVisibility(View.INVISIBLE);
			worksDraftGroup.clearCheck();

		}

	}

	private void toggleNewDraftMenu() {
		//新建画板草稿本入口
		if (newDraftLayout.isShown()) {
			hideAllMenus();
		} else {

			newDraftLayout.setVisibility(View.VISIBLE);
			bgMenuLayout.setVisibility(View.INVISIBLE);
			colorPickerLayout.setVisibility(View.INVISIBLE);
			penSetLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.INVISIBLE);
			clipListView.setVisibility(View.INVISIBLE);
			bottomButtonGroup.clearCheck();

			// umeng tongji
			MobclickAgent.onEvent(PaintPadActivity.this, "CLICK_NEW_DRAFT_PAINTPAD");

		}
	}

	private void toggleClipList() {
		// Toggles the clip strip; the bottom button group is cleared before and after so no tool
		// button stays checked while the strip is shown.
		bottomButtonGroup.clearCheck();
		//draft works
		if (clipListView.isShown()) {
			hideAllMenus();
		} else {
			clipListView.setVisibility(View.VISIBLE);
			bgMenuLayout.setVisibility(View.INVISIBLE);
			colorPickerLayout.setVisibility(View.INVISIBLE);
			penSetLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.INVISIBLE);
			newDraftLayout.setVisibility(View.INVISIBLE);
			bottomButtonGroup.clearCheck();
		}

	}

	private void takePhoto() {
		//调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When external storage is not mounted the output Uri is null, a toast is shown, and the
		// camera is still started.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraOutputUri());
		startActivityForResult(intent, 5);
	}

	/**
	 * 调用系统相机获取Uri
	 */
	private Uri getCameraOutputUri() {
		// Creates the temp folder if needed and points both cameraUri and outputUri at temp.png;
		// returns null when storage is not mounted.
		Uri u = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fileDir = new File(tempDirPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			tempImagePath = tempDirPath + "temp" + ".png";
			tempImageFile = new File(tempImagePath);
			outputUri = Uri.fromFile(tempImageFile);
			cameraUri = outputUri;
			u = outputUri;
		} else {
			ToastUtil.show(getResources().getString(
					R.string.unvailable_sd), -1, 1);
		}

		return u;
	}

	private void pickPicture() {
		//选择图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Only openable image content is offered; the chooser title is fixed text.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),6);

	}

	/**
	 * 调用系统裁剪
	 */
	private void cropImage(Uri uri) {

		// Asks the system crop action for a 1:1 crop scaled to screenWidth square, written to the
		// file from getCropOutputUri rather than returned in the intent, with result code 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropOutputUri(uri));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", screenWidth);
		intent.putExtra("outputY", screenWidth);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 4);

	}

	/**
	 * Besides building the crop output Uri, sets bgPicturePath and bgImageFile to the new file in
	 * the draft directory; returns null when storage is not mounted.
	 */
	private Uri getCropOutputUri(Uri uri) {
		Uri u = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fileDir = new File(draftDirPath); 
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			// The name is "bg", a 14-digit local timestamp and the source extension. For example,
			// a .jpg source gives "bg" + timestamp + ".jpg". The extension comes from
			// the Uri's file path, and falls back to "png" when there is none.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = formatter.format(new Date());
			String extension = FileUtil.getFileExtension(ChannelUtil.getPathFromUri(PaintPadActivity.this, uri));
			String fileName = "bg" + date + "."
					+ (StringUtil.isEmpty(extension) ? "png" : extension);

			// bgPicturePath is set as soon as the crop starts, before any result arrives.
			bgPicturePath = draftDirPath + fileName; 

			bgImageFile = new File(bgPicturePath);
			outputUri = Uri.fromFile(bgImageFile);
			u = outputUri;
		} else {
			u = null;
		}

		return u;
	}

	private void togglePenColorPicker() {
		// Opening the color picker switches the canvas back from eraser to pen and shows the
		// current pen color in the old-color panel.
		if (colorPickerLayout.isShown()) {
			hideAllMenus();
		} else {
			// umeng tongji
			MobclickAgent.onEvent(PaintPadActivity.this, "CLICK_PAINTPAD_PEN_COLOR_PICKER");

			restorePenPainter();
			bgMenuLayout.setVisibility(View.INVISIBLE);
			colorPickerLayout.setVisibility(View.VISIBLE);
			oldColorPanel.setColor(paintView.getPenColor());
			penSetLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.INVISIBLE);
			newDraftLayout.setVisibility(View.INVISIBLE);
			clipListView.setVisibility(View.INVISIBLE);
			worksDraftGroup.clearCheck();
		}

	}

	private void redo() {
		// Menus close first, and the buttons are re-synced from the canvas history after the step.
		hideAllMenus();
		paintView.redo();
		updateUndoRedoButtons();
	}

	private void undo() {
        hideAllMenus();
		paintView.undo();
		updateUndoRedoButtons();
	}

	private void updateUndoRedoButtons() {

		// Both buttons mirror canUndo and canRedo on the canvas; called after every undo, redo,
		// reset and draft load.
		if (paintView.canUndo()) {
			enableUndo();
		} else {
			disableUndo();
		}
		if (paintView.canRedo()) {
			enableRedo();
		} else {
			disableRedo();
		}
	}

	private void enableRedo() {
		redoButton.setEnabled(true);
	}

	private void disableUndo() {
		undoButton.setEnabled(false);

	}

	private void togglePenSizeSetting() {
		// The pen type is applied before the toggle, so even closing this panel leaves the pen
		// selected.
		paintView.setCurrentPainterType(painterType);
		if (penSetLayout.isShown()) {
			hideAllMenus();
		} else {
			// The preview is refreshed from the canvas size each time the panel opens.
			penSizePanel.setPreview(paintView.getPenSize(),
					PaintConstants.PEN_PREVIEW_COLOR, painterType);
			colorPickerLayout.setVisibility(View.INVISIBLE);
			penSetLayout.setVisibility(View.VISIBLE);
			bgMenuLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.INVISIBLE);
			newDraftLayout.setVisibility(View.INVISIBLE);
			clipListView.setVisibility(View.INVISIBLE);
			worksDraftGroup.clearCheck();

		}
	}
	private void hideAllMenus() {
		// Clears both radio groups and hides all six panels; every toggle falls back to this when
		// its panel is already showing.
		bottomButtonGroup.clearCheck();
		worksDraftGroup.clearCheck();

		bgMenuLayout.setVisibility(View.INVISIBLE);
		penSetLayout.setVisibility(View.INVISIBLE);
		eraserSetLayout.setVisibility(View.INVISIBLE);
		colorPickerLayout.setVisibility(View.INVISIBLE);
		newDraftLayout.setVisibility(View.INVISIBLE);
		clipListView.setVisibility(View.INVISIBLE);
	}

	private void toggleEraserSizeSetting() {
		// The eraser type is set after the toggle in both directions, so closing this panel leaves
		// the eraser active.
		if (eraserSetLayout.isShown()) {
			hideAllMenus();
		} else {
			bgMenuLayout.setVisibility(View.INVISIBLE);
			colorPickerLayout.setVisibility(View.INVISIBLE);
			penSetLayout.setVisibility(View.INVISIBLE);
			eraserSetLayout.setVisibility(View.VISIBLE);
			newDraftLayout.setVisibility(View.INVISIBLE);
			clipListView.setVisibility(View.INVISIBLE);
			worksDraftGroup.clearCheck();
		}
		// 2: 橡皮
		paintView.setCurrentPainterType(2);
	}

	/**
	 * With storage unmounted only an error toast is shown; with drawing history or a loaded draft
	 * the settings are stored and save code 1 runs; with nothing drawn and no clips a toast is
	 * shown; otherwise existing clips go to the editor without saving.
	 */
	private void saveAndGoNext() {

		hideAllMenus();
		//添加至绘制片段
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtil.show(getResources().getString(
					R.string.error_sd), -1, 1);
		} else if (paintView.canUndo() || paintView.canRedo() || hasDraft) {
			// Slider positions are committed before saving so the next visit restores the same pen
			// color, pen size and eraser size.
			SharedPreferences.Editor editor = this.getSharedPreferences("paintpad_info", Activity.MODE_PRIVATE).edit();
			editor.putInt("penColorProgress", colorPickerSeekBar.getProgress());
			editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
			editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
			editor.commit();

			ToastUtil.show(getResources().getString(R.string.paintdraft_saving), -1, 0);
			sendSaveMessage(1);

		}
		else if (mediaDB.getClipArray().size() == 0) {
			ToastUtil.show(getResources().getString(
					R.string.paintpad_no_operation), -1, 1);
		}
		else {
			// Nothing new to save but clips exist: the same hand-off as the successful save in
			// handleMessage, without writing a file.
			Intent intent = new Intent(PaintPadActivity.this,
					EditorActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("serializableImgData", mediaDB);
			intent.putExtras(bundle);
			EditorChooseActivityNew.clipChanged = true;
			
			if (fromMainActivity == false) {
				setResult(5, intent);
			} else {
				startActivity(intent);
			}
			SharedPreferences.Editor editor = this.getSharedPreferences("paintpad_info", Activity.MODE_PRIVATE).edit();
			editor.putInt("penColorProgress", colorPickerSeekBar.getProgress());
			editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
			editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
			editor.commit();

			MobclickAgent.onEvent(PaintPadActivity.this, "SUCCESS_SAVE_DRAW_INTO_EDITOR");
			PaintPadActivity.this.finish();

		}

	}

	/**
	 * A short-lived thread only posts the message with a 50 ms delay; handleMessage then runs on
	 * handler's thread, not on this worker.
	 */
	private void sendSaveMessage(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = what;
				handler.sendMessageDelayed(message, 50);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时响应
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						Bitmap bitmap = BitmapFactory.decodeStream(
								cr.openInputStream(uri), null, opts);
						// Computes a subsampling factor against the canvas size. Example: a 2000
						// by 1500 image on a 1080 square canvas gives ceil(1.85)=2 and
						// ceil(1.39)=2, so inSampleSize is 2; if only one side is larger, no
						// subsampling is set.
						int widthRatio = (int) Math.ceil(opts.outWidth
								/ (float) paintView.getWidth());
						int heightRatio = (int) Math.ceil(opts.outHeight
								/ (float) paintView.getHeight());
						if (widthRatio > 1 && heightRatio > 1) {
							if (widthRatio > heightRatio) {
								opts.inSampleSize = widthRatio;
							} else {
								opts.inSampleSize = heightRatio;
							}
						}
						opts.inJustDecodeBounds = false;
						bitmap = BitmapFactory.decodeStream(
								cr.openInputStream(uri), null, opts);

						bitmap = BitmapFactory.decodeStream(cr
								.openInputStream(uri));
						paintView.setForeBitMap(bitmap);
						paintView.refresh();
						updateUndoRedoButtons();
						if (bitmap != null
								&& !bitmap.isRecycled()) {
							bitmap.recycle();
						}

					} catch (Exception e) {
						return;
					}
				}
				break;
			case 3:
				// Loading a draft first clears the current canvas and history.
				paintView.clearPaint(true);
				paintView.refresh();
				updateUndoRedoButtons();

				// The draft list returns a PaintDraftEntity under "paintDraft"; data is used
				// without a null check here.
				PaintDraftEntity draft = (PaintDraftEntity) data
						.getSerializableExtra("paintDraft");

				//背景颜色和背景图
				if (!ChannelUtil.isFileExist(draft.getBackgroundPicturePath())) {
					paintView.setBackGroundColor(draft.getBackgroundColor());
					Bitmap bg = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.paintpad_bg_transparent)).getBitmap();
					bg = Bitmap.createScaledBitmap(bg, screenWidth,
							screenWidth, false);
					paintView.setBackgroundBitmap(bg);
					bgPicturePath = "transparent";
				} else {
					paintView.setBackGroundColor(getResources().getColor(
							R.color.paintpad_view_bg));
					Bitmap bg = BitmapFactory.decodeFile(draft
							.getBackgroundPicturePath());
					paintView.setBackgroundBitmap(bg);
					bgMode = 2;
					bgPicturePath = draft.getBackgroundPicturePath();
				}

				//前景图
				if (ChannelUtil.isFileExist(draft.getForegroundPicturePath())) {
					// The stored stroke-only foreground is put back on the canvas when the file
					// exists.
					Bitmap fg = BitmapFactory.decodeFile(draft
							.getForegroundPicturePath());
					paintView.setForeBitMap(fg);

					if (fg != null && !fg.isRecycled()) {
						fg.recycle();
					}
				}

				// Marks the canvas as holding a draft, so save and new-canvas allow saving even
				// with no undo or redo history.
				hasDraft = true;
				break;
			//case 4 为剪裁选中过的图片的返回值。
			case 4:
				// outputUri points at the crop file in the draft directory; bgMode 1 records that
				// this file needs no copy when saving.
				if (outputUri != null && data != null) {
					Bitmap bmp = decodeBitmap(outputUri);
					if (bmp != null) {
						bgMode = 1;
						paintView.setBackgroundBitmap(bmp);
					}
				}
				break;
			//case 5 为启动相机拍照时的返回值。
			case 5:
				if (cameraUri != null) {
					// The camera photo in the temp file is sent on to the crop step.
					cropImage(cameraUri);
				}
				break;
			case 6:
				//从相册选图后，启动裁剪
				Uri uri = null;
				// The picked image Uri is sent to the crop step; a missing Uri does nothing.
				if (data != null && (uri = data.getData()) != null) {
					cropImage(uri);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap decodeBitmap(Uri uri) {
		Bitmap bmp = null;
		// The stream is closed by try-with-resources; a failure to open or read yields null, which
		// the crop branch skips.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	private String getSaveDirPath() {
		// Exported images go into a fixed folder under external storage; if it cannot be created a
		// toast is shown but the path is still returned.
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/1Videoshow/PaintPad/";
		File outFile = new File(dirPath);
		if (!outFile.exists()) {
			if (!outFile.mkdirs()) {
				ToastUtil.show(getResources().getString(
						R.string.error_sd), -1, 1);
			}
		}
		return dirPath;
	}

	private void enableUndo() {
		undoButton.setEnabled(true);
	}

	private void disableRedo() {
		redoButton.setEnabled(false);
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void showExitDialog() {
		// Confirming exit always stores the slider positions first; then unmounted storage
		// finishes at once, drawing history triggers save code 3, which finishes after saving, and
		// otherwise the screen just finishes.
		DialogUtil.showConfirmDialog(PaintPadActivity.this, getString(R.string.editor_exit_title),
				getString(R.string.confirm_exit_editor), true, new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SharedPreferences.Editor editor = PaintPadActivity.this.getSharedPreferences("paintpad_info", Activity.MODE_PRIVATE).edit();
						editor.putInt("penColorProgress", colorPickerSeekBar.getProgress());
						editor.putInt("penSizeProgress", penSizeSeekBar.getProgress());
						editor.putInt("eraserSizeProgress", eraserSizeSeekBar.getProgress());
						editor.commit();
						
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							ToastUtil.show(getResources().getString(
									R.string.error_sd), -1, 1);
							PaintPadActivity.this.finish();
						} else if (paintView.canUndo() || paintView.canRedo()) {
							ToastUtil.show(getResources().getString(
									R.string.paintdraft_saving), -1, 0);
							sendSaveMessage(3);
						} else {
							PaintPadActivity.this.finish();
						}
					}
				});
	}
}
