/*
 * Lets the user pick photo and video clips from on-device media folders, or capture new ones with
 * the camera, and gathers them into a MediaDatabase shown in the bottom StoryBoardView. onCreate
 * reads the project from the Intent (or from saved state), builds the views, then fills the folder
 * list either from the cached MainActivity.folderList or from a background MediaStore query;
 * tapping a folder swaps in a ClipGridAdapter grid, and tapping a clip either toggles it in the
 * storyboard or, when bottom_show is "false", jumps straight to a trim, mp3, compress, screenshot
 * or editor screen. The Next button puts any stripped leading and trailing append clips back, then
 * either returns the database to the caller with result code 4 or starts EditorActivity.
 * Background threads never touch views directly; they post back through uiHandler. The static
 * clipChanged flag, MainActivity.captureUri, MainActivity.folderList and MainActivity.lastLoadType
 * are shared with other screens and outlive this one.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.videostar.maker.star.R;
import com.obsavel.billing.helper.BillingHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ClipGridAdapter;
import com.obsavel.videoeditor.adapter.FolderListAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.FaceBookNativeAdForEditorChoose;
import com.obsavel.videoeditor.entity.FxFilterInfo;
import com.obsavel.videoeditor.fx.FilterIdUtil;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.media.ClipImporter;
import com.obsavel.videoeditor.loader.MaterialLoader;
import com.obsavel.videoeditor.media.MediaQuery;
import com.obsavel.videoeditor.tool.ClipInfo;
import com.obsavel.videoeditor.tool.ClipTimeComparator;
import com.obsavel.videoeditor.tool.FolderInfo;
import com.obsavel.videoeditor.tool.LoadingDialogUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PopupTipUtil;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.obsavel.videoeditor.tool.ScreenUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.ChannelUtil;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.view.StoryBoardView;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxLibUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * 选择视频和图片片段的界面
 * 加视频和加图片相关
 */
public class EditorChooseActivityNew extends BaseActivity implements OnItemClickListener, StoryBoardView.OnClipRemovedListener {
    private final String logTag = "EditorChooseActivityNew";    //报log时使用
    private ListView folderListView;    //文件夹列表ListView
    private GridView clipGridView;      //视频选择多列表View
    Context context;
    private StoryBoardView storyBoardView;
    List<Object> items = new ArrayList<>();
    /**
     * Media filter code, where 0 is photos only, 1 is photos and videos, and 2 is videos only. It
     * starts at 1 and is changed by readIntentExtras and by the filter popup; the switches in
     * onCreate, resetFolderView and the refresh button all read it.
     */
    private int mediaFilter = 1;

    private View folderDetailView;
    private ClipGridAdapter clipAdapter;
    private FolderListAdapter folderAdapter;
    private RelativeLayout backLayout, bannerLayout;
    private TextView nextButton;
    private ImageView backArrow;
    private RelativeLayout filterLayout, takePhotoLayout, recordVideoLayout;
    private RelativeLayout refreshLayout;    //刷新功能
    private TextView filterLabel, titleView, filterArrow;
    private PopupWindow filterPopup;
    int defaultType = 1;


    final HashMap<String, LinkedList<String>> pathGroups = new HashMap<>();
    /**
     * Static, so other screens can read it after this one has finished. onCreate resets it for
     * each new screen; it is set whenever the clip list gains, loses or reorders a clip, and also
     * when low-resolution mode is turned on before a capture.
     */
    public static boolean clipChanged = false;    //页面内是否更换了视频

    /**
     * The project being edited. It comes from the "serializableImgData" extra or saved state, or
     * is created fresh, so it is never null after readIntentExtras returns.
     */
    private MediaDatabase mediaDatabase = null;
    /**
     * 追加在开头和结尾的片段
     */
    private MediaClip leadingClip, tailClip;

    /**
     * Replaced by the "load_type" extra, which may be absent and leave this null; it chooses the
     * folder query type and the theme and music defaults in startEditorWithTheme.
     */
    private String loadType = "video";
    /**
     * The string "false" hides the storyboard and turns each clip tap into a single-clip jump to
     * another screen instead of a toggle.
     */
    private String bottomShow;
    private String storagePath;
    /**
     * Value of the "editortype" extra; it drives which capture buttons show and where a
     * single-clip tap leads.
     */
    private String editorType;
    private LoadingDialogUtil loadingDialog;

    /**
     * True only when a restored recording path passes ChannelUtil.isVideoPath; it triggers
     * re-adding that recording and keeps setupFolderList from clearing selections.
     */
    private boolean recordExists;
    private boolean momentType,
            filterFixed;
    /**
     * True when the "type" extra is "input". In that mode no append clips are stripped, Next goes
     * through startEditorWithTheme, back offers to save a draft, and clips already in the project
     * are pre-marked in the grid.
     */
    private boolean fromInput;

    private ViewGroup footerView;

    private int thumbnailSize;    //视频缩略图中图片尺寸
    private int thumbnailSpacing;  //视频缩略图中图片间距
    /**
     * Delay before tip popups, read from resources in onCreate and used by onWindowFocusChanged.
     */
    private int popupDelayTime = 0;

    /**
     * resumed is set on every window focus change and cleared in onPause; the delayed tip
     * runnables check it again when they fire, so a tip is not shown after the screen has paused.
     */
    private boolean filterTipShown, resumed = false;
    boolean clipTipShown;
    /**
     * selectedFolderIndex indexes MainActivity.folderList for FolderClipLoadTask and its onLoaded
     * step; waitCount counts the 250 ms retries while the editor launch waits on isPrcVideoRel.
     */
    private int selectedFolderIndex, waitCount = 0;
    /**
     * The folder whose grid is open; onClipRemoved compares its key to decide whether the grid
     * needs a refresh.
     */
    private FolderInfo currentFolder;
    private RelativeLayout clipTipView;
    private Dialog draftDialog;    //退出草稿对话框
    /**
     * Built on the thread that constructs the activity, so posted runnables and messages run on
     * the UI thread. Message 1 comes from the draft-save thread in onBackPressed; the same handler
     * is also used to post results from the folder query and polling threads.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:    //跳转我的工作室
                    // The loading dialog may already be gone or the activity finishing; dismiss is
                    // guarded and wrapped so a closed window cannot stop the jump that follows.
                    if (loadingDialog != null && context != null && !isFinishing() && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();    //关闭loading
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //跳转我的工作室
                    Intent intent = new Intent(context, MyStudioActivity.class);
                    // REQUEST_CODE 1 is the same extra that onBackPressed sends when it opens
                    // MyStudioActivity.
                    intent.putExtra("REQUEST_CODE", 1);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

    };
    private boolean showAdmobBanner = false;
    private boolean showFacebookBanner = false;
    private int applyThemeId = 0;
    /**
     * Set just before navigating to trim or compress so that a second grid tap, arriving before
     * finish completes, is ignored by onItemClick.
     */
    private boolean navigating = false;

    /**
     * Called after the user drags a clip to a new place in the storyboard; updateIndex renumbers
     * the clips to match their new order, and clipChanged records the edit.
     */
    private StoryBoardView.OnMoveListener storyBoardMoveListener = new StoryBoardView.OnMoveListener() {

        @Override
        public void onMove(int start, int end) {
            if (mediaDatabase != null) {
                mediaDatabase.updateIndex();
                clipChanged = true;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // clipChanged is static and survives earlier instances, so it is reset here before any
        // restoring or adding can set it again.
        clipChanged = false;
        setContentView(R.layout.editorchoose_activity_new);
        loadFacebookAds();
        Tools.init();
        context = this;

        //获取存储路径（SD卡或者手机存储器）
        storagePath = DeviceUtil.getStoragePath(context);


        recordExists = false; //录制的文件是否存在
        // Runs before saved state is read, so a MediaDatabase from savedInstanceState replaces the
        // one built from the Intent.
        readIntentExtras(); //读取Intent传输数据

        String recordPath = null;
        if (savedInstanceState != null) {
            mediaDatabase = (MediaDatabase) savedInstanceState.getSerializable("serializableImgData");
            //读取之前视频存储路径
            recordPath = savedInstanceState.getString("recordPath");
            //读取之前加载类型（视频或图片）
            loadType = savedInstanceState.getString("load_type");
            if (recordPath != null) {
                if (ChannelUtil.isVideoPath(recordPath)) { //录制文件有效
                    recordExists = true;
                }
                //若读取不到页面视频类型存储路径，MainActivity.captureUri需要重新赋值
                if (loadType != null && MainActivity.captureUri == null) {
                    saveRecordUri(recordPath);  //更新路径对应的视频
                }
            }
        }
        // initViews assigns filterLabel, filterLayout and titleView, which the switch below needs,
        // and it must come before setupFolderList, which uses folderListView.
        initViews();    //初始化Views
        // Codes 0 and 2 set filterFixed and hide the filter, so a fixed type cannot be widened from
        // this screen.
        switch (mediaFilter) {
            case 0:    //全部是图片
                filterLabel.setText(R.string.clips_photo);
                filterFixed = true;
                filterLayout.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 1:    //图片和视频
                filterLabel.setText(R.string.clips_all);
                filterLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                break;
            case 2:    //全部是视频
                filterLabel.setText(R.string.clips_video);
                filterFixed = true;
                filterLayout.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.VISIBLE);
                break;

        }
        // The popup is built before the folder list loads because its buttons call loadFolderList.
        initFilterPopup();
        setupFolderList();
        // Passing true leaves the folder list visibility unchanged while the first load is still
        // in progress.
        resetFolderView(true);
        popupDelayTime = getResources().getInteger(R.integer.popup_delay_time);

        // 恢复状态后，若录制文件尚未加入列表，则加入
        if (recordExists) {
            // Locks on the same application object as onActivityResult, so the recording cannot be
            // added twice when both paths run.
            synchronized (VideoEditorApplication.getInstance()) {
                if (mediaDatabase != null) {
                    boolean isNew = true;
                    // Scans for the recording path; if onActivityResult already added it before
                    // the state was saved, only the storyboard is refreshed.
                    ArrayList<MediaClip> list = mediaDatabase.getClipArray();
                    if (list != null && list.size() > 0) {
                        for (MediaClip clip : list) { //扫描路径
                            if (clip.path.equals(recordPath)) {
                                isNew = false;
                                break;
                            }
                        }
                    }
                    if (isNew) {
                        clipChanged = true;
                        addClipFromPath(recordPath);
                    } else {
                        storyBoardView.setData(mediaDatabase.getClipArray()); //更新底部滚动条
                    }
                }
            }
        }

        if (mediaDatabase != null) {
            //重置底部缩略图缓存完成标记
            mediaDatabase.clearCachePictureFinished();
        }
    }

    /**
     * Stores a plain file path as a Uri, so getPath gives the same path back in getRecordPath.
     */
    private void saveRecordUri(String path) {
        if (path != null) {
            MainActivity.captureUri = Uri.parse(path);
        }
    }

    /**
     * Returns the file that the pending capture should write to. If none exists yet, it makes one
     * for loadType through createCaptureUri, which also deletes any existing file of that name. It
     * returns "" when storage is not mounted or there is no record directory.
     */
    private String getRecordPath() {
        if (MainActivity.captureUri == null) {
            MainActivity.captureUri = createCaptureUri(loadType);
            if (MainActivity.captureUri == null) {
                return "";
            }
        }
        if (MainActivity.captureUri.getPath() != null)
            return MainActivity.captureUri.getPath();
        else
            return "";

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(logTag, "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        outState.putString("load_type", loadType);
        // Calling getRecordPath here can create and store a new capture Uri even when no capture
        // is pending.
        outState.putString("recordPath", getRecordPath());  //视频录制路径
        outState.putSerializable("serializableImgData", mediaDatabase);  //多媒体数据之前保存的数据信息
    }


    /**
     * 初始化 过滤器弹出对话框
     */
    private void initFilterPopup() {

        // Builds the three-button type filter; each button sets mediaFilter and reloads the folder
        // list with the matching type string ("image/video", "video" or "image").
        View layout = LayoutInflater.from(this)
                .inflate(R.layout.popup_clip_filter, null);
        Button btnAll = (Button) layout.findViewById(R.id.popup_clips_all);
        Button btnVideo = (Button) layout.findViewById(R.id.popup_clips_video);
        Button btnPhoto = (Button) layout.findViewById(R.id.popup_clips_photo);
        int width = getResources().getDimensionPixelSize(
                R.dimen.popup_file_filter_width);

        filterPopup = new PopupWindow(layout,
                width, LayoutParams.WRAP_CONTENT, true);
        filterPopup.setAnimationStyle(R.style.file_filter_animation);
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0));
        filterPopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // The arrow stays selected only while the popup is open.
                filterArrow.setSelected(false);
            }
        });

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                filterArrow.setSelected(true);
                filterPopup.dismiss();
                switch (v.getId()) {
                    case R.id.popup_clips_all:
                        filterLabel.setText(R.string.clips_all);
                        mediaFilter = 1;
                        // loadFolderList shows the loading dialog, queries in the background and
                        // replaces MainActivity.folderList with the result.
                        loadFolderList("image/video", mediaFilter);
                        break;
                    case R.id.popup_clips_video:
                        filterLabel.setText(R.string.clips_video);
                        mediaFilter = 2;
                        loadFolderList("video", mediaFilter);
                        break;
                    case R.id.popup_clips_photo:
                        filterLabel.setText(R.string.clips_photo);
                        mediaFilter = 0;
                        loadFolderList("image", mediaFilter);
                        break;
                }
                LogUtil.debug(logTag, "执行文件过滤显示");
            }
        };

        btnAll.setOnClickListener(listener);
        btnVideo.setOnClickListener(listener);
        btnPhoto.setOnClickListener(listener);
    }


    /**
     * 读取Intent中需传递的数据
     */
    private void readIntentExtras() {
        // Makes sure the project directory exists before a new MediaDatabase is created in it.
        String storagePath = PathManager.getProjectPath(3);
        String projectName = VideoEditorApplication.getDraftPath();

        File temp = new File(storagePath);
        if (!temp.exists()) {
            temp.mkdirs();
        }
        Intent intent = getIntent();
        // Forwarded to EditorActivity in every launch bundle this screen builds.
        applyThemeId = intent.getIntExtra("apply_new_theme_id", 0);

        // When the extra is missing, the check below starts a new project in the
        // PathManager.getProjectPath(3) directory under the current draft name.
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");  //获取数据信息
        // A missing extra gives a fresh project in the PathManager.getProjectPath(3) directory under the
        // current project name.
        if (mediaDatabase == null) {
            mediaDatabase = new MediaDatabase(storagePath,
                    projectName);
        }
        String type = intent.getStringExtra("type");
        if ("input".equals(type)) {
            fromInput = true;
        } else {
            fromInput = false;
            if (mediaDatabase != null) {

                // Outside input mode, the first and last clips marked isAppendClip are held in
                // leadingClip and tailClip so the picker shows only the user's clips. An empty
                // list holds neither.
                ArrayList<MediaClip> list = mediaDatabase.getClipArray();
                // The removal changes the database's own clip list. For example, [A*, B, C, D*]
                // with * marking isAppendClip leaves [B, C], with leadingClip A and tailClip D; a
                // single [A*] is taken as tailClip, and leadingClip stays null because the list is
                // then empty.
                tailClip = list.isEmpty() ? null : list.get(list.size() - 1);
                if (tailClip != null && tailClip.isAppendClip) {
                    list.remove(list.size() - 1);
                } else {
                    tailClip = null;
                }
                leadingClip = list.isEmpty() ? null : list.get(0);
                if (leadingClip != null && leadingClip.isAppendClip) {
                    list.remove(0);
                } else {
                    leadingClip = null;
                }
            }
        }
        if (mediaDatabase == null) {
            mediaDatabase = new MediaDatabase(storagePath, projectName);
        }
        momentType = getIntent().getBooleanExtra("momentType", false);
        // When the extra is absent, loadType is null and none of the branches match, so
        // mediaFilter keeps its current value.
        loadType = getIntent().getStringExtra("load_type"); //读取视频课类型（视频、图片或全部）
        if ("video".equals(loadType)) {
            mediaFilter = 2;
        } else if ("image".equals(loadType)) {
            mediaFilter = 0;
        } else if ("image/video".equals(loadType)) {
            mediaFilter = 1;
        }
        bottomShow = getIntent().getStringExtra("bottom_show");
        editorType = getIntent().getStringExtra("editortype");

        // The photo editor forces photos only, whatever load_type asked for.
        if ("editor_photo".equals(editorType)) {
            mediaFilter = 0;

        }
    }


    /**
     * 初始化Views
     */
    public void initViews() {
        //Views
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);    //返回按钮
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        backArrow.setVisibility(View.VISIBLE);
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.rl_next);  //页面右上角位置内容
        nextLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_get_clip_editor_choose).setVisibility(View.VISIBLE);  //页面右下角视频或者拍照按钮
        takePhotoLayout = (RelativeLayout) findViewById(R.id.rl_take_a_picture_editro_choose);  //拍照按钮
        recordVideoLayout = (RelativeLayout) findViewById(R.id.rl_get_video_editor_choose);  //拍视频按钮
        refreshLayout = (RelativeLayout) findViewById(R.id.rl_take_a_refresh_editro_choose);  //页面右下角刷新按钮
        titleView = (TextView) findViewById(R.id.tv_title);  //文本内容 视图
        clipTipView = (RelativeLayout) findViewById(R.id.rl_close_banner_ad); //关闭视图
        ScreenUtil screenUtil = new ScreenUtil(context);
        // Converts the stored screen width in pixels to dp for the 360 dp cut-off below.
        int screenWidthDP = screenUtil.toDp(VideoEditorApplication.screenWidth); //获取到当前屏幕宽度

        //屏幕宽度小于360dp时隐藏关闭广告按钮
        if (screenWidthDP < 360) {
            clipTipView.setVisibility(View.GONE);
        } else {
            clipTipView.setVisibility(View.VISIBLE);
        }

        bannerLayout = (RelativeLayout) findViewById(R.id.ly_banner);
        storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view);  //底部横向滚动功能
        nextButton = (TextView) findViewById(R.id.btn_next_editor_choose);  //next按钮
        filterLayout = (RelativeLayout) findViewById(R.id.editor_file_filter_lay);  //文件过滤功能视图
        filterLayout.setVisibility(View.VISIBLE);
        filterLabel = (TextView) findViewById(R.id.editor_file_filter_label); //过滤功能对应名称
        filterArrow = (TextView) findViewById(R.id.editor_file_filter_arrow); //过滤功能对应图片所在视图

        updateButtonVisibility();

        storyBoardView.setOnDeleteClipListener(this);
        if (mediaDatabase.getClipArray() != null) {
            // Shows the clips the project already has; append clips stripped in readIntentExtras
            // are not among them.
            storyBoardView.setData(mediaDatabase.getClipArray());
        }
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);


        // Runs only for non-pro users while billing is enabled. If either the watermark-removal or
        // the ad-removal purchase is already owned, the app is marked pro; otherwise, when billing
        // is enabled, a purchase check is started with uiHandler and code 4.
        if (!VideoEditorApplication.proPurchased && BillingHelper.isEnabled()) {
            //查询是否已付费去除水印
            if (!BillingHelper.getInstance().queryPurchase(this, "android.xvideostdio.billing.wipeoffwatermark").equals("android.xvideostdio.billing.wipeoffwatermark") &&
                    !BillingHelper.getInstance().queryPurchase(this, "android.xvideostdio.billing.wipeoffad").equals("android.xvideostdio.billing.wipeoffad")
                    ) {

                //查询购买列表
                if (VideoEditorApplication.billingEnabled)
                    BillingHelper.getInstance().checkPurchase(this, uiHandler, 4);
            } else {
                VideoEditorApplication.proPurchased = true;
            }
        }

        // A banner is considered only when ads are allowed, the network is up, the user is not pro
        // and ad removal has not been bought.
        if (VideoEditorApplication.shouldShowAds() && DeviceUtil.isNetworkAvailable(context) && !VideoEditorApplication.proPurchased && !(BillingHelper.isEnabled() && BillingHelper.getInstance().queryPurchase(this, "android.xvideostdio.billing.wipeoffad").equals("android.xvideostdio.billing.wipeoffad"))) {

            // AdTrafficControl.ad_show_time is a shared timestamp. Each screen that shows an ad
            // sets it, so a second ad within interval_time of the last one is skipped here.
            if (System.currentTimeMillis() - AdTrafficControl.ad_show_time > AdTrafficControl.interval_time) {

                AdTrafficControl.ad_show_time = System.currentTimeMillis();
                if (MainActivity.adType.equals("ADMOB")) {
                    showAdmobBanner = true;
                    showFacebookBanner = false;

                    loadAdmobBanner();
                } else if (MainActivity.adType.equals("FACEBOOK")) {
                    showAdmobBanner = false;
                    showFacebookBanner = true;
                    bannerLayout.setVisibility(View.GONE);
                }
            } else {
                showAdmobBanner = false;
                showFacebookBanner = false;
                bannerLayout.setVisibility(View.GONE);
            }

        } else {
            showAdmobBanner = false;
            showFacebookBanner = false;
            bannerLayout.setVisibility(View.GONE);
        }


        //底部next按钮内容
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // While thumbnails are still being cached, shows a loading toast, blocks the UI
                // thread spinning on the flag, then sleeps 200 ms. An interrupt during the sleep
                // abandons the click.
                if (!mediaDatabase.isCachePictureFinished()) {
                    ToastUtil.show(getResources().getString(R.string.loading), -1, 1);
                    while (!mediaDatabase.isCachePictureFinished()) {

                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // With no clips selected, only a hint toast is shown and nothing is returned.
                if (mediaDatabase.getClipArray().size() == 0) {
                    ToastUtil.show(getResources().getString(R.string.addimg_ok_info), -1, 1); //Toast提醒内容
                } else {

                    if (!fromInput) {
                        // Restores the order removed in readIntentExtras: [B, C] with leading A
                        // and tail D becomes [A, B, C, D] before the database leaves this screen.
                        if (leadingClip != null) {
                            mediaDatabase.getClipArray().add(0, leadingClip);
                        }
                        if (tailClip != null) {
                            mediaDatabase.getClipArray().add(
                                    mediaDatabase.getClipArray().size(), tailClip);  //滚动条最后增加ClipData
                        }
                        // The database is handed on only when isPrcVideoRel is 0; otherwise the
                        // polling thread below waits for it.
                        if (mediaDatabase.isPrcVideoRel == 0) {
                            //isPrcVideoRel为0时跳转EditorActivity
                            mediaDatabase.videoMode = -1;
                            Intent intent = new Intent(context, EditorActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("load_type", loadType); //前一个页面选择的视频或图片加载类型
                            bundle.putString("editor_type", editorType);
                            bundle.putInt("apply_new_theme_id", applyThemeId);
                            bundle.putSerializable("serializableImgData",
                                    mediaDatabase); //需传递到下一个Activity的多媒体内容
                            intent.putExtras(bundle);
                            // Result code 4 returns the database to whichever screen started this
                            // one for a result; the EditorActivity class in the Intent is not
                            // started here.
                            EditorChooseActivityNew.this.setResult(4, intent);
                            finish();
                        } else {
                            //等待isPrcVideoRel变为0后跳转EditorActivity
                            waitCount = 0;
                            // The thread checks once. If the database is not ready, it posts the
                            // same Runnable to uiHandler every 250 ms, so later checks run on the
                            // UI thread; on the second retry, about 500 ms in, one loading toast
                            // appears.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaDatabase.isPrcVideoRel == 0) {
                                        uiHandler.post(new Runnable() {
                                            public void run() {

                                                mediaDatabase.videoMode = -1;
                                                Intent intent = new Intent(
                                                        context,
                                                        EditorActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("load_type",
                                                        loadType);
                                                bundle.putString("editor_type", editorType);
                                                bundle.putInt("apply_new_theme_id", applyThemeId);
                                                bundle.putSerializable(
                                                        "serializableImgData",
                                                        mediaDatabase);
                                                intent.putExtras(bundle);
                                                EditorChooseActivityNew.this
                                                        .setResult(4, intent);
                                                finish();

                                            }
                                        });

                                    } else {
                                        waitCount++;
                                        uiHandler.postDelayed(this, 250);
                                        if (waitCount == 2) {
                                            showLoadingToast();
                                        }
                                    }
                                }
                            }).start();
                        }

                    } else {
                        // Input mode skips the append clips and opens EditorActivity directly with
                        // default theme and audio.
                        startEditorWithTheme(false);
                    }

                }
            }
        });

        /**
         * 拍照与录像按钮共用的点击处理
         */
        OnClickListener captureListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = null;
                if (v == takePhotoLayout) {
                    uri = createCaptureUri("image");
                } else if (v == recordVideoLayout) {
                    uri = createCaptureUri("video");
                }

                // A null Uri means external storage was not mounted or PathManager had no record
                // directory.
                if (uri == null) {
                    ToastUtil.show(R.string.create_video_file_failed);
                    return;
                } else {
                    saveRecordUri(uri.getPath());
                }
                if (editorType != null) {
                    if (editorType.equals("editor_video")) {
                        MobclickAgent.onEvent(context, "CLICK_EDITORCHOOSE_MAKE_VIDEO_RECORD");

                    } else if (editorType.equals("editor_photo")) {
                        MobclickAgent.onEvent(context, "CLICK_EDITORCHOOSE_MAKE_MUSIC_PHOTOS_RECORD");

                    } else if (editorType.equals("trim")) {
                        MobclickAgent.onEvent(context, "CLICK_EDITORCHOOSE_VIDEO_TRIM");
                    } else if (editorType.equals("mp3")) {
                        MobclickAgent.onEvent(context, "CLICK_EDITORCHOOSE_VIDEO_TO_MP3");
                    } else if (editorType.equals("compress")) {
                        MobclickAgent.onEvent(context, "CLICK_EDITORCHOOSE_VIDEO_COMPRESS");
                    }
                }
                Intent intent = new Intent();
                try {
                    // On screens whose shorter side is under 720 px, low-resolution mode is turned
                    // on before capturing, and clipChanged is set.
                    if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) < 720) {
                        FxLibUtil.enableLowResMode();
                        clipChanged = true;
                    }
                    /*
                        *点击拍摄照片按钮功能
                        */
                    if (v == takePhotoLayout) {
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written straight to the prepared file; request 1003 is
                        // handled in onActivityResult.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(intent, 1003);   //调用系统自带拍照功能

                        //若拍照动作完成，会调用被重写的onActivityResult函数

                        /*
                        *点击拍摄视频按钮功能
                        */
                    } else if (v == recordVideoLayout) {
                        // The single-clip flow uses the system recorder without an output file,
                        // under request 1002. Otherwise the in-app CameraActivity is used under
                        // request 2001, and it returns parallel lists of paths, filters and
                        // sounds.
                        if (bottomShow.equals("false")) {
                            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); //系统的视频拍摄
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivityForResult(intent, 1002);
                        } else {
                            if (CameraUtil.isCameraAvailable(context)) {
                                intent.setClass(context, CameraActivity.class);
                                startActivityForResult(intent, 2001); //跳转录制视频界面
                            } else {
                                ToastUtil.show(R.string.camera_util_no_camera_tip);
                            }
                        }
                        MobclickAgent.onEvent(context, "CLICK_SHOOT_BY_FILECHOOSER");

                        //若拍视频动作完成，会调用被重写的onActivityResult函数
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        recordVideoLayout.setOnClickListener(captureListener);
        takePhotoLayout.setOnClickListener(captureListener);
        filterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The popup is not opened while an ad covers the screen.
                if (filterPopup != null && !isFinishing()) {
                    if (VideoEditorApplication.isAdShowing(EditorChooseActivityNew.this)) {
                        return;
                    }
                    // Centres the popup under the filter view; for example, a 200 px view and a
                    // 160 px popup give an offset of 100 − 80 = 20 px.
                    int offset = v.getWidth() / 2 - filterPopup.getWidth() / 2;
                    try {
                        filterPopup.showAsDropDown(v, offset, 3);
                        filterArrow.setSelected(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backLayout.setOnClickListener(clickListener);

        folderListView = (ListView) findViewById(R.id.editor_list);
        folderListView.setOnItemClickListener(this);

        folderDetailView = findViewById(R.id.folder_detail);
        clipGridView = (GridView) findViewById(R.id.gridView2);
        clipGridView.setOnItemClickListener(this);

        storyBoardView.setMoveListener(storyBoardMoveListener);

        // Without the storyboard, the clip grid takes the whole space.
        if ("false".equals(bottomShow)) {

            storyBoardView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            clipGridView.setLayoutParams(params);
        }
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads the open folder's clips. The second argument 0 is only there so the task
                // sees two arguments and reads mediaFilter as its filter.
                switch (mediaFilter) {
                    case 0:
                        new FolderClipLoadTask("image").execute(mediaFilter, 0);
                        break;
                    case 1:
                        new FolderClipLoadTask("image/video").execute(mediaFilter, 0);
                        break;
                    case 2:
                        new FolderClipLoadTask("video").execute(mediaFilter, 0);
                        break;
                }
            }
        });
    }

    /**
     * In folder-list mode the refresh button is always hidden. An editorType other than the five
     * named here, or null, leaves the Next and capture buttons as the layout set them.
     */
    private void updateButtonVisibility() {

        refreshLayout.setVisibility(View.GONE);
        if (editorType != null) {
            if (editorType.equals("editor_video")) {
                nextButton.setVisibility(View.VISIBLE);
                recordVideoLayout.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.VISIBLE);
            } else if (editorType.equals("editor_photo")) {
                nextButton.setVisibility(View.VISIBLE);
                recordVideoLayout.setVisibility(View.GONE);
                takePhotoLayout.setVisibility(View.VISIBLE);
            } else if (editorType.equals("trim") || editorType.equals("mp3") || editorType.equals("compress")) {
                nextButton.setVisibility(View.GONE);
                recordVideoLayout.setVisibility(View.VISIBLE);
                takePhotoLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 创建新的拍摄
     */
    public Uri createCaptureUri(String type) {
        Uri result = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {  //调取系统API，检验存储部分的状态
            File recordDir = PathManager.getRecordDir();
            if (recordDir == null)
                return result;
            String path = recordDir.getPath();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMdd_HHmmss");
            String nowTimeStr = dateFormat.format(new Date());//时间
            File myCaptureFile = null; //初始化视频捕获文件
            if ("image".equals(type)) {
                myCaptureFile = new File(path + File.separator + "Camera"
                        + File.separator + "IMG_" + nowTimeStr + ".jpg");
            } else {
                myCaptureFile = new File(path + File.separator + "Camera"
                        + File.separator + "VID_" + nowTimeStr + ".mp4");
            }
            try {
                if (!myCaptureFile.getParentFile().exists()) {
                    // mkdir creates only the Camera folder itself, so the record directory must
                    // already exist.
                    myCaptureFile.getParentFile().mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Two captures in the same second get the same name; the older file is deleted so the
            // camera writes a fresh one.
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }
            //将文件转换成Uri
            result = Uri.fromFile(myCaptureFile);
        }
        return result;
    }

    /**
     * Lets another app pick a file; the result comes back under request 1001 and is added like a
     * grid tap.
     */
    private void startPickFromOtherApp() {
        Intent intent = new Intent();
        if (bottomShow.equals("false")) {
            intent.setType("video/*;");
        } else {
            intent.setType("video/*;image/*");
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1001);
    }

    /**
     * sort_by 0 orders folders by clip count, largest first; any other value orders them by name,
     * ascending. For counts 3 (lhs) and 7 (rhs) the comparator returns 7 − 3 = 4, so the larger
     * folder sorts first.
     */
    private void sortFolders(final int sort_by, List<FolderInfo> folders) {

        Collections.sort(folders, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return compareFolders((FolderInfo) o1, (FolderInfo) o2);
            }

            public int compareFolders(FolderInfo lhs, FolderInfo rhs) {
                int result = 1;
                if (sort_by == 0) {    //按文件个数排序
                    // A null rhs or missing field returns −1, putting lhs first; a null lhs
                    // against a valid rhs keeps the starting 1, so incomplete entries sink toward
                    // the end.
                    if (rhs == null || rhs.clips == null) {
                        result = -1;
                    } else if (lhs != null && lhs.clips != null) {
                        result = rhs.clips.size() - lhs.clips.size();
                    }
                } else {    //按名称排序
                    if (rhs == null || rhs.name == null) {
                        result = -1;
                    } else if (lhs != null && lhs.name != null) {
                        result = lhs.name.compareTo(rhs.name);
                    }
                }
                return result;
            }
        });
    }


    /**
     * 第一次具体查找并加载文件夹部分功能
     */
    public void setupFolderList() {
        // The footer is added before setAdapter because ListView needs footers in place before an
        // adapter is set.
        addManualSearchFooter();
        //加载记录所有文件夹部分内容
        folderAdapter = new FolderListAdapter(context);  //数据适配器，ListView可显示前记录数据
        folderListView.setAdapter(folderAdapter);  //设置ListView数据并显示
        // Reuses the folder list cached in MainActivity when it was loaded for the same loadType
        // and is not empty; otherwise a fresh query runs.
        if (MainActivity.lastLoadType != null && MainActivity.lastLoadType.equals(loadType) && MainActivity.folderList != null && MainActivity.folderList.size() > 0) {
            folderListView.setVisibility(View.VISIBLE);
            new Thread() {
                public void run() {

                    // Walks backwards so that removing inserted ad entries does not skip the next
                    // item, and clears the previous screen's selection marks. A restored recording
                    // keeps the list untouched, so its marks survive.
                    if (!recordExists) {    //移除之前插入的广告项，并清除各片段的选中状态
                        for (int i = MainActivity.folderList.size() - 1; i >= 0; i--) {
                            FolderInfo folderInfo = MainActivity.folderList.get(i);
                            if (folderInfo.folderType == -1) {
                                if (folderInfo.adFlag == 1) {
                                    MainActivity.folderList.remove(folderInfo);
                                }
                            } else {
                                List<ClipInfo> clips = folderInfo.clips;
                                for (ClipInfo clipInfo : clips) {
                                    if (clipInfo.selected > 0) {
                                        clipInfo.selected = 0;
                                    }
                                }

                            }
                        }
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The ad entry removed above is inserted again at a new random
                            // position when a native ad is due.
                            if (MainActivity.adType.equals("FACEBOOK")) {
                                if (showFacebookBanner) {
                                    insertFacebookAd();
                                }
                            }
                            folderAdapter.setFolders(MainActivity.folderList);
                        }
                    });
                }
            }.start();
        } else {
            loadFolderList(loadType, mediaFilter); //加载文件到文件夹
        }
    }

    /**
     * 在底部添加手动查找按钮部分
     */
    private void addManualSearchFooter() {
        //加载ListView底部按钮布局
        footerView = (ViewGroup) LayoutInflater.from(this).inflate(
                R.layout.choose_tail_layout, null
        );
        //设置按钮内容
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //重写单击事件
                MobclickAgent.onEvent(context, "CLICK_CLIP_SELECT_FROM_OTHER_APP");

                startPickFromOtherApp();    //调用
            }
        };

        footerView.findViewById(R.id.ln_choose_manual_search).setOnClickListener(
                listener);
        //设置按钮界面部分尺寸
        View footerSpace = footerView.findViewById(R.id.ln_choose_space);
        int spacerHeight = getResources().getDisplayMetrics().heightPixels / 4;
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, spacerHeight);
        footerSpace.setLayoutParams(params);

        folderListView.addFooterView(footerView);  //加载到ListView底部
    }


    // 加载文件夹列表
    private void loadFolderList(final String type, final int mediaType) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.create(this);
        }

        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (context != null && !isFinishing() && loadingDialog != null) {
            loadingDialog.show();
        }
        queryFolders(mediaType, new MaterialLoader.MaterialCallback() {
            @Override
            public void onSuccess(Object result) {
                // The callback runs on the query thread, so all view work is posted to uiHandler.
                List<FolderInfo> folders = (List<FolderInfo>) result;
                MainActivity.lastLoadType = type;
                MainActivity.folderList = folders;
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (footerView != null) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        if (MainActivity.adType.equals("FACEBOOK")) {
                            if (showFacebookBanner) {
                                insertFacebookAd();
                            }
                        }
                        folderAdapter.setFolders(MainActivity.folderList);
                        dismissLoading();
                    }
                });

            }


            @Override
            public void onFailed(String error) {
                LogUtil.e(logTag, " loadExtractClipDate 查询出错！");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Reloads the clips of the folder at selectedFolderIndex on a background thread and writes the
     * result back into the cached folder list.
     */
    private class FolderClipLoadTask extends AsyncTask<Integer, Object, List<ClipInfo>> {

        private long startTime;

        public FolderClipLoadTask(String type) {

            if (loadingDialog == null) {
                loadingDialog = LoadingDialogUtil.create(EditorChooseActivityNew.this);
            }
        }

        @Override
        protected List<ClipInfo> doInBackground(Integer... params) {
            return loadFolderClips(params);
        }


        @Override
        protected void onPostExecute(List<ClipInfo> result) {
            onLoaded(result);
        }

        @Override
        protected void onCancelled(List<ClipInfo> result) {
            onCancelledWithResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (context != null && !isFinishing() && loadingDialog != null) {
                loadingDialog.show();
            }

        }

        /**
         * Reads the filter code from the first argument only when two or more arguments are
         * passed; otherwise it queries with 0. Any exception is swallowed and gives a null result.
         */
        protected List<ClipInfo> loadFolderClips(
                Integer... filterArgs) {
            int clipsFilter = 0;
            if (filterArgs.length > 1) {
                clipsFilter = filterArgs[0];
            }
            startTime = System.currentTimeMillis();
            List<ClipInfo> clips = null;

            try {
                //保存所选择的文件路径与内容
                FolderInfo folderInfo = MainActivity.folderList.get(selectedFolderIndex); //选择的文件夹

                String folderName = folderInfo.name;  //指定文件夹名称
                String folderPath = folderInfo.path;   //指定文件夹路径名称

                int oldCount = 0;   //初始化文件个数
                if (folderInfo.clips != null) {
                    oldCount = folderInfo.clips.size();

                }
                //clips from MediaQuery
                List<FolderInfo> clipResults = MediaQuery.queryClips(context, clipsFilter, folderName, folderPath);

                //查询结果不为空，且数量不少于原有数量减20
                if (clipResults != null && clipResults.size() > 0 && clipResults.get(0).clips != null
                        && clipResults.get(0).clips.size() >= oldCount - 20) {
                    clips = clipResults.get(0).clips;
                    //对片段进行排序（包含图片和视频）
                    Collections.sort(clips, new ClipTimeComparator());
                    // In input mode, clips already in the project whose parent directory equals
                    // this folder's path are marked selected = 1, so the grid shows them as
                    // picked.
                    if (fromInput && mediaDatabase != null && mediaDatabase.getClipArray() != null
                            && mediaDatabase.getClipArray().size() > 0) {   //标记已加入的片段
                        for (MediaClip clip : mediaDatabase.getClipArray()) {
                            String path = clip.path;
                            String parentFolder = path.substring(0, path.lastIndexOf(File.separator));
                            if (folderPath.equals(parentFolder)) {
                                for (ClipInfo clipInfo : clips) {
                                    if (clipInfo.path.equals(clip.path)) {
                                        if (clipInfo.selected == 0) {
                                            clipInfo.selected = 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    LogUtil.debug(logTag, "query start time=="
                            + (System.currentTimeMillis() - startTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return clips;
        }

        protected void onLoaded(List<ClipInfo> result) {
            //查找完成后，关闭loading
            dismissLoading();
            // 若查找到了文件及文件信息
            if (result != null && result.size() > 0) {
                //保存所有文件部分内容
                if (MainActivity.folderList != null && selectedFolderIndex < MainActivity.folderList.size()) {
                    MainActivity.folderList.get(selectedFolderIndex).clips = result; //将所有内容保存在对应文件夹当中
                }
                // The grid is refreshed only while the folder detail view is showing.
                if (clipAdapter != null && folderDetailView.getVisibility() == View.VISIBLE) {
                    clipAdapter.setClips(result); //将文件内容设置到片段适配器中
                }
            } else {
                LogUtil.debug(logTag, "查询出错！");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissLoading();
        }

        /**
         * Handles cancellation that carries a result; either way the loading dialog is closed.
         */
        protected void onCancelledWithResult(List<ClipInfo> result) {
            super.onCancelled(result);
            dismissLoading();

        }
    }

    // loading
    private void dismissLoading() {
        if (loadingDialog != null && context != null && !isFinishing()
                && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();

                if (folderListView != null) {
                    if (folderListView.getVisibility() == View.GONE) {
                        folderListView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Query folders from MediaStore.
     *
     * @param mediaFilter media needed, video, photo or both
     */
    public void queryFolders(final int mediaFilter, final MaterialLoader.MaterialCallback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = System.currentTimeMillis();
                    List<FolderInfo> folders = MediaQuery.queryFolders(context, mediaFilter);

                    LogUtil.debug(logTag,
                            "query start time==" + (System.currentTimeMillis() - startTime));
                    long sortStart = System.currentTimeMillis();

                    int sortType = PrefsHelper.getSortType(EditorChooseActivityNew.this);
                    sortFolders(sortType, folders);
                    LogUtil.debug(logTag, "sort first ==" + (System.currentTimeMillis() - sortStart));
                    if (folders != null) {
                        callback.onSuccess(folders);
                    } else {
                        callback.onFailed("ERROR");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.onFailed("ERROR");
                }
            }
        }).start();
    }


    private void prepareNativeAd() {

    }


    private void loadAdmobBanner() {

    }

    /**
     * When a native ad is loaded, inserts a placeholder FolderInfo (adFlag 1, folderType −1) at a
     * random index from 1 upward, so the first folder stays on top. For 3 folders the index is 1
     * to 3, and 3 appends at the end; for more than 3 it is 1 to 4. Without an ad, the screen
     * switches to the AdMob path instead.
     */
    public void insertFacebookAd() {
        if (FaceBookNativeAdForEditorChoose.getInstace().material != null
                && FaceBookNativeAdForEditorChoose.getInstace().getNextNativeAd() != null) {
            prepareNativeAd();
            if (MainActivity.folderList.size() >= 1) {
                // 在文件夹列表中随机位置插入一个广告项
                int index;
                if (MainActivity.folderList.size() <= 3) {
                    index = (int) (Math.random() * MainActivity.folderList.size()) + 1;
                } else {
                    index = (int) (Math.random() * (5 - 1)) + 1;
                }
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.adFlag = 1;
                folderInfo.folderType = -1;
                MainActivity.folderList.add(index, folderInfo);
            }
        } else {
            showAdmobBanner = true;
            showFacebookBanner = false;
            loadAdmobBanner();
        }
    }


    /**
     * 点击文件夹以后，显示文件夹的内容，如视频文件夹显示该文件夹下的所有视频
     *
     * @param folderInfo 文件内容集合
     */
    public void showFolderDetail(FolderInfo folderInfo) {
        titleView.setVisibility(View.VISIBLE);    //显示文件名称
        titleView.setText(folderInfo.name);       //将文件名称赋值给相关控件
        folderListView.setVisibility(View.GONE);        //关闭文件列表页面
        if (filterFixed) {
            filterLayout.setVisibility(View.INVISIBLE); //关闭过滤器功能
        } else {
            filterLayout.setVisibility(View.INVISIBLE);
        }
        folderDetailView.setVisibility(View.VISIBLE);   //显示文件内容页面
        clipAdapter = new ClipGridAdapter(context, folderInfo);  //片段适配器加载
        clipGridView.setAdapter(clipAdapter);
        takePhotoLayout.setVisibility(View.GONE);
        recordVideoLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        // 获得缩略图尺寸与间距
        thumbnailSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size
        );
        thumbnailSpacing = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_spacing
        );
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so delayed tip runnables that fire after a pause skip their popup;
        // onWindowFocusChanged sets it again.
        resumed = false;
        MobclickAgent.onPause(this);
    }

    /**
     * 拍摄照片、录制视频或从其他应用选择后返回
     *
     * @param requestCode 请求码
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every request except 2001 lands here when no data Uri is returned; only 1002 and 1003
        // act on it, and a cancelled capture leaves a path that the ChannelUtil.isVideoPath check
        // can reject.
        if (2001 != requestCode && (data == null || data.getData() == null)) {
            if (requestCode == 1002 || requestCode == 1003) {
                String path = getRecordPath();
                /* 系统自带录制后没有带回数据，使用预先生成的路径。若文件无效，直接不用添加了 */
                if (ChannelUtil.isVideoPath(path)) {
                    synchronized (VideoEditorApplication.getInstance()) {
                        if (mediaDatabase != null) {
                            // The path is added only if it is not already in the project, so a
                            // capture restored in onCreate is not added twice.
                            boolean isNew = true;
                            ArrayList<MediaClip> list = mediaDatabase.getClipArray();   //存储数据信息的 list 集合
                            if (list != null && list.size() > 0) {
                                for (MediaClip clip : list) {
                                    if (clip.path.equals(path)) {
                                        isNew = false;
                                        break;
                                    }
                                }
                            }
                            if (isNew) {
                                clipChanged = true;
                                addClipFromPath(path);  //将视频或图片存入mediaDatabase
                            } else {
                                storyBoardView.setData(mediaDatabase.getClipArray()); //更新底部滚动条
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 1001) {
            ClipInfo clipInfo = new ClipInfo();
            String clipPath = ChannelUtil.getPathFromUri(context, data.getData());
            // The path must contain a separator; the name is the part after the last one, so
            // "/a/b/c.mp4" gives "c.mp4".
            if (!TextUtils.isEmpty(clipPath) && clipPath.indexOf(File.separator) >= 0) {
                clipInfo.path = clipPath;
                clipInfo.name = clipPath.substring(clipPath.lastIndexOf(File.separator) + 1,
                        clipPath.length());
                onClipItemSelected(clipInfo);
                clipChanged = true;
            }
        } else if (requestCode != 1002 && requestCode != 1003) {
            if (resultCode != RESULT_CANCELED) {
                Bundle bundle = data.getExtras();
                List<String> listCaptureData = bundle.getStringArrayList("capture_data_path");
                List<Integer> listFilterData = bundle.getIntegerArrayList("capture_data_filter");
                List<SoundEntity> listSoundEntity = (List<SoundEntity>) bundle.getSerializable("capture_data_sound");
                for (int i = 0; i < listCaptureData.size(); i++) {
                    String path = listCaptureData.get(i);
                    MediaClip mediaClip = mediaDatabase.addClipEntity(path);
                    if (mediaClip != null) {
                        attachFilter(mediaClip, listFilterData.get(i));
                        attachCameraAudio(mediaClip, listSoundEntity.get(i));
                    }
                }
                storyBoardView.setData(mediaDatabase.getClipArray());
                if (listCaptureData.size() > 0) {
                    MainActivity.hasNewClips = true;
                    MainActivity.lastLoadType = "";
                }
            }
        } else if (data.getData() != null) {
            String path = ChannelUtil.getPathFromUri(context, data.getData()); //路径部分
            // The returned Uri's path replaces the prepared capture path.
            saveRecordUri(path);
            if (requestCode == 1003) {
                if (data.getExtras() == null) {
                    return;
                }
                //将拍照返回的图片保存到文件
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(path);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (ChannelUtil.isVideoPath(path)) {
                addClipFromPath(path);
                clipChanged = true;
            }
        }
    }

    /**
     * A null sound leaves both the clip and the project flag untouched; a non-null one sets the
     * clip's videoSound and the project's isCameraAudio.
     */
    private void attachCameraAudio(MediaClip mediaClip, SoundEntity soundEntity) {
        if (soundEntity != null) {
            mediaClip.videoSound = soundEntity;
            mediaDatabase.isCameraAudio = true;
        }
    }

    /**
     * Applies the camera-chosen filter, whose id FilterIdUtil looks up by the same index, over
     * fixed start and end times.
     */
    private void attachFilter(MediaClip mediaClip, int filterIndex) {
        FxFilterInfo filterInfo = new FxFilterInfo();
        filterInfo.index = filterIndex;
        filterInfo.startTime = 0.0F;
        filterInfo.endTime = 1E10F;
        filterInfo.filterId = FilterIdUtil.getFilterIdAt(filterIndex);
        mediaClip.setFxFilter(filterInfo);

    }

    /**
     * 将指定路径的文件加入片段
     *
     * @param path 地址信息
     */
    private void addClipFromPath(String path) {
        //The path is in the form "content://..."
        if (path.startsWith("content")) {
            Uri uri = Uri.parse(path);
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            //以游标方式返回所有数据信息
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            //没有找到文件信息时直接返回
            if (0 == cursor.getCount() || 0 == cursor.getColumnCount()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            cursor.moveToFirst();
            String realPath = cursor.getString(columnIndex);    //地址
            cursor.close();
            LogUtil.debug("VIDEOEDIT", "record video path: " + path);
            LogUtil.debug("VIDEOEDIT", "real video path: " + realPath);
            path = realPath;
        }
        new ClipImporter(this, new File(path));
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.path = path;
        // The clip name is the text after the last separator; the path then goes through the same
        // selection logic as a grid tap.
        clipInfo.name = path.substring(path.lastIndexOf(File.separator) + 1,
                path.length());
        onClipItemSelected(clipInfo);
    }


    /**
     * 按键处理：返回键交给系统，菜单键弹出排序窗口
     *
     * @param keyCode 键
     * @param event   点击执行动作
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyProcessed = false;    //判断按键是否执行
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            isKeyProcessed = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (folderDetailView.getVisibility() != View.VISIBLE) {
                showSortDialog();
            }
        }
        return isKeyProcessed;
    }

    @Override
    public void onBackPressed() {
        // Checked in order: close an open draft dialog; leave folder detail; outside input mode,
        // say the draft is saved, open MyStudioActivity and close EditorActivity; in input mode
        // with clips, ask whether to save; otherwise just finish.
        if (draftDialog != null && draftDialog.isShowing() && !isFinishing()
                && !VideoEditorApplication.isAdShowing(EditorChooseActivityNew.this)) {    //关闭退出草稿对话框
            draftDialog.dismiss();
        } else if (folderDetailView.getVisibility() == View.VISIBLE) {
            resetFolderView(false);
        } else if (!fromInput) {
            ToastUtil.show(R.string.draft_saved, -1, 0);
            Intent intent = new Intent(context, MyStudioActivity.class);
            intent.putExtra("REQUEST_CODE", 1);
            startActivity(intent);
            if (EditorActivity.instance != null) {
                EditorActivity.instance.finish();
            }
            finish();
        } else if (mediaDatabase != null && mediaDatabase.getClipArray() != null
                && mediaDatabase.getClipArray().size() > 0) {
            draftDialog = DialogUtil.showConfirmDialog(context,
                    getString(R.string.draft_save_tipe), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null && !isFinishing() && loadingDialog != null) {
                                loadingDialog.show();
                            }
                            ToastUtil.show(R.string.draft_saved, -1, 0);
                            // The draft is saved off the UI thread; message 1 then closes the
                            // loading dialog and opens MyStudioActivity.
                            new Thread() {
                                public void run() {
                                    VideoEditorApplication.getInstance().getDraftBoxHandler().prepare();
                                    VideoEditorApplication.getInstance().getDraftBoxHandler().saveDraft(mediaDatabase, true);
                                    uiHandler.sendEmptyMessage(1);
                                }
                            }.start();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discarding returns to MainActivity only when the entry flag is
                            // "false"; otherwise it just finishes.
                            if (PrefsHelper.getEntryFlag(context)
                                    .equals("false")) {
                                Intent intent = new Intent();
                                intent.setClass(context, MainActivity.class);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }, new OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                draftDialog.dismiss();
                            }
                            return false;
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * 按菜单键弹出排序窗口
     */
    private void showSortDialog() {
        OnCheckedChangeListener listener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_0:
                        PrefsHelper.setSortType(EditorChooseActivityNew.this, 0);
                        break;
                    case R.id.rb_1:
                        PrefsHelper.setSortType(EditorChooseActivityNew.this, 1);
                        break;
                }
                int sortType = PrefsHelper.getSortType(EditorChooseActivityNew.this);
                switch (sortType) {
                    case 0:
                    case 1:
                        sortFolders(sortType, MainActivity.folderList);
                        folderAdapter.setFolders(MainActivity.folderList);
                        break;
                }
            }
        };
        DialogUtil.showSingleChoiceDialog(
                this, getString(R.string.sort_method),
                new String[]{getString(R.string.choose_menu_text_0), getString(R.string.choose_menu_text_1)},
                PrefsHelper.getSortType(this),
                listener
        );
    }

    /**
     * firstSetup true leaves the folder list visibility alone. false, used when leaving folder
     * detail, shows it again. The filter and capture buttons are restored from
     * filterFixed and editorType.
     */
    private void resetFolderView(boolean firstSetup) {
        titleView.setText(R.string.chooseclip);
        // The title shows for the single-type filters 0 and 2 and is hidden for 1, where the
        // filter label takes its place, matching onCreate.
        switch (mediaFilter) {
            case 0:
                titleView.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setVisibility(View.VISIBLE);
                break;
        }
        if (!firstSetup) {
            folderListView.setVisibility(View.VISIBLE);
        }
        if (filterFixed) {
            filterLayout.setVisibility(View.INVISIBLE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
        updateButtonVisibility();

        folderDetailView.setVisibility(View.GONE);
    }


    /**
     * Adds the default theme and audio before opening EditorActivity. For a photo project the
     * default track spans the project's total duration if its file exists; if not, a download is
     * scheduled and no music is added. For other load types, camera clip audio is added instead.
     */
    private void startEditorWithTheme(boolean off) {
        mediaDatabase.addThemeDefault(off, 0, loadType);

        mediaDatabase.videoMode = -1;
        //添加默认音乐
        if (loadType.equals("image")) {
            Map<String, String> map = (Map<String, String>) VideoEditorApplication.getMusicMap().get("music_new_york_love.aac");
            if (map != null) {
                String fileName = map.get("fileName");
                String filePath = PathManager.getMusicDir() + fileName;
                File musicFile = new File(filePath);
                if (musicFile.exists()) {
                    int musicTime = Integer.parseInt(map.get("duration"));
                    int musicDuration = mediaDatabase.getTotalDuration();
                    mediaDatabase.addClipAudio(map.get("musicName"), filePath, 0, musicTime,
                            musicTime, true, 0, musicDuration, false, true
                    );
                } else {
                    PrefsHelper.setDownloadPending(context, false, DeviceUtil.getDownloadUrl(context));
                    VideoEditorApplication app = ((VideoEditorApplication) getApplicationContext());
                    app.startDownload(true, false);
                }
            }
        } else {
            mediaDatabase.addCameraClipAudio();
        }
        // Like Next, the launch waits until isPrcVideoRel is 0, polling every 250 ms on the UI
        // thread; only the first clip's path goes into the playlist extra.
        if (mediaDatabase.isPrcVideoRel == 0) {
            Intent intent = new Intent(context, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("load_type", loadType);
            bundle.putString("editor_type", editorType);
            bundle.putInt("apply_new_theme_id", applyThemeId);
            bundle.putSerializable("serializableImgData", mediaDatabase);
            intent.putExtras(bundle);
            ArrayList<String> pathArray = new ArrayList<String>();
            if (mediaDatabase.getClipArray().size() > 0) {
                pathArray.add(mediaDatabase.getClipArray().get(0).path);
            }
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", pathArray);
            intent.putExtra("is_from_editor_choose", true);
            startActivity(intent);
            finish();
        } else {
            waitCount = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mediaDatabase.isPrcVideoRel == 0) {
                        //isPrcVideoRel为0时跳转EditorActivity
                        uiHandler.post(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(context, EditorActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("load_type", loadType);
                                bundle.putString("editor_type", editorType);
                                bundle.putInt("apply_new_theme_id", applyThemeId);
                                bundle.putSerializable("serializableImgData", mediaDatabase);
                                intent.putExtras(bundle);
                                ArrayList<String> pathArray = new ArrayList<String>();
                                if (mediaDatabase.getClipArray().size() > 0) {
                                    pathArray.add(mediaDatabase.getClipArray().get(0).path);
                                }
                                intent.putExtra("selected", 0);
                                intent.putExtra("playlist", pathArray);
                                intent.putExtra("is_from_editor_choose", true);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        waitCount++;
                        uiHandler.postDelayed(this, 250);
                        if (waitCount == 2) {
                            showLoadingToast();
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * Posts through uiHandler, so it is safe to call from the polling runnable or any background
     * thread.
     */
    public void showLoadingToast() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
               ToastUtil.show(R.string.loading);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (folderAdapter != null) {
            folderAdapter.release();
        }
        if (clipAdapter != null) {
            clipAdapter.release();
        }
    }

    /**
     * resumed is set on every focus change, whether focus is gained or lost. The filter tip is
     * shown at most once per instance, and only when preferences allow it and the filter is
     * visible and not fixed; the state is checked again once the delay has passed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        resumed = true;
        if (PrefsHelper.shouldShowFilterTip(this)
                && filterLayout.getVisibility() == View.VISIBLE
                && !filterTipShown
                && !filterFixed) {
            filterLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && resumed) {
                        filterTipShown = true;
                        PopupTipUtil.show(
                                EditorChooseActivityNew.this,
                                filterLayout,
                                R.string.popup_filter_file_type_tips,
                                0,
                                0,
                                1
                        );
                    }
                }
            }, popupDelayTime);
        }
    }


    /**
     * 点击文件夹列表或片段列表中的条目
     *
     * @param adapterView 适配器
     * @param v           ContainerView 视图
     * @param position    被点击元素的位置
     * @param id          被点击文件的id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Both lists share this listener and are told apart by view id.
        switch (adapterView.getId()) {
            case R.id.editor_list:  //点击文件夹
                // The footer's position equals the folder count, so this bound check ignores taps
                // on it.
                if (position < MainActivity.folderList.size()) {
                    currentFolder = MainActivity.folderList.get(position);
                    showFolderDetail(currentFolder);    //展示具体文件内容部分
                    selectedFolderIndex = position; //保存选中的文件夹位置
                }
                break;
            case R.id.gridView2:
                if (position < 0) {
                    return;
                }

                if (mediaDatabase == null) {
                    return;
                }

                // Once a trim or compress launch has started, later taps are dropped.
                if (navigating) {
                    return;
                }

                clipChanged = true;
                ClipInfo clip = clipAdapter.getClip(position);

                if (clip != null) {
                    onClipItemSelected(clip);   //点击文件夹中具体的文件
                }
                break;
        }
    }

    /**
     * 点击文件夹中的文件后，根据编辑类型跳转到对应页面，或加入底部StoryBoard
     *
     * @param clipInfo 文件的信息
     */
    private void onClipItemSelected(ClipInfo clipInfo) {
        if (bottomShow.equals("false")) {
            boolean supportedFormat = SystemUtility.isSupVideoFormatPont(clipInfo.name);
            int[] result = null;    //视频宽高等信息，见Tools
            //视频格式判断部分
            if (supportedFormat) {
                boolean videoSizeOk = DeviceUtil.isVideoSizeOk(clipInfo.path);
                if (!videoSizeOk) {
                    ToastUtil.show(R.string.too_big_video, -1, 1);
                    MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL", "VIDEO_IS_SUPPORTED_OR_NOTBMP_EDITORCHOOSE");
                    return;
                }
                Tools.init();
                result = Tools.getVideoRealWidthHeight(clipInfo.path);
                if (result[0] * result[1] > (FxConfig.maxWidth + 8) * (FxConfig.maxHeight + 8)) {
                    ToastUtil.show(R.string.too_big_video, -1, 1);
                    MobclickAgent.onEvent(context, "TRIM_ACTIVITY_ACTION_VIEW_FAIL", "TOO_BIG_VIDEO_EDITORCHOOSE");
                    return;
                }
                if (!VideoEditorApplication.isProUser() && Math.min(result[0], result[1]) > FxConfig.maxShortSide) {
                    show4kProDialog();
                    return;
                }
            }
            if (editorType.equals("trim")) {
                if (!supportedFormat) {
                    ToastUtil.show(R.string.unregnizeformat, -1, 1);
                } else {
                    navigating = true;
                    Intent intent = new Intent(context, TrimActivity.class);
                    ArrayList<String> pathArray = new ArrayList<String>();
                    pathArray.add(clipInfo.path);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", pathArray);
                    intent.putExtra("name", clipInfo.name);
                    intent.putExtra("path", clipInfo.path);
                    startActivity(intent);
                    finish();
                }

            } else if (editorType.equals("mp3")) {
                if (!supportedFormat) {
                    ToastUtil.show(R.string.unregnizeformat, -1, 1);
                } else {
                    // result is null when the format check failed earlier; here it is filled for
                    // the audio check, and index 4 being 0 shows the mp4_noaudio_notsupport
                    // message.
                    if (result == null) {
                        Tools.init();
                        result = Tools.getVideoRealWidthHeight(clipInfo.path);
                    }
                    if (result[4] == 0) {
                        ToastUtil.show(R.string.mp4_noaudio_notsupport, -1, 1);
                    } else {
                        navigating = true;
                        Intent intent = new Intent(context, TrimActivity.class);
                        ArrayList<String> pathArray = new ArrayList<String>();
                        pathArray.add(clipInfo.path);
                        intent.putExtra("editor_type", editorType);
                        intent.putExtra("selected", 0);
                        intent.putExtra("playlist", pathArray);
                        intent.putExtra("name", clipInfo.name);
                        intent.putExtra("path", clipInfo.path);
                        intent.putExtra("trimaudio", 1);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if (editorType.equals("shot")) {
                Intent intent = new Intent(context, ScreenshotActivity.class);
                ArrayList<String> pathArray = new ArrayList<String>();
                pathArray.add(clipInfo.path);
                intent.putExtra("selected", 0);
                intent.putExtra("playlist", pathArray);
                startActivity(intent);
                finish();
            } else if (editorType.equals("compress")) {
                if (!supportedFormat) {
                    ToastUtil.show(R.string.unregnizeformat, -1, 1);
                } else {
                    navigating = true;
                    Intent intent = new Intent(context, TrimActivity.class);
                    ArrayList<String> pathArray = new ArrayList<String>();
                    pathArray.add(clipInfo.path);
                    intent.putExtra("editor_type", editorType);
                    intent.putExtra("selected", 0);
                    intent.putExtra("playlist", pathArray);
                    intent.putExtra("name", clipInfo.name);
                    intent.putExtra("path", clipInfo.path);
                    startActivity(intent);
                    finish();
                }
            } else {
                // addClip codes 1 to 4 each show a toast and keep the user on this screen; any
                // other code opens EditorActivity with just this clip.
                int addResult = mediaDatabase.addClip(clipInfo.path);
                if (addResult == 1) {
                    ToastUtil.show(R.string.too_big_video, -1, 1);
                } else if (addResult == 2) {
                    ToastUtil.show(R.string.unregnizeformat, -1, 1);
                } else if (addResult == 3) {
                    ToastUtil.show(R.string.mp4_noaudio_notsupport, -1, 1);
                } else if (addResult == 4) {
                    ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                } else {
                    Intent intent = new Intent(context, EditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("load_type", loadType);
                    bundle.putString("editor_type", editorType);
                    bundle.putInt("apply_new_theme_id", applyThemeId);
                    bundle.putSerializable("serializableImgData", mediaDatabase);
                    intent.putExtras(bundle);
                    intent.putExtra("selected", 0);
                    intent.putExtra("isone_clip", "true");
                    startActivity(intent);
                    finish();
                }
            }
        }
        //显示底部StoryBoardView时，加入或移除片段
        else {
            toggleClip(clipInfo);
        }
    }

    /**
     * 点击加入底部StoryBoardView部分
     *
     * @param clip 被点击图片对应的文件内容信息
     */
    private void toggleClip(ClipInfo clip) {
        if (clip == null) {
            return;
        }
        int addResult = 0;
        if (clip.selected == 0) {
            addResult = mediaDatabase.addClip(clip.path, loadType);
            if (addResult == 1) {
                ToastUtil.show(getResources().getString(R.string.too_big_video), -1, 1);
                return;
            } else if (addResult == 2) {
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
                return;
            } else if (addResult == 3) {
                ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
                return;
            } else if (addResult == 4) {
                ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                return;
            } else if (addResult == 5) {
                // Code 5 shows a message only when loadType is "image" or "video"; for other types
                // it returns silently.
                if ("image".equals(loadType)) {
                    ToastUtil.show(R.string.add_video_format, -1, 1);
                } else if ("video".equals(loadType)) {
                    ToastUtil.show(R.string.add_video_format, -1, 1);
                }
                return;
            } else if (addResult == 6) {
                show4kProDialog();
                return;
            }


            clip.selected++;
            // Only clips with a positive duration (videos) copy the duration of the MediaClip just
            // appended at the end of the project.
            if (clip.duration > 0) {
                clip.duration = mediaDatabase.getClipArray().get(mediaDatabase.getClipArray().size() - 1).duration;
            }
            storyBoardView.setData(mediaDatabase.getClipArray());
            if (!clipTipShown) {
                clipTipShown = true;
                if (PrefsHelper.shouldShowClipTip(this)) {
                    storyBoardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing() && resumed) {
                                PopupTipUtil.show(
                                        EditorChooseActivityNew.this,
                                        storyBoardView,
                                        R.string.long_touch_to_move_position,
                                        0,
                                        10,
                                        0
                                );
                            }
                        }
                    }, getResources().getInteger(R.integer.popup_delay_time));
                }
            }
        } else {
            clip.selected = 0;
            mediaDatabase.deleteClip(clip.path);
            storyBoardView.setData(mediaDatabase.getClipArray());
        }    //底部StoryBoard移除了对应片段
        if (clipAdapter != null) {
            clipAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called when the storyboard deletes a clip. It finds the folder holding the clip and lowers
     * that ClipInfo's selected count, so the grid mark matches. clipAdapter is non-null only after
     * a folder has been opened, which also means currentFolder is set.
     */
    @Override
    public void onClipRemoved(MediaClip clip) {
        clipChanged = true;
        if (mediaDatabase != null) {
            mediaDatabase.updateIndex();
        }
        if (clipAdapter == null || clip == null || clip.path == null) {
            return;
        }
        // The parent directory of the clip; "/sdcard/DCIM/Camera/a.mp4" gives
        // "/sdcard/DCIM/Camera".
        String folderPath = clip.path.substring(0, clip.path.lastIndexOf(File.separator));

        boolean update = false;
        FolderInfo pathMatch = null;
        FolderInfo nameMatch = null;
        for (FolderInfo folderInfo : folderAdapter.getFolders()) {
            if (folderInfo.folderType != -1) {    //跳过广告项
                try {
                    // An exact path match wins and stops the search; otherwise the last folder
                    // whose name ends the parent path is kept as a fallback.
                    if (folderInfo.path.equals(folderPath)) {
                        pathMatch = folderInfo;
                        break;
                    } else if (folderPath.endsWith(folderInfo.name)) {
                        nameMatch = folderInfo;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (pathMatch != null) {
            for (ClipInfo clipInfo : pathMatch.clips) {
                if (clipInfo.path.equals(clip.path)) {
                    if (clipInfo.selected > 0) {
                        clipInfo.selected--;
                    }
                    update = true;
                    break;
                }
            }
            if (update) {
                // The grid is refreshed only when the changed folder is the one currently open.
                if (pathMatch.key.equals(currentFolder.key)) {
                    clipAdapter.notifyDataSetChanged();
                }
            }
        }
        if (!update && nameMatch != null) {
            for (ClipInfo clipInfo : nameMatch.clips) {
                if (clipInfo.path.equals(clip.path)) {
                    if (clipInfo.selected > 0) {
                        clipInfo.selected--;
                    }
                    update = true;
                    break;
                }
            }
            if (update) {
                if (nameMatch.key.equals(currentFolder.key)) {
                    clipAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Shows the pro upgrade prompt; the extra 1080p line appears only when FxConfig.supports1080p
     * is set. The OK button opens the pro page with percent-encoded referral parameters.
     */
    public void showProDialog() {
        String buyText = getString(R.string.setting_purchase);
        // The extra content line appears only when FxConfig.supports1080p is set.
        Dialog dialog = DialogUtil.showConfirmDialog(this,
                getString(R.string.app_pro_version),
                getString(R.string.buy_pro_tip_content_new) + (FxConfig.supports1080p ? getString(R.string.buy_pro_tip_content_new_2) : "") + getString(R.string.buy_pro_tip_content_new_water),
                true,
                false,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "EDITORCHOOSE_CLICK_PRO_BUY");
                        String refer = "utm_source%3Dselectbanner%26utm_medium%3Dbanner";
                        VideoEditorApplication.openProPage(context, refer);
                    }
                },
                null);

        Button buyButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        buyButton.setText(buyText);

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));

    }

    /**
     * Shown when a non-pro user picks a video whose short side exceeds FxConfig.maxShortSide, or
     * when addClip returns code 6.
     */
    public void show4kProDialog() {
        MobclickAgent.onEvent(context, "EDITORCHOOSE_4KVIDEO_PRO_CLICK");
        String buyText = getString(R.string.setting_purchase);
        Dialog dialog = DialogUtil.showConfirmDialog(this,
                getString(R.string.choose_4k_buypro_title),
                getString(R.string.choose_4k_buypro_content),
                true,
                false,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "EDITORCHOOSE_4KVIDEO_PRO_BUY");
                        String refer = "utm_source%3D4kbanner%26utm_medium%3Dbanner";
                        VideoEditorApplication.openProPage(context, refer);
                    }
                },
                null);

        Button buyButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        buyButton.setText(buyText);

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));

    }

    /**
     * Fills bannerLayout with the big banner layout, replacing whatever it held; both the close
     * label and the app icon open the pro dialog. The activity field must be set before setup is
     * called.
     */
    class BannerHost {
        ViewGroup container;
        TextView tvClose;
        ImageView appIcon;
        EditorChooseActivityNew activity;

        void setup() {
            if (activity.context != null) {

                activity.bannerLayout.removeAllViews();
                container = activity.bannerLayout;
                Context context = container.getContext();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.banner_item_big, container, true);
                tvClose = (TextView) container.findViewById(R.id.tv_ad_close);
                appIcon = (ImageView) container.findViewById(R.id.iv_app_icon2);

                //点击关闭广告或图标时弹出购买专业版对话框
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity.context, "EDITORCHOOSE_CLICK_CLOSE_BANNER");
                        activity.showProDialog();
                        activity.overridePendingTransition(R.anim.anim_scale_alpha_in,
                                R.anim.anim_zoom_out);
                    }
                });

                appIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity.context, "EDITORCHOOSE_CLICK_CLOSE_BANNER");
                        activity.showProDialog();
                        activity.overridePendingTransition(R.anim.anim_scale_alpha_in,
                                R.anim.anim_zoom_out);
                    }
                });

            }
        }
    }

    public void loadFacebookAds() {
    }
}
