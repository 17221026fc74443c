/*
 * Lets the user record voice clips or attach audio files over a video preview, and set the volume
 * balance between the video's own sound and those clips. onCreate reads the project MediaDatabase
 * from the launching intent and keeps a deep copy of its voice list, so backing out can restore
 * it. On the first window focus, rebuildGlView creates the GlVideoPlayer and ClipManager and
 * queues message 8 to load the clips. PreviewHandler then receives the player's progress messages,
 * moves the VoiceTimelineView and keeps the VoiceClipService in step. While a recording runs, a
 * worker thread posts VOICE_STATE_RECORDING steps until the button is released or the video ends;
 * VOICE_STATE_DONE then saves the clip. finishWithResult hands the database back to EditorActivity
 * with result code 6.
 */
package com.obsavel.videoeditor.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.videostar.maker.star.R;
import com.obsavel.videoeditor.ClipManager;
import com.obsavel.videoeditor.entity.EditorClip;
import com.obsavel.videoeditor.fx.FilterIdUtil;
import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PopupTipUtil;
import com.obsavel.videoeditor.tool.RecordStateUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.VoiceTimelineView;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ObjectCloner;
import com.obsavel.videoeditor.paintutils.TimeUtil;

import hl.productor.player.GlVideoPlayer;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaType;

import java.util.ArrayList;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.VideoEditData;

public class ConfigVoiceActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, VoiceTimelineView.VoiceTimelineListener {
	/**
	 * Tag used for this activity's debug logging.
	 */
	private final String logTag = "ConfigVoiceActivity";
	// 录音状态，同时用作录音相关的Handler消息
	private final int VOICE_STATE_IDLE = 2457;
	/**
	 * Sent as a Handler message, this value makes PreviewHandler advance the timeline by one
	 * recording step.
	 */
	private final int VOICE_STATE_RECORDING = 2458;
	/**
	 * Sent as a Handler message, this value makes PreviewHandler save the recording, whatever
	 * ended it.
	 */
	private final int VOICE_STATE_DONE = 2459;
	private RelativeLayout nextButtonLayout;
	private RelativeLayout backButtonLayout;
	private TextView titleText;
	/**
	 * Deep copy of the voice list taken in onCreate; finishWithResult(false) puts it back to
	 * discard every edit made here.
	 */
	private ArrayList<SoundEntity> voiceEntities;
	/**
	 * Last non-zero musicset_video seen by the mute button; used to restore the video volume when
	 * unmuting.
	 */
	private int savedMusicVolume = 0;

	/**
	 * Editor surface size read from the intent, used to size the GL view; static, so it outlives
	 * one instance.
	 */
	public static int editorGlWidth = 0;
	public static int editorGlHeight = 0;
	/**
	 * Measured GL view size, set in rebuildGlView and returned to the editor; also the fallback
	 * when the intent lacks the editor size extras.
	 */
	private static int glViewWidth = 0;
	private static int glViewHeight = 0;

	// GL显示区域容器
	private RelativeLayout glViewContainer;
	// 目前只支持单个素材编辑
	private int clipIndex;
	// 单个素材编辑的启始时间
	private float renderTimeSec;

	// 渲染引擎
	private GlVideoPlayer previewPlayer;
	private FrameLayout previewContainer;
	private Button previewButton;
	private Button setAudioButton;
	private VoiceClipService voiceService = null;
	private SoundEntity currentSoundEntity;
	/**
	 * Read in the worker thread's loop and written on the UI thread; setting it to anything but
	 * RECORDING ends the loop.
	 */
	private int recordState = VOICE_STATE_IDLE;
	/**
	 * Time when the record button was pressed; VOICE_STATE_DONE subtracts it from
	 * System.currentTimeMillis() to get the recording length.
	 */
	private long recordStartTimeMillis = 0;
	private VoiceTimelineView timelineView;
	private Button durationButton;
	private TextView seekTimeText;
	private TextView totalLengthText;
	private ImageButton addMusicButton;
	private ImageButton deleteMusicButton;
	private Button addAudioButton;
	private LinearLayout volumeSeekLayout;
	private TextView videoVolumeText;
	private TextView musicVolumeText;
	private TextView musicVolumeLabel;
	private SeekBar volumeSeekBar;
	private int videoDurationMsec;
	/**
	 * Timeline position when recording began; a recording that is too short sends the timeline and
	 * the preview back here.
	 */
	private int recordStartMsec;
	/**
	 * The worker thread's estimate of the playback position. It starts at the player's current
	 * time and adds recordIntervalMsec after each sleep; recording stops once it reaches
	 * videoDurationMsec.
	 */
	private int recordTimeMsec;
	/**
	 * Step used both for the worker's sleep and for timelineView.recordStep, so the two advance
	 * together: 100 ms gives about ten steps per second.
	 */
	private int recordIntervalMsec = 100;
	private MediaDatabase mediaDatabase;
	private Handler messageHandler;
	private ClipManager clipManager;
	/**
	 * True only while recording playback runs; the release handler pauses the player only when
	 * this is set.
	 */
	private boolean videoMuted = false;

	private FrameLayout commonPreviewContainer;
	public static int screenWidth;
	public static int screenHeight;

	private Button muteVideoButton;
	/**
	 * Clip index from the last progress message; -1 makes the first message count as a clip
	 * change.
	 */
	int lastClipIndex = -1;
	public static boolean defaultEnabled = true;

	/**
	 * Keeps message 43 from starting a second sound refresh while one is running.
	 */
	public boolean volumeUpdating = false;
	private int popupDelayMs = 0;
	/**
	 * Makes the first progress message refresh the controls once, even when the player is not
	 * playing.
	 */
	private boolean firstPlayback = true;
	private boolean hasRestarted;

	// 音效与视频时间协调
	private ServiceConnection voiceServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next playVoice binds again instead of calling a dead service.
			voiceService = null;
			LogUtil.debug(logTag, "onServiceDisconnected=============断开绑定============");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.debug(logTag, "onServiceConnected=============绑定成功============");
			voiceService = ((VoiceClipService.VoiceClipBinder) service)
					.getService();
			if (voiceService != null) {
				voiceService.setVoiceList(mediaDatabase.getVoiceList());
				LogUtil.debug(logTag,
						"onServiceConnected====>"
								+ timelineView.getMsecForTimeline());
				voiceService.play();
			}
		}
	};

	/**
	 * Set false in onPause and true on every focus change; the delayed "too short" popup is shown
	 * only while it is true.
	 */
	private boolean windowFocused = false;
	/**
	 * Set when onPause stopped a running preview, so onResume restarts playback.
	 */
	boolean resumeAfterPause = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conf_voice);

		// 获取从编辑页面传过来的信息
		Intent intent = getIntent();
		mediaDatabase = (MediaDatabase)
				intent.getSerializableExtra("serializableImgData");

		// Without these extras, the GL size kept from an earlier instance is used.
		editorGlWidth = intent.getIntExtra("glWidthEditor", glViewWidth);
		editorGlHeight = intent.getIntExtra("glHeightEditor", glViewHeight);
		renderTimeSec = intent.getFloatExtra("editorRenderTime", 0f);
		clipIndex = intent.getIntExtra("editorClipIndex", 0);


		// The copy is separate from the live list, so edits and removeInvalidVoices below leave
		// the backup untouched.
		voiceEntities = new ArrayList<>();
		if (mediaDatabase.getVoiceList() != null) {
			voiceEntities.addAll(ObjectCloner.copy(mediaDatabase.getVoiceList()));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width is later used as the preview container's height, which makes the preview
		// square.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		initViews();
		// Prunes only the live list; the backup made above still holds the removed entries.
		removeInvalidVoices();
		// popup气泡显示延迟
		// This delay is used before showing the "record too short" popup.
		popupDelayMs = getResources().getInteger(R.integer.popup_delay_time);
	}

	/**
	 * 把所有时长小于1秒的音效删除
	 */
	private void removeInvalidVoices() {
		// An entity is removed when its end is not after its start, or when its sound lasts under
		// 1000 ms. For example, start 5000 and end 5000, or a duration of 800, are both dropped.
		if (mediaDatabase == null) {
			return;
		}
		ArrayList<SoundEntity> voiceList = mediaDatabase.getVoiceList();
		if (voiceList == null) {
			return;
		}

		// 把所有时长(时长= gVideoEndTime - gVideoStartTime,且duration声效文件实际的时长)小于1秒的音效删除
		for (int i = voiceList.size() - 1; i >= 0; i--) {
			SoundEntity soundEntity = voiceList.get(i);
			if (soundEntity.gVideoEndTime <= soundEntity.gVideoStartTime) {
				voiceList.remove(i);
			} else if (soundEntity.duration < 1000) {
				voiceList.remove(i);
			}
		}
	}

	private void initViews() {
		previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
		// Height equals screenWidth, so the container is square.
		LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				screenWidth);
		previewContainer.setLayoutParams(previewParams);
		previewButton = (Button) findViewById(R.id.conf_btn_preview);
		commonPreviewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);

		muteVideoButton = (Button) findViewById(R.id.bt_video_sound_mute);
		// Hidden, but its click handler below still toggles video sound.
		muteVideoButton.setVisibility(View.INVISIBLE);

		setAudioButton = (Button) findViewById(R.id.conf_set_audio);

		totalLengthText = (TextView) findViewById(R.id.conf_text_length);
		seekTimeText = (TextView) findViewById(R.id.conf_text_seek);
		timelineView = (VoiceTimelineView) findViewById(R.id.conf_timeline_view);
		addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
		deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
		addAudioButton = (Button) findViewById(R.id.conf_add_audio);
		glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);

		volumeSeekLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
		videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
		musicVolumeLabel = (TextView) findViewById(R.id.conf_volume_music_label);
		musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);

		musicVolumeLabel.setText(R.string.voice);

		volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);

		ControlClickListener controlClickListener = new ControlClickListener();
		// back
		backButtonLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backButtonLayout.setOnClickListener(controlClickListener);
		View backArrow = findViewById(R.id.iv_back_arrow);
		backArrow.setVisibility(View.VISIBLE);

		// next
		nextButtonLayout = (RelativeLayout) findViewById(R.id.rl_next);
		nextButtonLayout.setOnClickListener(controlClickListener);
		View nextTick = findViewById(R.id.iv_next_tick);
		nextTick.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getResources().getText(R.string.toolbox_sound));

		previewContainer.setOnClickListener(controlClickListener);
		previewButton.setOnClickListener(controlClickListener);
		deleteMusicButton.setOnClickListener(controlClickListener);
		addAudioButton.setOnClickListener(controlClickListener);

		muteVideoButton.setOnClickListener(controlClickListener);
		volumeSeekBar.setOnSeekBarChangeListener(this);

		// These stay disabled until the player exists: rebuildGlView's posted runnable enables the
		// seek bar and the delete button, and refreshVoiceControls enables addMusicButton.
		addMusicButton.setEnabled(false);
		volumeSeekBar.setEnabled(false);
		deleteMusicButton.setEnabled(false);

		// Hold to record: ACTION_DOWN starts and ACTION_UP or ACTION_CANCEL stops. Returning true
		// consumes each event, so the release is delivered here too.
		addMusicButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (previewPlayer == null) {
					return true;
				}
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// Prunes invalid leftovers first so they do not take up timeline space for
						// the new entity.
						removeInvalidVoices();
						// Recording is refused while the preview plays; pressing again during a
						// recording does nothing.
						if (previewPlayer.isPlaying()) {
							ToastUtil.show(R.string.voice_info1);
							return true;
						}

						if (recordState == VOICE_STATE_RECORDING)
							return true;

						// Moves the timeline to the player's time and asks it for a new entity for
						// the clip there; null means no free span at that point.
						int clipIndex = clipManager.clipIndexAt(previewPlayer
								.getCurrentTime());
						timelineView
								.setTimelineByMsec((int) (previewPlayer.getCurrentTime() * 1000));
						EditorClip clip = clipManager.clipAt(clipIndex);
						currentSoundEntity = timelineView.createEntity(clip,
								true, true);

						if (currentSoundEntity == null) {
							ToastUtil.show(R.string.timeline_not_space);
							// Reports the duration, the position and every voice's start and end
							// to analytics. Any exception is swallowed so reporting never breaks
							// the touch handling.
							try {
								String debug = "dura="
										+ videoDurationMsec
										+ " - cur="
										+ timelineView.getMsecForTimeline()
										+ "{";
								for (int i = 0; i < mediaDatabase.getVoiceList()
										.size(); i++) {
									SoundEntity soundEntity = mediaDatabase
											.getVoiceList().get(i);
									debug += "g0=" + soundEntity.gVideoStartTime
											+ "-g1=" + soundEntity.gVideoEndTime
											+ " | ";
								}
								debug += "}";

								MobclickAgent.onEvent(ConfigVoiceActivity.this,
										"CONFIG_VOICE_NO_SPACE_NEW", debug);
							} catch (Exception e) {
							}

							return true;
						}

						// States 0 to 3 each show a toast, except 1, and pass the new entity to
						// updateSoundEntity(…, true), the same call the delete dialog uses to drop
						// an entity. Any other state starts recording.
						int state = RecordStateUtil.getState(ConfigVoiceActivity.this);
						recordStartTimeMillis = TimeUtil.getCurrentTime();
						recordStartMsec = timelineView.getMsecForTimeline();
						switch (state) {
							case 0:
								ToastUtil.show(R.string.unvailable_sd);
								timelineView.updateSoundEntity(currentSoundEntity,
										true);
								break;
							case 1:
								timelineView.updateSoundEntity(currentSoundEntity,
										true);
								break;
							case 2:
								ToastUtil.show(R.string.disallow_record_tips);
								timelineView.updateSoundEntity(currentSoundEntity,
										true);
								break;
							case 3:
								ToastUtil.show(R.string.audio_exception);
								timelineView.updateSoundEntity(currentSoundEntity,
										true);
								break;
							default:

								// Set before the thread starts, so the loop condition holds on its
								// first check.
								recordState = VOICE_STATE_RECORDING;
								timelineView.startRecording();
								previewPlayer
										.setPlayState(7);
								// Each pass refreshes the player, then either finishes at the
								// video end or sleeps one interval, advances and posts a step. For
								// example, starting at 2000 ms in a 5000 ms video gives 30 steps
								// before the end check succeeds.
								new Thread(new Runnable() {
									@Override
									public void run() {
										recordTimeMsec = (int) (previewPlayer
												.getCurrentTime() * 1000);
										while (recordState == VOICE_STATE_RECORDING) {
											LogUtil.debug(
													null,
													"ConfigVoiceActivity recording^^^ recordTime："
															+ recordTimeMsec
															+ " videoMsecDuration:"
															+ videoDurationMsec);
											previewPlayer
													.refresh(true, true);
											// Ends the recording itself at the video end, so the
											// loop exits and the handler saves once.
											if (recordTimeMsec >= videoDurationMsec) {
												recordState = VOICE_STATE_DONE;
												messageHandler
														.sendEmptyMessage(VOICE_STATE_DONE);
											} else {
												try {
													// FIXME 定时精度
													Thread.sleep(recordIntervalMsec);
													recordTimeMsec += recordIntervalMsec;
													messageHandler
															.sendEmptyMessage(VOICE_STATE_RECORDING);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}).start();
								// Runs on the UI thread; videoMuted marks that this press started
								// playback, so the release knows to undo it.
								messageHandler.post(new Runnable() {
									@Override
									public void run() {
										videoMuted = true;
										previewPlayer.play();
										previewButton.setVisibility(View.GONE);
										LogUtil.debug("setVideoVol",
												"ConfigVoiceActivity.setOnTouchListener ACTION_DOWN mute:true");
									}
								});
								break;
						}
						break;
					}
					// Falls through, so a cancelled gesture stops recording like a release.
					case MotionEvent.ACTION_CANCEL: {
						// no break
					}
					case MotionEvent.ACTION_UP: {
						previewPlayer.setPlayState(4);
						messageHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only undoes playback that a successful press started; a press
								// refused earlier leaves videoMuted false, so nothing is paused.
								if (videoMuted) {
									videoMuted = false;
									previewPlayer.pause();
									previewButton.setVisibility(View.VISIBLE);
									LogUtil.debug("setVideoVol",
											"ConfigVoiceActivity.setOnTouchListener ACTION_UP mute:false");
									previewPlayer.refresh(false, true);
								}
							}
						});
						// Skipped when the worker already reached the video end and set DONE,
						// which avoids a second save.
						if (recordState == VOICE_STATE_RECORDING) {
							recordState = VOICE_STATE_DONE;
							messageHandler.sendEmptyMessage(VOICE_STATE_DONE);
						}
						break;
					}
				}
				return true;
			}
		});

		// The touch listener above reads messageHandler only when an event arrives, so creating it
		// here is early enough; rebuildGlView later passes it to the player.
		messageHandler = new PreviewHandler();
		timelineView.setOnTimelineListener(this);
		seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));

		durationButton = (Button) findViewById(R.id.bt_duration_selection);
		durationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDurationPicker();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		windowFocused = false;
		MobclickAgent.onPause(this);
		if (previewPlayer != null && previewPlayer.isPlaying()) {
			resumeAfterPause = true;
			previewPlayer.pause();
			previewPlayer.release();
			pauseVoice();
		} else {
			resumeAfterPause = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		hasRestarted = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redraws the preview on return, whether or not playback restarts.
		if (previewPlayer != null) {
			previewPlayer.refresh(false, true);
		}
		if (resumeAfterPause) {
			resumeAfterPause = false;
			// After a delay of 800 ms, the preview and voice restart, as in togglePlayback(false).
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					previewPlayer.play();

					playVoice();

					previewButton.setVisibility(View.GONE);
				}
			}, 800);
		}
	}

	/**
	 * Plays through the bound service; with none, it binds, and the connection callback starts
	 * playback.
	 */
	private synchronized void playVoice() {
		if (voiceService != null) {
			voiceService.play();
		} else {
			bindVoiceService();
		}
	}

	private synchronized void pauseVoice() {
		if (voiceService != null) {
			voiceService.pause();
		}
	}

	/**
	 * For a video clip, the local position is the player time minus the clip's global start plus
	 * its trim start. Over 0.1 s, it seeks 10 ms past that point, then starts playback. For
	 * example, 12.0 - 10.0 + 3.0 = 5.0 s gives seekToMsec(5010). Image clips skip both steps. The
	 * argument chooses only the clip.
	 */
	private void seekVideoToTime(float time) {
		if (previewPlayer == null || clipManager == null) {
			return;
		}
		int curClipIndex = clipManager.clipIndexAt(time);
		ArrayList<EditorClip> list = clipManager.getMediaDatabase().getClips();
		if (list != null) {
			LogUtil.debug(
					"ClearVideoPath",
					"EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED curClipIndex:"
							+ curClipIndex);
			EditorClip clip = list.get(curClipIndex);
			if (clip.type != MediaType.Image) {
				final float timeValue = previewPlayer.getCurrentTime()
						- clip.gVideoClipStartTime + clip.trimStartTime;
				LogUtil.debug(logTag, "prepared==="
						+ previewPlayer.getCurrentTime() + "==="
						+ clip.gVideoClipStartTime + "===" + clip.trimStartTime);
				if (timeValue > 0.1) {
					// Both runnables go through the handler queue, so the seek runs before
					// startPlayback.
					messageHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtil.debug(
									"Seek",
									"seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
							previewPlayer
									.seekToMsec((int) (timeValue * 1000) + 10);
						}
					}, 0);
				}

				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 开始播放媒体素材
						if (previewPlayer != null) {
							previewPlayer.startPlayback();
						}
					}
				}, 0);

			}
		}
	}

	@Override
	public void onTimelineScrolled(int progressMsec) {
		if (previewPlayer == null) {
			return;
		}
		int msec = timelineView.msecForPosition(progressMsec);
		LogUtil.debug(logTag, "111111111111==timeline==============>" + msec);
		seekTimeText.setText(SystemUtility.getTimeMinSecFormt(msec));

		previewPlayer.setSeeking(true);

		seekPreview(msec);
		if (previewPlayer.getPlayFlag() != -1) {
			previewPlayer.setPlayFlag(-1);
		}

	}

	@Override
	public void onSoundEntityChanged(SoundEntity entity) {
		refreshVoiceControls(currentSoundEntity, recordState);
	}

	@Override
	public void onTimelineTouched(VoiceTimelineView timelineView) {
		if (previewPlayer == null) {
			return;
		}
		if (previewPlayer.isPlaying()) {
			previewPlayer.pause();
			pauseVoice();
			previewButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTimelineReleased(boolean playState, float positionRatio) {
		SoundEntity entity = timelineView.getCurSoundEntity();
		refreshVoiceControls(entity, recordState);
		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				previewPlayer.setSeeking(false);
			}
		}, 200);
	}

	@Override
	public void onTimelineNonDragTapped(VoiceTimelineView timelineView) {
		ToastUtil.show(R.string.toast_voice_non_drag_tips);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(false);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 1: {
				String selectedAudioPath = data.getStringExtra("extra_data");
				int renderTime = timelineView.getMsecForTimeline();
				LogUtil.debug(logTag, "111111111111====>result:"
						+ selectedAudioPath + " render_time:" + renderTime);
				int[] result = timelineView.addAudioFile(this,
						selectedAudioPath);
				if (result[0] == 2) {
					MobclickAgent.onEvent(ConfigVoiceActivity.this,
							"CLICK_VOICE_ADD_AUDIO_SUCCESS");
					if (voiceService != null) {
						voiceService.setVoiceList(mediaDatabase.getVoiceList());
					}
				} else if (result[0] == 1) {
					LogUtil.debug(logTag, "音效时长太短！");
				}
				break;
			}
			default: {
				timelineView.reset();
				currentSoundEntity = null;
				break;
			}
		}
	}

	/**
	 * stop=true pauses voice and video, shows the play button and shows the controls for the
	 * entity at the cursor. false restarts both and hides the play and duration buttons.
	 */
	private void togglePlayback(boolean stop) {
		if (stop) {
			pauseVoice();
			previewPlayer.pause();
			previewButton.setVisibility(View.VISIBLE);
			currentSoundEntity = timelineView.findSoundEntity(true);
			refreshVoiceControls(currentSoundEntity, recordState);
		} else {
			timelineView.stopPlayback();
			playVoice();
			previewPlayer.play();
			if (previewPlayer.getPlayFlag() != -1) {
				previewPlayer.setPlayFlag(-1);
			}
			previewButton.setVisibility(View.GONE);
			durationButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Without keepChanges, the voice list goes back to the copy from onCreate. Either way the
	 * player and the service are torn down and the database returns to EditorActivity with result
	 * 6.
	 */
	private void finishWithResult(boolean keepChanges) {
		if (!keepChanges) {
			mediaDatabase.setVoiceList(voiceEntities);
		}

		if (previewPlayer != null) {
			previewPlayer.stopAll();
			previewPlayer.destroy();
		}

		glViewContainer.removeAllViews();
		unbindVoiceService();

		Intent intent = new Intent(ConfigVoiceActivity.this,
				EditorActivity.class);
		intent.putExtra("serializableImgData",
				mediaDatabase);
		intent.putExtra("isConfigTextEditor", true);
		intent.putExtra("isConfigStickerEditor", true);
		intent.putExtra("isConfigDrawEditor", true);

		intent.putExtra("glWidthConfig", glViewWidth);
		intent.putExtra("glHeightConfig", glViewHeight);
		setResult(6, intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (previewPlayer != null) {
			previewPlayer.destroy();
		}
		unbindVoiceService();
	}

	private void bindVoiceService() {
		if (voiceService == null) {
			Intent voiceIntent = new Intent(ConfigVoiceActivity.this,
					VoiceClipService.class);
			bindService(voiceIntent, voiceServiceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * The reference is cleared here because Android does not call onServiceDisconnected for an
	 * explicit unbind.
	 */
	private void unbindVoiceService() {
		if (voiceService != null) {
			try {
				voiceService.release();
				voiceService = null;
				unbindService(voiceServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 视频预览的Handler
	private class PreviewHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			if (previewPlayer == null || clipManager == null) {
				return;
			}

			switch (msg.what) {
				// Playback stopped: the play button shows again, and a running recording is ended
				// through a DONE message.
				case 0:
					LogUtil.debug(null, "ConfigVoiceActivity PreviewHandler.handleMessage FX_STATE_PLAY_STOP");
					previewPlayer.stop();
					previewButton.setVisibility(View.VISIBLE);
					if (recordState == VOICE_STATE_RECORDING) {
						recordState = VOICE_STATE_DONE;
						messageHandler.sendEmptyMessage(VOICE_STATE_DONE);
					}
					break;
				// Progress message with times in seconds. A position one millisecond short of the
				// end snaps to the end: a total of 5.0 s gives 5000, and 4999 becomes 5000.
				case 3: {
					Bundle bundle = msg.getData();
					float curTime = bundle.getFloat("cur_time");
					float totalTime = bundle.getFloat("total_time");
					int totalMsec = (int) (totalTime * 1000);
					int msec = (int) (curTime * 1000);
					if (msec == totalMsec - 1) {
						msec = totalMsec;
					}

					// The voice service follows the player's own time, not the snapped value.
					int renderMs = (int) (previewPlayer.getCurrentTime() * 1000);
					if (voiceService != null) {
						voiceService.seekTo(renderMs);
					}
					LogUtil.debug(logTag, "111111111111===play=============>"
							+ curTime + "--->" + msec);
					// At time 0, the timeline, label and controls reset and playback is set up
					// from the start of the first clip.
					if (curTime == 0) {
						if (!previewPlayer.isPlaying()) {
							pauseVoice();
						}
						timelineView.setTimelinePosition(0, false);
						seekTimeText.setText(SystemUtility
								.getTimeMinSecFormt(0));
						currentSoundEntity = timelineView.findSoundEntity(true);
						refreshVoiceControls(currentSoundEntity, recordState);
						seekVideoToTime(curTime);
					} else if (previewPlayer.isPlaying()) {
						// During a recording the timeline is moved by recordStep, so progress
						// messages must not move it too.
						if (recordState != VOICE_STATE_RECORDING) {
							currentSoundEntity = timelineView
									.findSoundEntity(false);
							refreshVoiceControls(currentSoundEntity,
									recordState);
							timelineView.setTimelinePosition(msec, false);
							seekTimeText.setText(SystemUtility.getTimeMinSecFormt(msec));
						}
					}

					if (firstPlayback) {
						firstPlayback = false;
						currentSoundEntity = timelineView.findSoundEntity(true);
						refreshVoiceControls(currentSoundEntity, recordState);
					}

					int curClipIndex = clipManager.clipIndexAt(curTime);

					// On a clip change, going from video to image stops and flushes the player,
					// and going from image to video only flushes. Both indexes are range-checked
					// first.
					if (lastClipIndex != curClipIndex) {
						ArrayList<EditorClip> list = clipManager
								.getMediaDatabase().getClips();
						if (lastClipIndex >= 0 && list.size() - 1 >= lastClipIndex) {
							EditorClip lastClip = list.get(lastClipIndex);
							if (curClipIndex >= 0 && list.size() - 1 >= curClipIndex) {
								EditorClip nowClip = list
										.get(curClipIndex);
								if (lastClip.type == MediaType.Video
										&& nowClip.type == MediaType.Image) {
									previewPlayer.stopAll();
									previewPlayer.flush();
								} else if (lastClip.type == MediaType.Image
										&& nowClip.type == MediaType.Video) {
									previewPlayer.flush();
								}
							}
						}
						lastClipIndex = curClipIndex;
					}
				}
				break;

				// rebuildGlView queues this message before onWindowFocusChanged sets pendingInit,
				// but it is handled after that call returns, so the flag is already true.
				case 8:
					if (pendingInit) {
						clipManager.loadMediaDatabase(mediaDatabase);
						clipManager.refreshClips(true, 0);
						previewPlayer.setPlayFlag(1);
					}
					break;
				case 25: {
					seekVideoToTime(previewPlayer.getCurrentTime());
					break;
				}
				// Re-applies the sound volumes to the clips; sent after slider moves and after the
				// last sound is deleted.
				case 43: {
					if (volumeUpdating) {
						break;
					}
					if (clipManager == null) {
						break;
					}
					volumeUpdating = true;

					clipManager.refreshSounds(mediaDatabase);
					volumeUpdating = false;
					break;
				}
				case VOICE_STATE_RECORDING: {
					LogUtil.debug("ConfigVoiceActivity", "recordTime=" + recordTimeMsec);
					// recordStep returns 0 on an error, 1 when there is no more room and 2 to
					// continue. Both 0 and 1 end the recording with a single DONE message.
					int state = timelineView.recordStep(recordIntervalMsec);
					LogUtil.debug(null,
							"ConfigVoiceActivity PreviewHandler.handleMessage state:" + state);
					switch (state) {
						case 0:
							LogUtil.debug(logTag, "record_ing error!");
							if (recordState != VOICE_STATE_DONE) {
								recordState = VOICE_STATE_DONE;
								sendEmptyMessage(VOICE_STATE_DONE);
							}
							break;
						case 1:
							LogUtil.debug(logTag, "record_done!");
							if (recordState != VOICE_STATE_DONE) {
								recordState = VOICE_STATE_DONE;
								sendEmptyMessage(VOICE_STATE_DONE);
							}
							break;
						case 2:
							LogUtil.debug(logTag, "record_ing success!");
							break;
					}
					break;
				}
				case VOICE_STATE_DONE: {
					// The length comes from wall-clock time since the press, not from the step
					// count.
					long recordLength = System.currentTimeMillis()
							- recordStartTimeMillis;
					String recordFilePath = RecordStateUtil
							.getRecordPath(ConfigVoiceActivity.this);
					int type = timelineView.saveRecording(
							ConfigVoiceActivity.this, recordFilePath, recordLength);
					LogUtil.debug(null, "ConfigVoiceActivity PreviewHandler.handleMessage type:" + type);
					switch (type) {
						// Type 1 is too short: the entity is dropped, the timeline and preview
						// return to the start of the recording, and a tip pops up after the delay.
						case 1:
							currentSoundEntity = null;
							timelineView.setTimelinePosition(recordStartMsec,
									true);
							seekPreview(recordStartMsec);
							addMusicButton.setVisibility(View.VISIBLE);
							deleteMusicButton.setVisibility(View.GONE);
							addAudioButton.setVisibility(View.VISIBLE);
							addMusicButton.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Skips the popup if the screen is closing or no longer in
									// front.
									if (isFinishing() || windowFocused == false) {
										return;
									}
									PopupTipUtil.show(
											ConfigVoiceActivity.this,
											addMusicButton,
											R.string.record_too_short,
											0,
											0,
											0
									);
								}
							}, popupDelayMs);
							break;
						// Type 2 is saved: the service gets the updated list so the new clip
						// plays.
						case 2:
							if (voiceService != null) {
								voiceService.setVoiceList(mediaDatabase
										.getVoiceList());
							}
							ToastUtil.show(R.string.record_completed);
							break;
					}
					// Removes anything left under 1000 ms or with an empty span.
					removeInvalidVoices();
					LogUtil.debug(logTag, "recordTime=" + recordTimeMsec + "  path="
							+ recordFilePath + "<recordLength--->" + recordLength);
					break;
				}
			}

		}
	}

	/**
	 * Set on the first window focus; message 8 loads the clips only after that.
	 */
	private boolean pendingInit = false;

	/**
	 * Does nothing while playing, before the duration is known, or while recording. A position
	 * equal to the duration is pulled back by 1 ms so it falls inside the last clip: 5000 becomes
	 * 4999, that is 4.999 s.
	 */
	private void seekPreview(int msec) {
		if (previewPlayer == null || clipManager == null) {
			return;
		}

		if (previewPlayer.isPlaying() || videoDurationMsec == 0) {
			return;
		}
		if (msec == videoDurationMsec) {
			msec -= 1;
		}

		float seconds = msec / 1000.0f;
		if (recordState == VOICE_STATE_RECORDING) {
			return;
		}

		previewPlayer.seekTo(seconds);
		ArrayList<EditorClip> list = clipManager.getMediaDatabase().getClips();
		if (list != null) {
			int curClipIndex = clipManager.clipIndexAt(seconds);
			EditorClip clip = list.get(curClipIndex);
			if (clip.type == MediaType.Video) {

				// Local decoder time, worked out the same way as in seekVideoToTime; a negative
				// value is skipped.
				float timeValue = seconds - clip.gVideoClipStartTime
						+ clip.trimStartTime;

				if (timeValue >= 0) {
					previewPlayer.seekToMsec((int) (timeValue * 1000));
				}

			}
		}
	}

	/**
	 * Stores the entity as current and shows one of three layouts: an entity while idle shows
	 * delete and volume, an entity while recording shows the pressed record button, and no entity
	 * shows only add.
	 */
	private void refreshVoiceControls(SoundEntity soundEntity, int state) {
		currentSoundEntity = soundEntity;
		if (soundEntity != null) {
			if (state != VOICE_STATE_RECORDING) {
				addMusicButton.setSelected(false);
				addMusicButton.setVisibility(View.GONE);
				deleteMusicButton.setVisibility(View.VISIBLE);
				durationButton.setVisibility(View.GONE);
				volumeSeekLayout.setVisibility(View.VISIBLE);
				// The slider and the left label show the video share, and the right label shows
				// the rest: 30 gives "30%" and "70%".
				volumeSeekBar.setProgress(soundEntity.musicset_video);
				videoVolumeText.setText(soundEntity.musicset_video + "%");
				musicVolumeText.setText((100 - soundEntity.musicset_video)
						+ "%");
			} else {
				addMusicButton.setSelected(true);
				addMusicButton.setVisibility(View.VISIBLE);
				deleteMusicButton.setVisibility(View.GONE);
				durationButton.setVisibility(View.GONE);
				volumeSeekLayout.setVisibility(View.GONE);
				volumeSeekBar.setProgress(soundEntity.musicset_video);
				videoVolumeText.setText(soundEntity.musicset_video + "%");
				musicVolumeText.setText((100 - soundEntity.musicset_video)
						+ "%");
			}
		} else {
			addMusicButton.setVisibility(View.VISIBLE);
			deleteMusicButton.setVisibility(View.GONE);
			durationButton.setVisibility(View.GONE);
			volumeSeekLayout.setVisibility(View.GONE);
			if (state == VOICE_STATE_RECORDING) {
				addMusicButton.setSelected(true);
			} else {
				addMusicButton.setSelected(false);
			}
		}
		// Enables the record button the first time the controls are refreshed.
		if (!addMusicButton.isEnabled()) {
			addMusicButton.setEnabled(true);
		}
		// The add-audio button is shown only when the record button is.
		if (addMusicButton.getVisibility() == View.VISIBLE) {
			addAudioButton.setVisibility(View.VISIBLE);
		} else {
			addAudioButton.setVisibility(View.INVISIBLE);
		}
	}

	private class ControlClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_back: {
					finishWithResult(false);
					break;
				}
				case R.id.rl_next: {
					finishWithResult(true);
					break;
				}
				// Tapping the preview only pauses and the play button only starts; both are
				// ignored while recording.
				case R.id.conf_preview_container: {
					if (previewPlayer == null) {
						break;
					}
					if (recordState == VOICE_STATE_RECORDING) {
						break;
					}
					boolean playing = previewPlayer.isPlaying();
					if (playing) {
						togglePlayback(true);
					}
					break;
				}
				case R.id.conf_btn_preview: {
					if (previewPlayer == null) {
						break;
					}
					if (recordState == VOICE_STATE_RECORDING) {
						break;
					}
					boolean playing = previewPlayer.isPlaying();
					if (!playing) {
						togglePlayback(false);
					}
					break;
				}
				case R.id.bt_video_sound_mute: {
					if (previewPlayer == null) {
						break;
					}
					final Button button = (Button) v;
					// Disabled for one second so repeated taps cannot pile up refreshes.
					button.setEnabled(false);
					button.postDelayed(new Runnable() {
						@Override
						public void run() {
							button.setEnabled(true);
						}
					}, 1000);
					if (previewPlayer.isPlaying()) {
						togglePlayback(true);
					}
					previewPlayer.seekTo(0f);
					previewPlayer.flush();

					ArrayList<SoundEntity> soundList = mediaDatabase
							.getSoundList();
					// Unselected means sound is on: every entry's video volume goes to 0 and the
					// first non-zero value is kept. Selected restores the kept value. For example,
					// 60 is kept and all entries go to 0; the next tap sets them all back to 60.
					if (soundList != null && soundList.size() > 0) {
						int musicVolume = soundList.get(0).musicset_video;
						if (musicVolume != 0) {
							savedMusicVolume = musicVolume;
						}
						for (int i = 0; i < soundList.size(); i++) {
							SoundEntity soundEntity = soundList.get(i);
							if (!muteVideoButton.isSelected()) {
								soundEntity.musicset_video = 0;
							} else {
								soundEntity.musicset_video = savedMusicVolume;
							}
						}
					}

					List<SoundEntity> voiceList = mediaDatabase
							.getVoiceList();
					if (voiceList != null && voiceList.size() > 0) {
						// The voice list's first non-zero value overwrites the one taken from the
						// sound list.
						int musicVolume = voiceList.get(0).musicset_video;
						if (musicVolume != 0) {
							savedMusicVolume = musicVolume;
						}
						for (int i = 0; i < voiceList.size(); i++) {
							SoundEntity soundEntity = voiceList.get(i);
							if (!muteVideoButton.isSelected()) {
								soundEntity.musicset_video = 0;
							} else {
								soundEntity.musicset_video = savedMusicVolume;
							}
						}
					}

					muteVideoButton
							.setSelected(!muteVideoButton.isSelected());
					// Re-applies the sounds on a background thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							clipManager.refreshSounds(mediaDatabase);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							onVolumeUpdated(result);
						}

						protected void onVolumeUpdated(Void result) {
						}

					}.execute();
					break;
				}

				case R.id.conf_add_audio: {
					// 判断当前位置是否还能添加音效
					MobclickAgent.onEvent(ConfigVoiceActivity.this,
							"CLICK_VOICE_ADD_AUDIO");
					// Checks room for the timeline's duration at the cursor, then creates a
					// non-recording entity before opening the picker.
					if (!mediaDatabase.requestAudioSpace(timelineView
							.getMsecForTimeline(), timelineView
							.getDurationMsec())) {
						ToastUtil.show(R.string.timeline_not_space);

						MobclickAgent.onEvent(ConfigVoiceActivity.this,
								"CLICK_VOICE_ADD_AUDIO_NO_SPACE");
						return;
					}
					int clipIndex = clipManager.clipIndexAt(previewPlayer
							.getCurrentTime());
					timelineView
							.setTimelineByMsec((int) (previewPlayer.getCurrentTime() * 1000));
					EditorClip clip = clipManager.clipAt(clipIndex);
					currentSoundEntity = timelineView.createEntity(clip, false,
							false);

					if (currentSoundEntity == null) {
						ToastUtil.show(R.string.timeline_not_space);
						MobclickAgent.onEvent(ConfigVoiceActivity.this,
								"CLICK_VOICE_ADD_AUDIO_NO_SPACE");
						return;
					}

					// onActivityResult reads a path for result code 1 and resets the timeline for
					// any other code.
					AudioPickerLauncher.launch(ConfigVoiceActivity.this, null, 0);

					break;
				}
				case R.id.conf_del_music: {
					if (previewPlayer == null) {
						break;
					}
					// Deletion is refused during playback. After confirmation, the entity is
					// dropped and the next one found becomes current.
					boolean isPlaying = previewPlayer.isPlaying();
					if (isPlaying) {
						ToastUtil.show(R.string.voice_info1);
						return;
					}
					DialogUtil.showConfirmDialog(
							ConfigVoiceActivity.this,
							ConfigVoiceActivity.this.getString(R.string.editor_text_dialog_title),
							ConfigVoiceActivity.this.getString(R.string.sure_delete_file), true,
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							timelineView.updateSoundEntity(
									currentSoundEntity, true);
							currentSoundEntity = timelineView
									.findSoundEntity(false);
							refreshVoiceControls(currentSoundEntity,
									recordState);

							boolean empty = false;
							// When no sound list exists, only the voice list is checked. If no
							// sounds remain, message 43 refreshes the volumes.
							if (mediaDatabase.getSoundList() != null) {
								if (mediaDatabase.getVoiceList().size() == 0
										&& mediaDatabase.getSoundList().size() == 0) {
									empty = true;
								}
							} else {
								if (mediaDatabase.getVoiceList().size() == 0) {
									empty = true;
								}
							}

							if (empty) {
								Message msg = new Message();
								msg.what = 43;
								messageHandler.sendMessage(msg);
							}
						}
					});
					break;
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = true;
		if (firstWindowFocus) {
			firstWindowFocus = false;
			glViewY = glViewContainer.getY();
			rebuildGlView();
			pendingInit = true;
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					MediaClip currentClip = mediaDatabase
							.getClip(clipIndex);
					if (currentClip != null
							&& currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
						float clipStartTime = clipManager
								.getClipStartTime(clipIndex);
						// Seeks to the editor's time inside the starting clip: trim start plus the
						// offset from the clip start. For example, a trim of 2000, a render time
						// of 12.5 and a clip start of 10.0 give 4500 ms.
						previewPlayer
								.seekToMsec(currentClip.getTrimStartTime()
										+ (int) ((renderTimeSec - clipStartTime) * 1000));
					}
					timelineView
							.setTimelinePosition((int) (renderTimeSec * 1000),
									false);
					seekTimeText.setText(SystemUtility.getTimeMinSecFormt(
							(int) (renderTimeSec * 1000)));

					currentSoundEntity = timelineView.findSoundEntity(false);
					refreshVoiceControls(currentSoundEntity, recordState);
				}
			});
		}
	}
	
	int progressCountA = 0;
	int progressCountB = 0;
	int progressCountC = 0;
	int progressCountD = 0;
	float glViewY = 0;
	private boolean firstWindowFocus = true;
	private float lastVolumeRatio = 0;

	/**
	 * Replaces any existing player with a new one sized to the editor surface, records the view
	 * size and builds a ClipManager limited to one clip. Message 8 loads the clips, and the posted
	 * runnable then reads the duration into the timeline.
	 */
	private void rebuildGlView() {
		if (previewPlayer != null) {
			glViewContainer.removeView(previewPlayer.getView());
			previewPlayer.destroy();
			previewPlayer = null;
		}
		FilterIdUtil.reset();
		clipManager = null;

		previewPlayer = new GlVideoPlayer(this, messageHandler);
		RelativeLayout.LayoutParams glViewParams = new RelativeLayout.LayoutParams(
				editorGlWidth, editorGlHeight);
		previewPlayer.getView().setLayoutParams(glViewParams);
		FilterIdUtil.setSize(editorGlWidth, editorGlHeight);
		previewPlayer.getView().setVisibility(View.VISIBLE);
		glViewContainer.removeAllViews();
		glViewContainer.addView(previewPlayer.getView());
		FrameLayout.LayoutParams commonParams = new FrameLayout.LayoutParams(
				editorGlWidth, editorGlHeight, Gravity.CENTER);
		commonPreviewContainer.setLayoutParams(commonParams);
		LogUtil.debug("OpenGL", "changeGlViewSizeDynamic width:" + editorGlWidth
				+ " height:" + editorGlHeight);
		// The size reads 0 before layout, so the editor size is used instead.
		glViewWidth = previewPlayer.getView().getWidth();
		if (glViewWidth == 0) {
			glViewWidth = editorGlWidth;
		}
		glViewHeight = previewPlayer.getView().getHeight();
		if (glViewHeight == 0) {
			glViewHeight = editorGlHeight;
		}

		// Always true here, since clipManager was cleared above.
		if (clipManager == null) {
			previewPlayer.seekTo(renderTimeSec);
			// Limits playback to the one clip the editor opened.
			previewPlayer.setClipRange(clipIndex, clipIndex + 1);
			clipManager = new ClipManager(this, previewPlayer, messageHandler);
			// 加载片段
			Message message = new Message();
			message.what = 8;
			messageHandler.sendMessage(message);
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					volumeSeekBar.setEnabled(true);
					deleteMusicButton.setEnabled(true);
					float duration = clipManager.getMediaDatabase()
							.getDuration();
					videoDurationMsec = (int) (duration * 1000);
					timelineView.setTimelineData(mediaDatabase,
							videoDurationMsec);
					totalLengthText.setText(SystemUtility
							.getTimeMinSecFormt((int) (duration * 1000)));
					LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE",
							"changeGlViewSizeDynamic--->" + duration);
				}
			});
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int musicVolume = 100 - progress;
		if (progress == 100) {
			volumeSeekBar.setProgress(progress - 1);
		} else {

			videoVolumeText.setText(progress + "%");
			musicVolumeText.setText(musicVolume + "%");

			if(FxConfig.singleSoundMode) {
				if (currentSoundEntity != null) {
					currentSoundEntity.musicset_video = progress;
				}
			}else {
				ArrayList<SoundEntity> vl = mediaDatabase.getVoiceList();
				if (vl != null) {
					int count = vl.size();
					for (int i = 0; i < count; i++) {
						SoundEntity voice = vl.get(i);
						if (voice != null) {
							voice.musicset_video = progress;
						}
					}
				}
				ArrayList<SoundEntity> sl = mediaDatabase.getSoundList();
				if (sl != null) {
					int count = sl.size();
					for (int i = 0; i < count; i++) {
						SoundEntity sound = sl.get(i);
						if (sound != null) {
							sound.musicset_video = progress;
						}
					}
				}
			}

			// 实时预览
			if (voiceService != null) {
				voiceService.setVolume((float) musicVolume / 100,
						(float) musicVolume / 100);
			}

			// Video sound is fully off at 0.
			if (progress == 0) {
				ToastUtil.show(R.string.video_mute_tip);
			}

			Message msg = new Message();
			msg.what = 43;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Needs a current entity and a paused player. The dialog returns the chosen start and end as
	 * an int[] in the view's tag; a change updates the entity, moves the timeline 100 ms into it
	 * and sends message 12.
	 */
	private void showDurationPicker() {
		if (previewPlayer == null || clipManager == null
				|| currentSoundEntity == null) {
			return;
		}
		boolean isPlaying = previewPlayer.isPlaying();
		if (isPlaying) {
			ToastUtil.show(R.string.voice_info1);
			return;
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] result = (int[]) v.getTag();
				boolean updated = false;
				if (result[0] != currentSoundEntity.gVideoStartTime) {
					currentSoundEntity.gVideoStartTime = result[0];
					updated = true;
				}
				if (result[1] != currentSoundEntity.gVideoEndTime) {
					currentSoundEntity.gVideoEndTime = result[1];
					updated = true;
				}
				if (updated) {
					timelineView.setCurSoundEntity(currentSoundEntity);
					timelineView.setTimelinePosition(currentSoundEntity.gVideoStartTime + 100, true);
					Message msg = new Message();
					msg.what = 12;
					messageHandler.sendMessage(msg);
				}
			}
		};
		int[] range = timelineView.getTrimRange(currentSoundEntity);
		// The upper bound is reduced by the sound's duration: a range of 0 to 20000 with a 3000 ms
		// sound gives 17000.
		range[1] = range[1] - currentSoundEntity.duration;
		int currentMsec = (int) (previewPlayer.getCurrentTime() * 1000);
		DialogUtil.showDialog(
				this,
				listener,
				null,
				range[0],
				range[1],
				currentMsec,
				currentSoundEntity.gVideoStartTime,
				currentSoundEntity.gVideoEndTime,
				true,
				currentSoundEntity.duration);
	}

}
