/*
 * Shows a two-page studio screen, a ViewPager of a video list and a draft list, kept in step with
 * a two-button RadioGroup and a sliding indicator image. When launched with "export2share", it
 * also finishes an export: it logs success events, hands the exported file to ClipImporter, clears
 * the draft box, and may show a QQ Zone share overlay or a rating dialog. It then reports
 * analytics about the exported project, read from a serialized MediaDatabase extra. Selecting a
 * page checks a radio button, and the checked-change callback moves the page and animates the
 * indicator from the last stored offset. The overlay is added straight to the WindowManager, and
 * shareTipShowing records whether onDestroy must still remove it.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.fragment.DraftListFragment;
import com.obsavel.videoeditor.fragment.MyVideoFragment;
import com.obsavel.videoeditor.fx.FilterIdUtil;
import com.obsavel.videoeditor.media.ClipImporter;
import com.obsavel.videoeditor.popup.ShareTipPopup;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.DialogUtil;

import hl.productor.fxlib.FxLibUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.VideoEditData;

import wid.pub.Val;

public class MyStudioActivity extends BaseActivity implements OnPageChangeListener, OnClickListener, OnCheckedChangeListener {
	/**
	 * Assigned in onCreate to the screen being created, so it refers to the most recent instance.
	 */
	public static MyStudioActivity instance = null;
    int pendingFlag = 0;
    /**
     * Builds the views, then, only when launched after an export, runs the export-finish steps.
     * Any exception there is printed and the screen still shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);
        Val.loadAndShow("load_and_show_my_studio_activity", this);
        context = this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read before initViews, which uses it to pick the opening page: 1 opens the draft page,
        // anything else leaves page 0.
        requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);
        initViews();
        // Clearing the flag here keeps onStart, which runs after onCreate, from relaunching a
        // freshly created screen.
        if (MyStudioActivity.restartOnStart) {
            MyStudioActivity.restartOnStart = false;
        }

        // Both context fields hold this activity, not the application object.
        appContext = this;
        instance = this;
 
        // Lets the first checked-change undo the left margin that initViews sets for requestCode
        // 1.
        firstSelection =true;
        language =DeviceUtil.getLocaleLanguage();

        shareChannel = 	this.getIntent().getIntExtra("shareChannel",0);
		boolean export2Share = getIntent().getBooleanExtra("export2share", false);
		exportPath = this.getIntent().getStringExtra("path");
		try {
			if (export2Share) 
			{
				// Share channel 12 shows the QQ Zone tip overlay and skips the rating prompt;
				// other channels allow the prompt.
				if (shareChannel==12) {
					showQqZoneShareTip();
					handleExportSuccess(false);
				}
				else {
					handleExportSuccess(true);
				}						
				
				// Trim or compress exports skip the project statistics; the success events above
				// are still logged.
				boolean trimOrCompress = getIntent().getBooleanExtra("trimOrCompress", false);
				 
				if (trimOrCompress == false){
					reportExportStats();
				}
				 
				// The export-done hook runs on a new background thread, not the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						FxLibUtil.onExportDone();
					}
				}).start();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        
    }
    
    /**
     * Logs two success events and builds a ClipImporter for the exported file without keeping it.
     * It sets MainActivity's export flags and deletes the draft box. The rating check runs only
     * when asked.
     */
    private void handleExportSuccess(boolean needShowScoreDialog){
 		MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_SUCCESS");
		MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_SUCCESS_NEW_OPENGL");
		new ClipImporter(appContext, new File(exportPath));
		MainActivity.exportFinished = true;
        MainActivity.exportTag = "";
        VideoEditorApplication.getInstance().getDraftBoxHandler().deleteDraftBoxAfterExport();
        		
		if(needShowScoreDialog){        
	        showEvaluateIfNeeded();
		}
    }

	// 评分弹框；选择过“稍后”时每导出5次才再弹出
	private void showEvaluateIfNeeded() {
		// Does nothing when rate prompts are disabled or "evaluate" is already true. Without the
		// "later" flag, the dialog shows on every export. With it, a stored counter cycles 0 to 4:
		// a stored 4 becomes 5, is written back as 0, and the dialog shows, so it appears once
		// every fifth export.
		if (VideoEditorApplication.isRatePromptEnabled()) {
			
			SharedPreferences sharedPreferences = VideoEditorApplication.getAppPreferences();
			boolean evaluate = sharedPreferences.getBoolean("evaluate", false);
			if (evaluate == false) {
				boolean evaluate_tiplater = sharedPreferences.getBoolean(
						"evaluate_tiplater", false);
				if (evaluate_tiplater == true) {
					int count = sharedPreferences.getInt(
							"evaluate_tiplater_count", 0);
					count++;
					if (count >= 5) {
						sharedPreferences.edit()
								.putInt("evaluate_tiplater_count", 0).commit();
						showRateDialog();
					} else {
						sharedPreferences.edit()
								.putInt("evaluate_tiplater_count", count)
								.commit();
					}

				} else {
					showRateDialog();
				}
			}
		}
	}
    
	/**
	 * Inflates the tip layout and wires a ShareTipPopup close action and an OpenClient button. It
	 * then adds the view as a full-screen, non-focusable application window over this screen.
	 */
	private void showQqZoneShareTip() {
		MobclickAgent.onEvent(context, "SHARE_VIA_QQZONE_OPEN_TIP");
		shareTipView = inflater.inflate(R.layout.qqzoneshare_activity_page_view, null);
		ShareTipPopup sharePopup = new ShareTipPopup(this, new OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SHARE_VIA_QQZONE_CLOSE_TIP");
                shareTipShowing = false;
        		// Closing removes the overlay at once and clears the flag, so onDestroy will not
        		// try to remove it again.
        		windowManager.removeViewImmediate(shareTipView);
            }	     
      	});
        sharePopup.attach(shareTipView);
        shareTipView.findViewById(R.id.OpenClient).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SHARE_VIA_QQZONE_OK");
                openQqZone();
            }
        });

		// The window manager is fetched lazily, and the listeners above rely on it being set
		// before they can fire.
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 悬浮窗默认不可聚焦
		windowParams.gravity = Gravity.LEFT | Gravity.CENTER;
		windowParams.x = 0;
		windowParams.y = 0;//这里改变位置
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;//这里改变窗口大小
		// Adding is skipped when the view already has a parent, which avoids attaching the same
		// view to two windows.
		if (shareTipView.getParent() == null) {
			windowManager.addView(shareTipView, windowParams);
		}
		shareTipShowing = true;
	}
	
	/**
	 * Starts the QQ Zone splash activity by explicit component in a new task. If starting throws,
	 * a toast asks the user to install the client. Either way, the finally block removes the
	 * overlay.
	 */
	private void openQqZone() {
		try {
			Intent intent = new Intent();    
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			intent.setComponent(new ComponentName("com.qzone","com.tencent.sc.activity.SplashActivity"));       
			intent.setAction("android.intent.action.VIEW");   
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(MyStudioActivity.this,"请先安装QQZone客户端",Toast.LENGTH_LONG).show(); 
		} finally {
			shareTipShowing = false;
			windowManager.removeViewImmediate(shareTipView);
		}
	}

    private ImageView navIndicator;
    private RadioGroup navBar;
    private RadioButton myVideoButton;
    private RadioButton draftButton;

    private View shareTipView;
	private WindowManager windowManager;
    /**
     * One params object reused for the overlay; showQqZoneShareTip overwrites all the fields it
     * uses each time.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    /**
     * Layout params of the indicator; its width is set to one tab's share of the screen width.
     */
    private ViewGroup.MarginLayoutParams indicatorParams;
    private List<Fragment> fragments;
    /**
     * Left edge, in pixels, of the tab the indicator last moved to; it is the start point of the
     * next slide animation.
     */
    private int indicatorOffset = 0;
    private RelativeLayout backLayout; 
    private TextView titleView;

    private String[] tabTitles;
    private Handler handler = new Handler();
    /**
     * child views.
     */
    private ViewPager viewPager;
    private LayoutInflater inflater;
    private Context context;
    private Context appContext;
    /**
     * 0 unless the launching intent carries REQUEST_CODE.
     */
    private int requestCode = 0;

	private boolean shareTipShowing = false;
	private int shareChannel;
	private String exportPath;
	private String language;
    /**
     * When set while this screen exists, the next onStart relaunches the screen and finishes this
     * instance.
     */
    public static boolean restartOnStart = false;
	private boolean firstSelection;
	public int exportRequestCode=101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      
    }
    
    /**
     * Binds the header, tabs and pager. The tab texts come from the title array crossed over: the
     * video button gets entry 1 and the draft button gets entry 0.
     */
    private void initViews() {
        tabTitles = getResources().getStringArray(R.array.studio_tab_title);
        fragments = new ArrayList<Fragment>();
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(this);
        
        findViewById(R.id.iv_back_arrow).setVisibility(View.VISIBLE);
    	findViewById(R.id.rl_next).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getText(R.string.home_my_studio));
        
        navIndicator = (ImageView) findViewById(R.id.studio_nav_indicator);
        navBar = (RadioGroup) findViewById(R.id.studio_nav_bar);
        myVideoButton = (RadioButton) findViewById(R.id.studio_nav_myvideo);
        draftButton = (RadioButton) findViewById(R.id.studio_nav_draft);
        
        myVideoButton.setText(tabTitles[1]);
        draftButton.setText(tabTitles[0]);

        // This runs before the checked-change listener is registered, so the initial draft
        // selection fires no callback and no animation.
        if (requestCode == 1){
            navBar.check(R.id.main_nav_featured);
            draftButton.setChecked(true);
        }
        
        navBar.setOnCheckedChangeListener(this);
        
        // On large screens, the bar height is scaled by 1.2 and the indicator height by 1.5. Text
        // size is read in pixels and set in sp, so it is divided by density. Example: 30 px at
        // density 2 gives 30 × 1.2 / 2 = 18 sp.
        if (DeviceUtil.isLargeScreen(MyStudioActivity.this)){
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams)navBar.getLayoutParams();
			heightParams.height = (int)(heightParams.height*1.2f);
			navBar.setLayoutParams(heightParams);
			
	        float textSize = (myVideoButton.getTextSize()*1.2f)/getResources().getDisplayMetrics().density;
	        
	        myVideoButton.setTextSize(textSize);
	        draftButton.setTextSize(textSize);
	        
			LinearLayout.LayoutParams indicatorHeightParams = (LinearLayout.LayoutParams)navIndicator.getLayoutParams();
			indicatorHeightParams.height = (int)(indicatorHeightParams.height*1.5f);
			navIndicator.setLayoutParams(indicatorHeightParams);
		}
        
        // One tab width: for example, 1080 px across two radio buttons gives 540 px.
        int offset = VideoEditorApplication.screenWidth / navBar.getChildCount();
        
        indicatorParams = (ViewGroup.MarginLayoutParams) navIndicator.getLayoutParams();
        indicatorParams.width = offset;

        StudioPagerAdapter pagerAdapter = new StudioPagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<Fragment>();
        viewPager.setAdapter(pagerAdapter);

        // For requestCode 1, the draft page is shown and the indicator is placed one tab width
        // from the left by margin, with no animation.
        if (requestCode == 0){
            viewPager.setCurrentItem(0);
        } else if (requestCode == 1){
            viewPager.setCurrentItem(1);
            indicatorParams.leftMargin = offset;
        }
        
        navIndicator.setLayoutParams(indicatorParams);
        // Registered after the initial setCurrentItem, so the opening page does not trigger
        // onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                result = true;
                break;
        }
		
		return result;
	}

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping checks the matching button, which calls onCheckedChanged to animate the
        // indicator. That call's setCurrentItem targets the page already shown.
        switch (position) {
            case 0:
                navBar.check(R.id.studio_nav_myvideo);
                break;

            case 1:
                navBar.check(R.id.studio_nav_draft);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int current = 0;
        switch (checkedId) {
            case R.id.studio_nav_myvideo:
                current = 0;
                break;

            case R.id.studio_nav_draft:
                current = 1;
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(current, true);

        Animation animation = new TranslateAnimation(indicatorOffset, navBar.getChildAt(current).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        animation.setFillAfter(true);
        if (firstSelection && requestCode == 1){
            indicatorParams.leftMargin = 0;
            navIndicator.setLayoutParams(indicatorParams);
        }
        firstSelection = false;
        navIndicator.startAnimation(animation);

        // Saved so the next animation starts where this one ended.
        indicatorOffset = navBar.getChildAt(current).getLeft();
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// When the entry flag is the string "false", MainActivity is reopened before this
			// screen closes.
			String entryFlag = PrefsHelper.getEntryFlag(context);
			if (entryFlag.equals("false")) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(context, MainActivity.class);
				startActivity(mainIntent);
			}
			finish();
			break;

		default:
			break;
		}
	}
    
	@Override
	public void onStart() {
		// Relaunches this activity with input-mode extras and finishes this instance, then clears
		// the flag so it fires once.
		if(restartOnStart && context != null){
			Intent intent = new Intent();
			intent.setClass(context,MyStudioActivity.class);
			intent.putExtra("type","input");
			intent.putExtra("load_type", "image/video");
			intent.putExtra("bottom_show", "true");
			intent.putExtra("editortype", "editor");
			context.startActivity(intent);
			finish();
			restartOnStart = false;
		}
		
		super.onStart();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	protected void onDestroy() {
		// An overlay still attached to the window manager is removed before the activity goes
		// away.
		if (shareTipShowing) {
			windowManager.removeViewImmediate(shareTipView);
		}
		super.onDestroy();
	}
	
	/**
	 * 显示5星评分对话框
	 */
	private void showRateDialog() {
		// This event is logged on every call, even when PrefsHelper then decides not to show the
		// dialog.
		MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG");
		if (PrefsHelper.shouldShowRateDialog(this)) {
			Dialog dialog = DialogUtil.showTwoButtonDialog(this, getString(R.string.evaluate_title), getString(R.string.rate_please), true,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Sends a feedback email with the device info as the body.
							MobclickAgent.onEvent(
									MyStudioActivity.this,
									"EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_CANCEL");
							sendFeedbackEmail(getString(R.string.email_report_subject), DeviceUtil.getDeviceInfo(MyStudioActivity.this));
						}

					}, new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores rate state -1, then opens a store page for this package.
							PrefsHelper.setRateState(MyStudioActivity.this, -1);
							MobclickAgent.onEvent(
									MyStudioActivity.this,
									"EXPORT_VIDEO_SUCCESS_SHOW5STAR_DIALOG_OK");
							// 打开应用市场页面
							Intent marketIntent = new Intent();
							marketIntent.setAction(Intent.ACTION_VIEW);
							if(language.equals("zh-CN")){
								marketIntent.setData(Uri.parse("market://details?id=" + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
							}else{
								if (VideoEditorApplication.isGooglePlayInstalled()) {
			    					marketIntent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
			    					marketIntent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
			    					
			    				} else {
			    					marketIntent.setData(Uri.parse("market://details?id=" + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
			    				}
							}
							
							// If nothing can handle the intent, the data is replaced with
							// googlePlayUrl.
							if(marketIntent.resolveActivity(getPackageManager())==null){
								marketIntent.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
							}
							startActivity(marketIntent);
						}

					});
			// The buttons are relabelled after creation: the ok button shows the feedback text and
			// the cancel button shows the rate text.
			Button btnOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
			btnOk.setText(R.string.dialog_evaluate_feedback);
			Button btnCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
			btnCancel.setText(R.string.dialog_evaluate_ok);
			dialog.show();
		}
	}
	
	private void sendFeedbackEmail(String subject, String message) {
		// SENDTO with a mailto URI is wrapped in a chooser that lists mail apps.
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"+ PrefsHelper.getFeedbackEmail()));
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(intent, getString(R.string.action_feedback_title)));
	}
	
	/**
	 * Logs analytics for the exported project in the "date" extra; nothing is logged when the
	 * extra is absent. Events cover a single video clip, theme, filters, transitions, music,
	 * voice, subtitles, photo-only, font, duration and path lengths.
	 */
	private void reportExportStats() {
		MediaDatabase mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("date");
        if (mediaDatabase==null) {
			return;
		}
        
        if (mediaDatabase.getClipArray().size() == 1) {
			if (mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE) {
				MobclickAgent.onEvent(appContext, "OUTPUT_ONE_VIDEO_EDIT");
			}
		}

        if (mediaDatabase.getFxThemeU3DEntity()!=null) {
            int themeId= mediaDatabase.getFxThemeU3DEntity().fxThemeId;
            // A theme with a nonzero value at index 1 is logged under its stored event name;
            // otherwise the name is built from the theme id.
            if (FilterIdUtil.getThemeValue(themeId, 1)!=0) {
            	String themeEvent = FilterIdUtil.getThemeInfo(themeId, 4);
                MobclickAgent.onEvent(appContext, themeEvent);
            }else {
                String themeEvent = "OUTPUT_3DTHEME_" + themeId;
                MobclickAgent.onEvent(appContext, themeEvent);				
			}
		}
        
        if (mediaDatabase.getClipArray()!=null&&mediaDatabase.getClipArray().size()>0) {
			ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
			boolean isTransitionUsed = false;
			boolean isFilterUsed = false;
			for (int i = 0; i < clips.size(); i++) {
				MediaClip clip = clips.get(i);
				
				int filterValue = FilterIdUtil.getFilterValue(clip.fxFilterEntity.filterId,0);
				// Only filter values from 1 to 31 count as a used filter.
				if (filterValue < 32 && filterValue > 0) {
					String filterEvent = FilterIdUtil.getFilterInfo(clip.fxFilterEntity.filterId, 4);
					MobclickAgent.onEvent(appContext, filterEvent);
					isFilterUsed=true;
				}
				
				int transitionIndex = FilterIdUtil.getTransitionIndex(clip.fxTransEntityNew.transId);
				// Index 0 is excluded here because entry 0 is the event logged below when no clip
				// has a transition.
				if (transitionIndex < EditorActivity.transitionEvents.length && transitionIndex>0) {
					MobclickAgent.onEvent(appContext, EditorActivity.transitionEvents[transitionIndex]);
					isTransitionUsed=true;
				}
			}
			
			if (isFilterUsed==false) {
				MobclickAgent.onEvent(appContext,FilterIdUtil.getFilterInfo(FilterIdUtil.getFilterIdAt(0), 4));
			}
			
			if (isTransitionUsed==false) {
				MobclickAgent.onEvent(appContext, EditorActivity.transitionEvents[0]);	
			}
		}
        
        ArrayList<SoundEntity> soundList = mediaDatabase.getSoundList();
        if (soundList!=null&&soundList.size()>0) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_MUSIC_USED");
        	// Only the first sound's path length is reported.
        	String path = soundList.get(0).local_path;
        	reportPathLengthStats(path,"Music");
        	ShareActivity.musicUsed=true;
		}else {
			ShareActivity.musicUsed=false;
		}
        
        boolean isVoiceUsed = false;
        // "0" means no subtitle. Otherwise it holds the first text's font type plus "1": a font
        // type "3" gives "31", so the event OUTPUT_FONT_TYPE_31 is logged.
        String isTextUsed = "0";
        boolean isPhotoOnly = true;
        
        for (MediaClip clip : mediaDatabase.getClipArray()) {
			if (isVoiceUsed == false) {
				if (clip.getVoiceList()!=null&&clip.getVoiceList().size()>0) {
					isVoiceUsed=true;
				}
			}
			
			if (isTextUsed.equals("0")) {
				if (clip.getTextList()!=null&&clip.getTextList().size()>0) {
					String font_type = clip.getTextList().get(0).font_type;
					isTextUsed=font_type+"1";
				}
			}
			if (isPhotoOnly) {
				if (clip.mediaType != VideoEditData.IMAGE_TYPE)
					isPhotoOnly =false;
			}
			
			// Stops scanning once all three answers are settled, since no later clip can change
			// them.
			if(isVoiceUsed && isTextUsed.equals("0") == false && isPhotoOnly == false){
				break;
			}
		}
        
        if (isVoiceUsed) {
            MobclickAgent.onEvent(appContext, "OUTPUT_VOICE_USED");
		}
        
        if (isTextUsed.equals("0") == false) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_SUBTITLE_USED");
		}
        
        if (isPhotoOnly) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_PHOTO_MOVIE_ONLY");
		}
        
        MobclickAgent.onEvent(appContext, "OUTPUT_FONT_TYPE_" + isTextUsed);

        int totalDuration = mediaDatabase.getTotalDuration();
        // Upper bounds are inclusive: 10000 is under 10s, 45000 falls in 30s to 60s, and 300001 is
        // beyond 5 minutes.
        if (totalDuration <=10000) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_DURATION_UNDER_10S");
		}
        else if (totalDuration>10000&&totalDuration<=30000) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_DURATION_10S_30S");
        }
        else if (totalDuration>30000&&totalDuration<=60000) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_DURATION_30S_60S");
        }
        else if (totalDuration>60000&&totalDuration<=300000) {
        	MobclickAgent.onEvent(appContext, "OUTPUT_DURATION_60S_5MIN");
        }
        else {
        	MobclickAgent.onEvent(appContext, "OUTPUT_DURATION_5MIN_BEYOND");
		}
        
        // Every clip logs one path-length event: video clips as Video, and all other types as
        // Image.
        for (MediaClip clip : mediaDatabase.getClipArray()) {
        	if (clip.mediaType==VideoEditData.VIDEO_TYPE) {
            	reportPathLengthStats(clip.path,"Video");
        	}else {
            	reportPathLengthStats(clip.path,"Image");
			}
        	
        	
		}
        
	}
	
    /**
     * A null path counts as length 0. For example, a 120-character video path gives
     * VideoImage_Between_100_200, logged uppercased. A type other than Video, Image or Music gets
     * no prefix.
     */
    private void reportPathLengthStats(String path, String typePath) {
    	int length = 0;
		if (path==null) {
			length=0;
		}else {
			length = path.length();
		}
		
		String pathResult="";
		if (length < 50) {
			pathResult = "Below_50";
		} else if (length >= 50 && length < 100) {
			pathResult = "Between_50_100";
		} else if (length >= 100 && length < 200) {
			pathResult = "Between_100_200";
		} else if (length >= 200 && length < 256) {
			pathResult = "Between_200_256";
		} else {
			pathResult = "Beyond_256";
		}

    	if (typePath.equalsIgnoreCase("Video")||typePath.equalsIgnoreCase("Image")) {
    		pathResult = "VideoImage_"+ pathResult;
		}else if(typePath.equalsIgnoreCase("Music")){
			pathResult = "Music_"+ pathResult;
		}
		
    	MobclickAgent.onEvent(appContext, pathResult.toUpperCase());
    }
    
    /**
     * Page count follows the title array, but only positions 0 and 1 create fragments; any other
     * position returns null.
     */
    class StudioPagerAdapter extends FragmentPagerAdapter {

        public StudioPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment itemFragment = null;

            switch (position) {
                case 0:
                    // FragmentPagerAdapter calls this only when its manager has no fragment yet
                    // for the position.
                    itemFragment = new MyVideoFragment();
                    break;
                case 1:
                    itemFragment = new DraftListFragment(context);
                    break;
            }

            return itemFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // The base implementation reports positions as unchanged, so existing pages are kept
            // on notifyDataSetChanged.
            return super.getItemPosition(object);
        }
    }

}
