/*
 * Lets the user adjust one clip of a MediaDatabase passed in by the caller and hands the result
 * back through setResult, with the whole database, the clip's position and a delete flag. The clip
 * is shown as a square, screen-wide bitmap in a ZoomImageView. Images are decoded from their path
 * and turned by their stored rotation; videos show a thumbnail and also get a GlVideoPlayer
 * preview. For video, a deep copy of the clip is made on a worker thread, edited by the zoom view
 * when play is pressed, put in its own square-mode MediaDatabase and fed to a ClipManager. Player
 * callbacks and the steps of starting playback go through one MessageHandler on the main thread,
 * so messages and posted runnables run in the order they were queued.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.ClipManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.EditorClip;
import com.obsavel.videoeditor.fx.FilterIdUtil;
import com.obsavel.videoeditor.image.ImageRotator;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ObjectCloner;
import com.obsavel.videoeditor.view.OverlayView;
import com.obsavel.videoeditor.view.ZoomImageView;

import hl.productor.fxlib.MediaType;
import hl.productor.player.GlVideoPlayer;

import java.util.ArrayList;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

public class EditorPhotoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = EditorPhotoActivity.class.getSimpleName();
	private Context context;
	private MediaDatabase mediaDatabase = null;
	private FrameLayout momentLayout;
	private Button backButton;
	private Button nextButton;
	private Button rotateButton;
	private Button deleteButton;
	private ZoomImageView zoomImageView;
	private int momentWidth, momentHeight;
	/**
	 * Clip at clipPosition in mediaDatabase; only the Next button writes edits into it, while
	 * playback works on clipCopy.
	 */
	private MediaClip mediaClip;
	private Bitmap momentBitmap;
	private String mediaPath;
	private OverlayView overlayView;
	/**
	 * Index of the edited clip, read from the itemPosition extra and returned unchanged with the
	 * result.
	 */
	private int clipPosition;

	private Handler handler;
	private FrameLayout previewContainer;
	private FrameLayout photoContainer;
	private ClipManager clipManager;
	/**
	 * 编辑状态下的播放器承载容器
	 */
	private RelativeLayout glViewContainer;
	private GlVideoPlayer glPlayer;
	/**
	 * Deep copy of mediaClip, filled in by the thread started in initViews; it stays null until
	 * that thread finishes, and while it is null the play button does nothing.
	 */
	private MediaClip clipCopy;
	/**
	 * One-clip database built on the first play from clipCopy, reused on later plays and loaded
	 * into clipManager by message 8.
	 */
	MediaDatabase editDatabase;

	/**
	 * Guards onWindowFocusChanged so the bitmap is built only the first time the window gains
	 * focus.
	 */
	boolean hasFocused = false;
	boolean hasLoaded = false;
	boolean playerStarted = false;
	/**
	 * Clip index seen by the last time update; the starting value of -1 makes the first update
	 * only record the index.
	 */
	int lastClipIndex = -1;
	/**
	 * Set after the first player rebuild; message 8 loads editDatabase only once this is true.
	 */
	private boolean pendingPlay = false;
	public static boolean firstLoad = true;
	boolean isFirstPlay = true;
	/**
	 * Static, so these sizes outlive this instance and are shared by every instance of the
	 * activity.
	 */
	public static int glWidth = 0;
	public static int glHeight = 0;
	public static float offsetX = 0;
	public static float offsetY = 0;
	public static float scaleX = 0;
	public static float scaleY = 0;

	int lastHeight = 0;
	int lastWidth = 0;
	int pendingIndex = 0;
	int playCount = 0;
	float glViewY = 0;

	private int pendingSaves = 0;
	private int savedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editorphoto);
		loadFacebookAds();

		context = this;
		// Must run before initViews, which reads mediaClip.mediaType and builds the ZoomImageView
		// from mediaClip.
		readIntentData();// 获取传入的值
		LogUtil.info(TAG, "onCreate....mMediaDB:" + mediaDatabase);
		initViews();// 初始化控件
	}

    public void loadFacebookAds(){
    }

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_photoback);
		nextButton = (Button) findViewById(R.id.btn_photonext);
		rotateButton = (Button) findViewById(R.id.btnRotate);
		deleteButton = (Button) findViewById(R.id.btnDelete);
		TextView name = (TextView) findViewById(R.id.tv_photoname);
		momentLayout = (FrameLayout) findViewById(R.id.llmoment);

		overlayView = new OverlayView(context, null);
		zoomImageView = new ZoomImageView(context, mediaClip, null);

		// The moment area is a square as wide as the screen; momentWidth and momentHeight keep
		// that size for bitmap loading and the GL view.
		ViewGroup.LayoutParams params = momentLayout.getLayoutParams();
		params.width = VideoEditorApplication.screenWidth;
		params.height = VideoEditorApplication.screenWidth;
		momentWidth = VideoEditorApplication.screenWidth;
		momentHeight = VideoEditorApplication.screenWidth;

		zoomImageView.setPadding(10, 10, 10, 10);
		momentLayout.addView(zoomImageView, params);
		// Added after the zoom view, so it is drawn above it.
		momentLayout.addView(overlayView, params);

		backButton.setOnClickListener(this);
		name.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// Only video clips get the play button and GL player; for images handler, glPlayer,
		// previewContainer and clipCopy stay null.
		if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
			Button playButton = (Button) findViewById(R.id.btn_video_play);
			playButton.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(this);

			previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
			glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					momentWidth, momentHeight);
			glViewContainer.setLayoutParams(layoutParams);
			glViewContainer.setOnClickListener(this);

			photoContainer = (FrameLayout) findViewById(R.id.fl_editor_photo);

			handler = new MessageHandler();
			glPlayer = new GlVideoPlayer(context, handler);
			glPlayer.getView().setLayoutParams(layoutParams);
			glViewContainer.addView(glPlayer.getView());

			// 编辑状态下的视频对象
			new Thread() {
				@Override
				public void run() {
					if (mediaClip != null) {
						clipCopy = (MediaClip) ObjectCloner.deepCopy(mediaClip);
					}
				}
			}.start();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocused) {
			hasFocused = true;
			overlayView.postInvalidate();
			// May be null, since createMomentBitmap catches any loading error and returns what it
			// has.
			momentBitmap = createMomentBitmap();
			zoomImageView.setImageBitmap(momentBitmap);
		}
	}

	private void readIntentData() {
		Bundle bundle = getIntent().getExtras();
		LogUtil.info(TAG, "getIntentData....bundle:" + bundle);
		if (bundle != null) {
			mediaDatabase = (MediaDatabase) bundle
					.getSerializable("serializableImgData");
			clipPosition = bundle.getInt("itemPosition");
			LogUtil.info(TAG, "getIntentData....clipPosition:" + clipPosition);
			// Extras are required: with none, mediaDatabase and mediaClip stay null and initViews
			// dereferences mediaClip.
			mediaClip = mediaDatabase.getClip(clipPosition);
			if (mediaClip != null) {
				mediaPath = mediaClip.path;
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the GL view while playing pauses and swaps back to the still photo; taps while
		// it is not playing are ignored.
		case R.id.conf_rl_fx_openglview:
			if (glPlayer.isPlaying()) {
				glPlayer.pause();
				previewContainer.setVisibility(View.GONE);

				photoContainer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_photoback:
		case R.id.tv_photoname:
			returnToMoments(false);
			break;
		case R.id.btn_photonext: {
			// With false, the zoom view's edits go into the real clip, which replaces the database
			// entry before returning.
			mediaClip = zoomImageView.applyToClip(mediaClip, false);
			mediaDatabase.getClipArray().set(clipPosition, mediaClip);
			returnToMoments(false);
		}
			break;
		case R.id.btn_video_play: {
			// The zoom edits go into the copy with true, leaving mediaClip untouched.
			if (clipCopy != null) {
				/*
				 * 保存变化的clip 设置变化的值
				 */

				clipCopy = zoomImageView.applyToClip(clipCopy, true);

				photoContainer.setVisibility(View.GONE);

				previewContainer.setVisibility(View.VISIBLE);

				startPlayback();

				// Queue order on the handler is message 8 loading the clip, then the seek runnable
				// posted by startPlayback, then this play runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						glPlayer.play();

						if (glPlayer.getPlayState() != -1) {
							glPlayer.setPlayState(-1);
						}
					}
				});
			}
			break;
		}
		case R.id.btnRotate:
			// Rotating or deleting is refused with a toast only while a video preview is playing.
			if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE && glPlayer != null
					&& glPlayer.isPlaying()) {
				ToastUtil.show(R.string.voice_info1);
			} else {
				zoomImageView.rotate();
			}
			break;
		case R.id.btnDelete:
			if (mediaClip.mediaType == VideoEditData.VIDEO_TYPE && glPlayer != null
					&& glPlayer.isPlaying()) {
				ToastUtil.show(R.string.voice_info1);
			} else {
				showDeleteConfirm(context);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Always sets result code 1115 with the full database, whether or not anything changed;
	 * isDelete is true only when the delete dialog is confirmed.
	 */
	private void returnToMoments(boolean isDelete) {
		Intent intent = new Intent(context, EditorMomentsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("serializableImgData", mediaDatabase);
		bundle.putInt("itemPosition", clipPosition);
		bundle.putBoolean("isinput", true);
		bundle.putBoolean("isDelete", isDelete);
		LogUtil.info(TAG, "gobackMoment...mediaClip:" + mediaClip
				+ "clipPosition...:" + clipPosition + " mMediaDB:"
				+ mediaDatabase);
		intent.putExtras(bundle);
		setResult(1115,
				intent);
		finish();
	}

	private Bitmap createMomentBitmap() {
		Bitmap bitmap = null;
		// Any exception while loading or rotating is caught and printed, and whatever bitmap was
		// reached, possibly null, is returned.
		try {
			LogUtil.info(TAG, "momentWidth...:" + momentWidth + " momentHeight"
					+ momentHeight);
			bitmap = loadScaledBitmap(mediaPath, momentWidth, momentHeight);

			LogUtil.info(TAG, "checkBitmapRotation。mediaClip.rotate_changed : "
					+ mediaClip.rotate_changed);
			// Rotation is applied only to images; video thumbnails are used as decoded.
			if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE && mediaClip.video_rotate != 0) {
				LogUtil.info(TAG, "drawMomentBitmap mediaClip.video_rotate : "
						+ mediaClip.video_rotate);
				bitmap = ImageRotator.rotate(mediaClip.video_rotate, bitmap,
						true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取bitmap对象
	 * 
	 * @param imagePath
	 *            图片路径
	 * @param pixelW
	 *            显示宽度
	 * @param pixelH
	 *            显示高度
	 */
	public Bitmap loadScaledBitmap(String imagePath, int pixelW, int pixelH) {
		Bitmap bmp;
		int w;
		int h;
		// Images are measured with a bounds-only decode, then decoded in full at original size; no
		// sample size is set, so any shrinking is done afterwards with a Matrix.
		if (mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, op);
			w = op.outWidth;
			h = op.outHeight;
			LogUtil.info(TAG, "图片原始宽:" + w + " 图片原始高:" + h + "屏幕宽：" + pixelW
					+ "屏幕高：" + pixelH);

			op.inJustDecodeBounds = false;
			op.inDither = false;
			op.inPreferredConfig = null;
			LogUtil.info(TAG, "op.outWidth:" + op.outWidth + " op.outHeight:"
					+ op.outHeight);
			bmp = BitmapFactory.decodeFile(imagePath, op);
		} else {
			// 视频
			bmp = ThumbnailUtils.createVideoThumbnail(mediaPath,
					Thumbnails.FULL_SCREEN_KIND);
			// Video clips use a full-screen thumbnail of mediaPath rather than imagePath, and the
			// thumbnail's own size drives the scaling below.
			w = bmp.getWidth();
			h = bmp.getHeight();
		}
		float wRatio = 1.0f;

		// Landscape or square sources larger than the screen are scaled so their width equals the
		// screen height: on a 720x1280 screen a 1920x1080 image meets 720 < 1080 and gets
		// 1280/1920 ≈ 0.667, giving 1280x720.
		if (w >= h) {
			if (VideoEditorApplication.screenWidth < h || VideoEditorApplication.screenHeight < w) {
				wRatio = (float) VideoEditorApplication.screenHeight / w;
				LogUtil.info(TAG, "比例大小 wRatio w > h:" + wRatio);
			}
		} else {
			// Portrait sources larger than the screen are scaled to pixelW wide: a 1080x1920 image
			// on the same screen with pixelW 720 gets 720/1080 ≈ 0.667, giving 720x1280.
			if (VideoEditorApplication.screenWidth < w || VideoEditorApplication.screenHeight < h) {
				wRatio = (float) pixelW / w;
				LogUtil.info(TAG, "比例大小 wRatio w < h:" + wRatio);
			}
		}
		// Only when a ratio was chosen is a scaled copy made and the original recycled; otherwise
		// the decoded bitmap is returned as is.
		if (wRatio != 1.0f) {
			Matrix m = new Matrix();
			m.postScale(wRatio, wRatio);
			Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, true);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			return scaled;
		}
		return bmp;
	}

	public void showDeleteConfirm(Context context) {
		String title = getString(R.string.editor_text_dialog_title);
		String message = getString(R.string.sure_delete_file);

		// The listener given to the dialog returns to the caller with isDelete true.
		DialogUtil.showConfirmDialog(context, title, message, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnToMoments(true);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (momentBitmap != null && !momentBitmap.isRecycled()) {
			momentBitmap.recycle();
			momentBitmap = null;
		}
		// glPlayer exists only for video clips; it is stopped through releaseGlPlayer before being
		// released.
		if (glPlayer != null) {
			releaseGlPlayer();
			glPlayer.release();
		}
		editDatabase = null;
		clipCopy = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press hands the database back through returnToMoments, the same as the back
			// button.
			returnToMoments(false);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void changeGlViewSizeDynamic() {

		if (glPlayer != null) {
			// Any existing player is stopped, detached and released before a new one is built.
			releaseGlPlayer();
			glViewContainer.removeView(glPlayer.getView());
			glPlayer.release();
			glPlayer = null;
		}

		FilterIdUtil.reset();
		// Cleared so the check below always builds a new ClipManager for the new player.
		clipManager = null;

		glPlayer = new GlVideoPlayer(context, handler);

		glWidth = momentWidth;
		// Width is rounded down to a multiple of 8 and the view kept square: 1082 becomes 1080
		// (1082 % 8 = 2), while 1080 stays 1080.
		glWidth -= glWidth % 8;
		glHeight = glWidth;

		//重新设置渲染器view的宽高
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				glWidth, glHeight);
		glPlayer.getView().setLayoutParams(layoutParams);
		FilterIdUtil.setSize(glWidth, glHeight);
		glPlayer.getView().setVisibility(View.VISIBLE);
		glViewContainer.removeAllViews();
		glViewContainer.addView(glPlayer.getView());
		LogUtil.debug("OpenGL", "changeGlViewSizeDynamic width:"
				+ glWidth + " height:" + glHeight);
		if (clipManager == null) {
			glPlayer.setStartTime(0f);
			glPlayer.setPlayRange(0, 1);

			clipManager = new ClipManager(EditorPhotoActivity.this, glPlayer, handler);
			// Queued rather than run at once, so it is handled after startPlayback has set
			// pendingPlay; handled earlier, it would skip loading the clip.
			Message msg = new Message();
			msg.what = 8;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 释放GlPlayer
	 */
	private void releaseGlPlayer() {
		// Calls stop and stopVideo but not release, which callers do afterwards.
		if (glPlayer != null) {
			glPlayer.stop();
			glPlayer.stopVideo();
		}
	}

	private void startPlayback() {
		// Built once from clipCopy as it is at the first play; later plays reuse it.
		if (editDatabase == null) {
			editDatabase = new MediaDatabase(mediaDatabase.outputFilePath,
					mediaDatabase.tempDir);
			editDatabase.addClip(clipCopy);
			editDatabase.squareModeEnabled = true;
		}
		// The first play rebuilds the player and lets message 8 from that rebuild load the clip;
		// later plays send message 8 directly, which reloads editDatabase because pendingPlay
		// stays true.
		if (!playerStarted) {
			playerStarted = true;
			if (isFirstPlay) {
				isFirstPlay = false;
				// These glWidth and glHeight values are replaced by changeGlViewSizeDynamic right
				// after; lastWidth, lastHeight and glViewY keep the view's size and position from
				// before the rebuild.
				glWidth = glPlayer.getView().getWidth();
				glHeight = glPlayer.getView().getHeight();
				lastHeight = glHeight;
				lastWidth = glWidth;
				glViewY = glPlayer.getView().getY();
				changeGlViewSizeDynamic();

				pendingPlay = true;
			}
		} else {
			Message msg = new Message();
			msg.what = 8;
			handler.sendMessage(msg);
		}

		// Posted so it runs after message 8 has loaded the clip: playback time restarts at 0 and
		// seeks to the clip's trim start.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (glPlayer != null) {
					glPlayer.setStartTime(0);
					glPlayer.seekTo(clipCopy.getTrimStartTime());
				}
			}
		});
	}

	/**
	 * 编辑状态界面画面索引跳转
	 */
	private void seekToTime(float time) {
		// Ignored until the first play has built the player and clip manager, and also for image
		// clips.
		if (glPlayer != null && clipManager != null) {
			int curClipIndex = clipManager.clipIndexAt(time);
			ArrayList<EditorClip> clips = clipManager.getMediaDatabase()
					.getClips();
			if (clips == null) {
				return;
			}
			LogUtil.debug("ClearVideoPath",
					"EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED curClipIndex:"
							+ curClipIndex);
			EditorClip clip = clips.get(curClipIndex);
			if (clip.type == MediaType.Image) {
				return;
			}

			// delta is the position inside the source video: current time minus the clip's start
			// in the timeline plus its trim start. At 2.0 s, with the clip starting at 1.5 s and
			// trimmed by 0.3 s, delta is 0.8 and the seek goes to 810 ms.
			final float delta = glPlayer.getCurrentTime()- clip.gVideoClipStartTime+
					clip.trimStartTime;

			LogUtil.debug(TAG, "prepared==="+glPlayer.getCurrentTime()+"==="+clip.gVideoClipStartTime
					+"==="+clip.trimStartTime);
			// Offsets of 0.1 s or less skip the seek, but resume is posted either way.
			if (delta > 0.1) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LogUtil.debug("Seek",
								"seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
						glPlayer.seekTo(
								(int)(delta*1000)+10);
					}
				}, 0);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (glPlayer != null) {
						glPlayer.resume();
					}
				}
			}, 0);

		}
	}

	/**
	 * GlPlayer回调Handler
	 */
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every message is dropped while glPlayer or clipManager is null, which holds until
			// the first play builds them.
			if (glPlayer != null && clipManager != null) {
				switch (msg.what) {
				// Message 0 stops playback and shows the photo again.
				case 0:
					glPlayer.stopPlayback();
					previewContainer.setVisibility(View.GONE);
					photoContainer.setVisibility(View.VISIBLE);
					break;
				case 3: {
					Bundle data = msg.getData();
					float curTime = data.getFloat("cur_time");
					float totalTime = data.getFloat("total_time");

					int curMsec = (int) (curTime * 1000);
					// A time one millisecond short of the total is snapped to it: with a 5.0 s
					// total, 4.999 s gives 4999 and becomes 5000; curMsec is only logged.
					if (curMsec == (int) (totalTime * 1000) - 1) {
						curMsec = (int) (totalTime * 1000);
					}
					LogUtil.debug(TAG, "FX_STATE_PLAY_UPDATE_CURRENT_TIME=======>" + curTime + "--->"
							+ curMsec);
					// Replay logic runs only when the clip index changes and both indices are
					// inside the clip list: video then image stops the video and replays, image
					// then image replays, any other pair does nothing.
					int curIndex = clipManager.clipIndexAt(curTime);
					//当前片段发生变化
					if (lastClipIndex != curIndex) {
						ArrayList<EditorClip> clips = clipManager
								.getMediaDatabase().getClips();
						//当前片段索引正常
						if (lastClipIndex >= 0 && clips.size() - 1 >= lastClipIndex) {
							if (curIndex >= 0 && clips.size() - 1 >=curIndex) {
								EditorClip lastClip = clips
										.get(lastClipIndex);
								EditorClip nowClip = clips
										.get(curIndex);
								if (lastClip.type == MediaType.Video
										&& nowClip.type == MediaType.Image) {
									//停止视频播放
									glPlayer.stopVideo();
									//重播视频序列
									glPlayer.replay();

								} else if (
										(lastClip.type == MediaType.Image && nowClip.type == MediaType.Image)					) {
									//重播视频序列
									glPlayer.replay();
								}
							}
						}
						// Recorded even when an index was out of range, so the next change
						// compares against it.
						lastClipIndex = curIndex;

					}
				}
				break;

				// Message 25 re-syncs the video position to the player's current time.
				case 25: {
					seekToTime(glPlayer.getCurrentTime());
				}
					break;
				// Message 8 loads editDatabase into the clip manager, refreshes from index 0 and
				// sets play state 1, but only once pendingPlay is set.
				case 8:
						if (pendingPlay) {
							clipManager
									.loadMediaDatabase(editDatabase);
							clipManager.refreshClips(
									true,
									0);
							glPlayer.setPlayState(1);
						}
					break;
				default:
					break;
				}

			}
		}
	}
}
