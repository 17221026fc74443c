/*
 * Builds and runs the settings screen: onCreate reads the UMENG_CHANNEL manifest meta-data and
 * then calls initViews. initViews looks up every row, sets what is visible from the version type,
 * locale, channel and build flags, and attaches the click handlers. Most option rows share one
 * listener. It stores a mode in the static settingMode and opens showSettingOptionDialog, whose
 * radio callback reads settingMode again to pick which preference to write through PrefsHelper;
 * some modes also update FxConfig or the application's storage paths. Other rows start activities,
 * share intents, store pages or dialogs directly. A receiver is registered in onResume and removed
 * in onPause, and it finishes the screen when the language broadcast arrives, which the language
 * option itself sends.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.videostar.maker.star.R;
import com.obsavel.debug.DebugInfoUtil;
import com.obsavel.videoeditor.AdPreferences;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ChangelogAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.tool.CustomDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.LanguageUtil;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.obsavel.videoeditor.util.ChannelUtil;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.DialogUtil;

import java.util.ArrayList;
import java.util.Locale;

import hl.productor.fxlib.FxConfig;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * The activity is also the click listener for the eight social follow buttons, which initViews
 * wires to this and which onClick at the end tells apart by view id.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
    /**
     * settingMode is static, so every instance shares it and it outlives this activity within the
     * process. optionRowListener writes it before showSettingOptionDialog runs. The radio listener
     * reads it again when a choice is checked, so it must still hold the mode the open dialog was
     * built for. The starting value 1 is modeEditor.
     */
    private static int settingMode = 1;
    /**
     * Log tag passed to LogUtil.debug by the changelog row handler.
     */
    final String tag = "SettingActivity";
    private RelativeLayout backLayout;
    private TextView titleText;
    TextView statusText = null;
    private LinearLayout exportModeLayout;
    private LinearLayout pathLayout;
    private LinearLayout languageLayout;
    private RelativeLayout updateLayout;
    private LinearLayout rateLayout;
    private LinearLayout evaluateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout guideLayout;
    private LinearLayout tipsLayout;
    private LinearLayout helpLayout;
    private LinearLayout termsPrivacyLayout;
    private LinearLayout changelogLayout;
    private LinearLayout sendAppLayout;
    private RelativeLayout pushLayout;
    private LinearLayout watermarkLayout;
    private LinearLayout videoBackgroundLayout;
    private LinearLayout groupBuyLayout;
    private LinearLayout buyProbetaLayout;
    private LinearLayout wipeoffWatermarkLayout;
    private LinearLayout shuffleLayout;
    private TextView probetaText;
    private LinearLayout squareModeLayout;
    private LinearLayout editorLayout;
    private LinearLayout editGuideLayout;
    private ImageView updateBadge;
    private SwitchButton pushSwitch;
    boolean enabled = false;
    private TextView qualitySubtitleText;
    private TextView exportSubtitleText;
    private Context context;
    private Button colorEggButton;
    private long lastTapTime = 0L;
    /**
     * Export-quality indices; they follow the order of the four export_mode strings that both the
     * quality subtitle and the quality dialog index with the stored value, so 0 is manual and 3 is
     * 1080p.
     */
    final int modeManual = 0;
    final int modeFast = 1;
    final int modeHd = 2;
    final int mode1080p = 3;
    /**
     * Filled from the manifest meta-data in onCreate before initViews runs, because initViews
     * compares it with CHUANYIN at its end to hide the purchase rows for that channel.
     */
    String umengChannel;
    /**
     * Version state chosen in initViews: 1 free, 2 old pro, 3 pro, and 0 when none of the three
     * checks matches; the buy row passes it to showBuyDialog, which only builds text for 1 and 2.
     */
    int vipState = 0;
    /**
     * Created in onCreate and handed to AdTrafficControl by the test dialog buttons, so it is
     * bound to the main thread's looper.
     */
    private Handler handler;
    /**
     * Values for settingMode. Each is a final int with a constant initializer, which makes it a
     * constant expression that the switch statements in optionRowListener and
     * showSettingOptionDialog can use as case labels.
     */
    public final int modeEditor = 1;
    public final int modePath = 2;
    public final int modeLanguage = 3;
    public final int modePush = 4;
    public final int modeSquare = 5;
    public final int modeWatermark = 6;
    public final int modeBackground = 7;
    public final int modeExport = 8;
    /**
     * Two sets of follow buttons: the first three are shown outside zh-CN and the QQ, WeChat, Sina
     * and Youku ones only for zh-CN, while YouTube is hidden in both cases near the end of
     * initViews.
     */
    private Button followFacebookButton;
    private Button followTwitterButton;
    private Button followInstagramButton;
    private Button followYoutubeButton;
    private Button followQqButton;
    private Button followWechatButton;
    private Button followSinaButton;
    private Button followYoukuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handler and context are assigned before initViews, because the listeners created there
        // capture context and the shuffle dialog passes handler along.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        handler = new Handler();
        context = this;
        try {
            // GET_META_DATA is needed, or metaData is not filled; a NameNotFoundException only
            // prints its trace and leaves umengChannel as it was.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initViews();
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the language receiver active only
        // while the screen is in the foreground, and that is when the language dialog can send the
        // broadcast.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SETTING_LANGUAGE_BROADER");
            // registerReceiver runs on every resume; the catch means a failure here only prints a
            // trace instead of stopping the resume.
            registerReceiver(finishReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when registering failed in onResume; the catch absorbs it.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once from onCreate. It looks up each view, decides visibility from the version, locale,
     * channel and develop-mode checks, then attaches the listeners. The order matters where one
     * step reads a field another step set, such as vipState for the buy row and umengChannel for
     * the final channel check.
     */
    public void initViews() {
        // Shared back behaviour: when PrefsHelper.getEntryFlag returns the string "false",
        // MainActivity is started first, and the screen is finished in every case; onKeyDown
        // repeats the same check for the hardware back key.
        OnClickListener backListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsHelper.getEntryFlag(context).equals("false")) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        };
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        backLayout.setOnClickListener(backListener);

        //左上角显示返回箭头
        findViewById(R.id.iv_back_arrow).setVisibility(View.VISIBLE);
        // 右上角不显示下一步
        findViewById(R.id.rl_next).setVisibility(View.GONE);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getResources().getText(R.string.setting));

        //右上角彩蛋按钮
        colorEggButton = (Button) findViewById(R.id.btn_color_egg);
        colorEggButton.setVisibility(View.VISIBLE);
        colorEggButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps within 2000 ms show the device report. The first tap only stores its
                // time, because lastTapTime starts at 0. Example: taps at T and T+1500 show the
                // toast. Taps at T and T+2500 store T+2500 and start a new window. After a toast
                // the stored time is left as it is, so another tap within 2000 ms of T shows it
                // again.
                if (lastTapTime > 0 && System.currentTimeMillis() - lastTapTime <= 2000) {
                    try {
                        String copyText = "";
                        copyText += "umeng:" + ChannelUtil.getMetaData(context, "UMENG_CHANNEL", "GOOGLEPLAY");
                        copyText += "\nphoneModel:" + DeviceUtil.getPhoneModel();

                        copyText += "\nProduct:" + DeviceUtil.getProduct();
                        copyText += "\nAndroidId:" + DeviceUtil.getAndroidId(context);
                        copyText += "\nAndroidOS:" + DeviceUtil.getOsVersion() + "(" + DeviceUtil.getSdkVersion() + ")";

                        // The report needs real screen sizes; when either static dimension is
                        // still 0, DeviceUtil.initScreenSize fills them before they are printed.
                        if (VideoEditorApplication.screenHeight == 0 || VideoEditorApplication.screenWidth == 0) {
                            DeviceUtil.initScreenSize(context);
                        }
                        //android real widthHeight
                        copyText += "\nwidthHeight=" + VideoEditorApplication.screenWidth + "*" + VideoEditorApplication.screenHeight;
                        //continue collect cpu info
                        copyText += "\ncurCpuName:" + DeviceUtil.getCpuName();
                        copyText += "\ncoreNum:" + DeviceUtil.getCpuCoreCount();
                        copyText += "\ncommand=" + DeviceUtil.getCpuCommand();
                        copyText += "\nmaxCpu:" + DeviceUtil.getMaxCpuFreq();
                        copyText += "\nminCpu:" + DeviceUtil.getMinCpuFreq();
                        copyText += "\ncurCpu:" + DeviceUtil.getCurCpuFreq();
                        // Adds the text from DebugInfoUtil to the same report; any exception while
                        // building the text is caught below and simply shows nothing.
                        copyText += DebugInfoUtil.getDebugInfo(context);

                        copyText += "\nphoneNet=" + DeviceUtil.getNetworkType(context) + "\n";
                        // The whole report goes into one toast, and 10000 is passed as its display
                        // time.
                        ToastUtil.show(copyText, -1, 10000);
                    } catch (Exception e) {
                    }
                } else {
                    lastTapTime = System.currentTimeMillis();
                }
            }
        });

        groupBuyLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
        buyProbetaLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
        probetaText = (TextView) findViewById(R.id.tex_setting_probeta);
        wipeoffWatermarkLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
        videoBackgroundLayout = (LinearLayout) findViewById(R.id.ln_setting_video_background);
        // Kept in a local because the listeners below capture it; it selects the share link, the
        // update URL and the store link.
        String localeLanguage = DeviceUtil.getLocaleLanguage();
        // The version checks run in this order, so a build that reports both free and pro counts
        // as free. Only the free version in a non zh-CN locale shows the buy rows, and the
        // CHUANYIN check at the end of initViews can hide them again.
        if (VideoEditorApplication.isFreeVersion()) {
            vipState = 1;
            probetaText.setText(R.string.setting_pay);
            updateProVisibility(!localeLanguage.equals("zh-CN"));
        } else if (VideoEditorApplication.isOldProVersion()) {
            vipState = 2;
            probetaText.setText(R.string.setting_updateto_normal_version);
            updateProVisibility(false);
        } else if (VideoEditorApplication.isProVersion()) {
            vipState = 3;
            updateProVisibility(false);
        } else {
            updateProVisibility(false);
        }

        // The watermark removal and shuffle test rows are always hidden here, so
        // showShuffleTestDialog is only reachable through the listener attached to a row that is
        // gone from view.
        wipeoffWatermarkLayout.setVisibility(View.GONE);
        shuffleLayout = (LinearLayout) findViewById(R.id.ln_setting_shuffle);
        shuffleLayout.setVisibility(View.GONE);
        editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
        editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);
        exportModeLayout = (LinearLayout) findViewById(R.id.ln_setting_export_mode);

        // The export mode row stays visible if either flag allows it; it is hidden only when
        // FxConfig.exportModeVisible is false and the device check also fails.
        if (!FxConfig.exportModeVisible && !FxConfig.isExportModeSupported(this)) {
            exportModeLayout.setVisibility(View.GONE);
        }
        qualitySubtitleText = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
        exportSubtitleText = (TextView) findViewById(R.id.tv_setting_export_subtitle);
        String[] exportMode = {
                this.getString(R.string.export_mode_manual),
                this.getString(R.string.export_mode_fast),
                this.getString(R.string.export_mode_hd),
                this.getString(R.string.export_mode_1080p)
        };
        // The stored quality, defaulting to 0, indexes the four labels directly; for example a
        // stored 2 shows the export_mode_hd label.
        qualitySubtitleText.setText(exportMode[PrefsHelper.getExportQuality(context, 0)]);

        pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
        String[] path = this.getResources().getStringArray(
                R.array.set_path_list);
        // The stored save path index, defaulting to 0, picks its label from R.array.set_path_list,
        // the same array the path dialog offers.
        exportSubtitleText.setText(path[PrefsHelper.getSavePathIndex(context, 0)]);

        languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);
        rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
        updateLayout = (RelativeLayout) findViewById(R.id.ln_setting_update);
        updateBadge = (ImageView) findViewById(R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(R.id.ln_setting_about);
        squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);
        pushLayout = (RelativeLayout) findViewById(R.id.ln_setting_push_z);

        //开发版长按打开连接 release sever test
        if (Tools.isDevelopMode(VideoEditorApplication.getInstance())) {
            // In develop mode a long press on this label flips the static
            // ConfigServer.isConnRelUrl and toasts the new state; it stays flipped for the rest of
            // the process.
            TextView textView = (TextView) findViewById(R.id.setting_open_conn_rel_url);
            textView.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;
                    ToastUtil.show(ConfigServer.isConnRelUrl ? "Release URL Open!" : "Release URL Close!", -1, 0);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }


        // Second develop-mode long press: it toggles the stored Facebook ad block flag through
        // AdPreferences and toasts which ad source order is now in effect.
        if (Tools.isDevelopMode(VideoEditorApplication.getInstance())) {
            TextView textAbout = (TextView) findViewById(R.id.text_about);
            textAbout.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean advFacebook = AdPreferences.isFacebookAdBlocked(context);
                    if (advFacebook) {
                        AdPreferences.setFacebookAdBlocked(context, false);
                        ToastUtil.show("展示facebook广告，获取不到时再展示solo广告", -1, 0);
                    } else {
                        AdPreferences.setFacebookAdBlocked(context, true);
                        ToastUtil.show("屏蔽facebook广告，只展示solo广告", -1, 0);
                    }

                    return false;
                }
            });
        }


        pushSwitch = (SwitchButton) findViewById(R.id.bt_setting_push_switch);

        followFacebookButton = (Button) findViewById(R.id.setting_follow_facebook);
        followTwitterButton = (Button) findViewById(R.id.setting_follow_twitter);
        followInstagramButton = (Button) findViewById(R.id.setting_follow_instagram);
        followYoutubeButton = (Button) findViewById(R.id.setting_follow_youtube);
        followQqButton = (Button) findViewById(R.id.setting_follow_qq);
        followWechatButton = (Button) findViewById(R.id.setting_follow_wechat);
        followSinaButton = (Button) findViewById(R.id.setting_follow_sina);
        followYoukuButton = (Button) findViewById(R.id.setting_follow_youku);
        // Follow buttons depend on the system language, while the other locale checks in initViews
        // use DeviceUtil.getLocaleLanguage. Exactly zh-CN shows the domestic set, and any other
        // value shows the international set.
        String systemLanguage = DeviceUtil.getSystemLanguage(this);
        if ("zh-CN".equals(systemLanguage)) {
            followFacebookButton.setVisibility(View.GONE);
            followTwitterButton.setVisibility(View.GONE);
            followInstagramButton.setVisibility(View.GONE);
            followQqButton.setVisibility(View.VISIBLE);
            followWechatButton.setVisibility(View.VISIBLE);
            followSinaButton.setVisibility(View.VISIBLE);
            followYoukuButton.setVisibility(View.VISIBLE);
        } else {
            followFacebookButton.setVisibility(View.VISIBLE);
            followTwitterButton.setVisibility(View.VISIBLE);
            followInstagramButton.setVisibility(View.VISIBLE);
            followQqButton.setVisibility(View.GONE);
            followWechatButton.setVisibility(View.GONE);
            followSinaButton.setVisibility(View.GONE);
            followYoukuButton.setVisibility(View.GONE);
        }

        guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
        feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
        tipsLayout = (LinearLayout) findViewById(R.id.ln_setting_tips);
        helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
        termsPrivacyLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
        sendAppLayout = (LinearLayout) findViewById(R.id.ln_setting_sendapp);

        // Only the split line inside the last row is hidden; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        View view = sendAppLayout.findViewById(R.id.split_line);
        view.setVisibility(View.INVISIBLE);

        buyProbetaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // vipState was fixed earlier in initViews, so the dialog text matches the version
                // detected when the screen was built.
                showBuyDialog(vipState);
            }
        });

        editGuideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts EditGuideActivity through AudioPickerLauncher.launch with this activity
                // as the context.
                AudioPickerLauncher.launch(context,EditGuideActivity.class);
            }
        });

        // 分享给好友
        sendAppLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared download link depends on the locale: one link for zh-CN and another
                // for every other locale, added after the invite_friend_prefix text.
                String link = "";
                String language = DeviceUtil.getLocaleLanguage();
                if (language.equals("zh-CN")) {
                    link = "http://adsa.app.qq.com/o/simple.jsp?pkgname=com.obsavel.videoeditor";
                } else {
                    link = "http://download-page.example/get";
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_prefix) + link);
                startActivity(Intent.createChooser(intent, getString(R.string.setting_recommend_to_friend)));
            }
        });

        feedbackLayout.setVisibility(View.GONE);

        // One listener serves the option rows. It maps the clicked row's id to a mode, writes the
        // static settingMode and then opens the dialog, which reads settingMode again both when it
        // builds the choices and when a choice is checked.
        OnClickListener optionRowListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ln_setting_editor:
                        settingMode = modeEditor;
                        break;
                    case R.id.ln_setting_path:
                        settingMode = modePath;
                        break;
                    // The push row id sets modePush but returns before the dialog opens; push is
                    // changed through pushSwitch instead, and pushLayout is never given this
                    // listener.
                    case R.id.ln_setting_push_z:
                        settingMode = modePush;
                        return;
                    case R.id.ln_setting_language:
                        settingMode = modeLanguage;
                        break;
                    case R.id.ln_square_mode:
                        settingMode = modeSquare;
                        break;
                    case R.id.ln_setting_watermark:
                        settingMode = modeWatermark;
                        break;
                    case R.id.ln_setting_video_background:
                        settingMode = modeBackground;
                        break;
                    case R.id.ln_setting_export_mode:
                        settingMode = modeExport;
                        break;
                    // An id not listed leaves settingMode as it was, so the dialog would open for
                    // the previous mode.
                    default:
                        break;
                }
                showSettingOptionDialog();
            }
        };

        shuffleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShuffleTestDialog();
            }
        });


        // Six rows are registered here; the language row is added below only when language setting
        // is enabled, and the push row not at all.
        editorLayout.setOnClickListener(optionRowListener);
        exportModeLayout.setOnClickListener(optionRowListener);
        watermarkLayout.setOnClickListener(optionRowListener);
        videoBackgroundLayout.setOnClickListener(optionRowListener);
        pathLayout.setOnClickListener(optionRowListener);
        squareModeLayout.setOnClickListener(optionRowListener);
        // The saved state is applied before the listener is attached, so this initial value is not
        // written straight back to the preferences.
        pushSwitch.setChecked(PrefsHelper.isPushEnabled(this));
        pushSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        PrefsHelper.setPushEnabled(context, isChecked);
                    }
                });
        // When language setting is disabled the row is removed from the layout rather than left
        // without a listener.
        if (LanguageUtil.isLanguageSettingEnabled()) {
            languageLayout.setOnClickListener(optionRowListener);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        rateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the TELL_A_FRIEND event, then opens a chooser for a plain share intent
                // whose subject, text and title come from the string resources.
                MobclickAgent.onEvent(context, "TELL_A_FRIEND");
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        context.getResources().getString(
                                R.string.settingg_share_friend_title));
                intent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        context.getResources().getString(
                                R.string.settingg_share_friend_text));
                intent.putExtra(
                        Intent.EXTRA_TITLE,
                        context.getResources().getString(
                                R.string.settingg_share_friend_title));
                context.startActivity(Intent.createChooser(intent, "Share Text"));
            }
        });

        // 更新
        SharedPreferences sp = context.getSharedPreferences("update_info",
                Context.MODE_PRIVATE);
        if (localeLanguage.equals("zh-CN")) {
            sp.getString("app_down_url", ConfigServer.SERVER_URL + "/download/X-VideoEditor_latest.apk");
        } else {
            sp.getString("app_down_url", VideoEditorApplication.googlePlayUrl);
        }
        // need_update is read from the update_info preferences and defaults to false; when it is
        // set the red dot on the update row is shown, and nothing here hides it again.
        boolean needUpdate = sp.getBoolean("need_update", false);
        if (needUpdate) {
            // 显示有小红点
            updateBadge.setVisibility(View.VISIBLE);
        }
        updateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update row opens a market search for
                // VideoEditorApplication.marketPackageName through a VIEW intent with a market:
                // URI.
                String url = "market://search?q=pname:" + VideoEditorApplication.marketPackageName;
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
            }
        });

        evaluateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计
                //设置页面，点击数
                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE");
                // The evaluate dialog pairs two listeners: the first sends a feedback email that
                // carries device info, and the second opens the app's store page. Each click is
                // logged to MobclickAgent before it acts.
                Dialog alert = DialogUtil.showTwoButtonDialog(SettingActivity.this,
                        SettingActivity.this.getString(R.string.evaluate_title),
                        SettingActivity.this.getString(R.string.rate_please),
                        true,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //友盟统计
                                //设置页面里的点击数
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_FEEDBACK");
                                sendFeedbackEmail(getString(R.string.email_report_subject),
                                        DeviceUtil.getDeviceInfo(SettingActivity.this)
                                );
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //友盟统计
                                //设置页面里的点击数
                                MobclickAgent.onEvent(SettingActivity.this, "CLICK_SETTING_EVALUATE_DIALOG_EVALUATE");
                                // The store intent is built per locale. For zh-CN it uses a market
                                // details URI for this package. Elsewhere, when Google Play is
                                // installed, it targets the Play Store browser activity with
                                // googlePlayUrl, and otherwise it uses the market URI.
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_VIEW);
                                // localeLanguage comes from the enclosing method and is captured
                                // by this anonymous class, so it must stay effectively final.
                                if (localeLanguage.equals("zh-CN")) {
                                    i.setData(Uri.parse("market://details?id="
                                            + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                                } else {
                                    if (VideoEditorApplication.isGooglePlayInstalled()) {
                                        i.setClassName("com.android.vending",
                                                "com.android.vending.AssetBrowserActivity");
                                        i.setData(Uri
                                                .parse(VideoEditorApplication.googlePlayUrl));
                                    } else {
                                        i.setData(Uri
                                                .parse("market://details?id="
                                                        + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
                                    }
                                }
                                // If no installed activity can handle the intent, its data is
                                // swapped for googlePlayUrl and it is started anyway; any class
                                // name set above stays on the intent.
                                if (i.resolveActivity(getPackageManager()) != null) {
                                    startActivity(i);
                                } else {
                                    i.setData(Uri.parse(VideoEditorApplication.googlePlayUrl));
                                    startActivity(i);
                                }
                            }
                        }
                );
                // Both buttons are relabelled after DialogUtil builds the dialog, so these texts
                // replace the ones it set: bt_dialog_ok gets the feedback text and
                // bt_dialog_cancel the rate text.
                Button feedbackButton = (Button) alert
                        .findViewById(R.id.bt_dialog_ok);
                feedbackButton.setText(R.string.dialog_evaluate_feedback);

                Button rateButton = (Button) alert
                        .findViewById(R.id.bt_dialog_cancel);
                rateButton.setText(R.string.dialog_evaluate_ok);
            }
        });

        aboutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置关于我们具体内容
                Dialog aboutDialog = new AboutDialog(context, R.style.fade_dialog_style);
                aboutDialog.show();
            }
        });
        // 设置关注我们点击事件
        followFacebookButton.setOnClickListener(this);
        followTwitterButton.setOnClickListener(this);
        followInstagramButton.setOnClickListener(this);
        followYoutubeButton.setOnClickListener(this);
        followQqButton.setOnClickListener(this);
        followWechatButton.setOnClickListener(this);
        followSinaButton.setOnClickListener(this);
        followYoukuButton.setOnClickListener(this);

        //获取Preference
        //引导跳转
        guideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes true to each of these twelve keys in the app preferences, with one commit
                // per key, and then returns to MainActivity.
                SharedPreferences sp = VideoEditorApplication.getAppPreferences();
                sp.edit().putBoolean("main_menu", true).commit();
                sp.edit().putBoolean("choose_menu", true).commit();
                sp.edit().putBoolean("choose_menu_new", true).commit();
                sp.edit().putBoolean("choose_menu_new_one", true).commit();
                sp.edit().putBoolean("editop_menu", true).commit();
                sp.edit().putBoolean("editop_trim", true).commit();
                sp.edit().putBoolean("editop_text", true).commit();
                sp.edit().putBoolean("editor_voice", true).commit();
                sp.edit().putBoolean("editor_voice_set", true).commit();
                sp.edit().putBoolean("editop_music", true).commit();
                sp.edit().putBoolean("editop_fx", true).commit();
                sp.edit().putBoolean("editor_text", true).commit();
                LogUtil.debug("cxs", "--------------");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity already exists in the task, the
                // activities above it, this one included, are finished instead of a new copy being
                // stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The tips row has an empty listener and is hidden right after, so it does nothing.
        tipsLayout.setVisibility(View.GONE);

        changelogLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示版本更新日志
                String filePath = Tools.getChangelogPath(context, false);
                // The changelog is first read from the path Tools.getChangelogPath returns for
                // false. Only if that read returns an empty string is the path for true tried.
                LogUtil.debug(tag, "filePath======" + filePath);
                String fullPath = Tools.readTextFile(context, filePath);
                if ("".equals(fullPath)) {
                    String downloadPath = Tools.getChangelogPath(context, true);
                    fullPath = Tools.readTextFile(context, downloadPath);
                }
                // The parsed entries fill a ChangelogAdapter shown in a list dialog.
                // setOutsideCancelable with false keeps a touch outside the dialog from closing
                // it.
                ArrayList<String> entries = Tools.parseChangelog(fullPath);
                LogUtil.debug(tag, "entries======" + entries.size());
                ChangelogAdapter changelogAdapter = new ChangelogAdapter(context, entries);
                CustomDialog changelogDialog = (CustomDialog) DialogUtil.showListDialog(context, getString(R.string.changelog_setting), changelogAdapter, null);
                changelogDialog.setOutsideCancelable(changelogDialog, false);
            }
        });

        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ and terms rows each log their own event and then start their own
                // activity; they share no state with the rest of the screen.
                MobclickAgent.onEvent(context, "SETTING_CLICK_FAQ");
                Intent intent = new Intent();
                intent.setClass(context, SettingHelpActivity.class);
                startActivity(intent);
            }
        });

        termsPrivacyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "SETTING_CLICK_TERMS_PRIVACY");
                Intent intent = new Intent();
                intent.setClass(context, SettingTermsPrivacyActivity.class);
                startActivity(intent);
            }
        });

        // Both branches hide the YouTube button, so it is hidden whatever the locale, even though
        // initViews registers a click handler for it.
        if (localeLanguage.equals("zh-CN")) {
            followYoutubeButton.setVisibility(View.GONE);
        } else {
            followYoutubeButton.setVisibility(View.GONE);
        }

        // Runs last, after updateProVisibility may have shown the buy rows for a free build; for
        // this channel it hides them again along with the watermark removal row.
        if (umengChannel.equals("CHUANYIN")) {
            wipeoffWatermarkLayout.setVisibility(View.GONE);
            updateProVisibility(false);
        }
    }

    /**
     * Shows or hides the buy and group-buy rows together, so the two are always in the same state.
     */
    private void updateProVisibility(boolean visibility) {
        if (visibility == false) {
            groupBuyLayout.setVisibility(View.GONE);
            buyProbetaLayout.setVisibility(View.GONE);
        } else {
            buyProbetaLayout.setVisibility(View.VISIBLE);
            groupBuyLayout.setVisibility(View.VISIBLE);
        }
    }

    //点击测试shuffle接口
    private void showShuffleTestDialog() {
        // Test dialog: each button starts one ad source setup on the AdTrafficControl instance
        // with this activity and handler, then dismisses. The server button asks for the shuffle
        // ad type instead of naming a source.
        VideoEditorApplication.getAppPreferences();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContent = inflater.inflate(R.layout.dialog_shuffle_test, null);
        final Dialog shuffleDialog = new CustomDialog(context, R.style.fade_dialog_style);
        shuffleDialog.setContentView(dialogContent);
        shuffleDialog.findViewById(R.id.bt_dialog_from_server).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrafficControl.getInstace().getShuffleAdType(SettingActivity.this, handler);
                shuffleDialog.dismiss();
            }
        });

        shuffleDialog.findViewById(R.id.bt_dialog_mobvista).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrafficControl.getInstace().initAdData(SettingActivity.this, handler, "MOBVISTA");
                shuffleDialog.dismiss();
            }
        });

        shuffleDialog.findViewById(R.id.bt_dialog_glispa).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrafficControl.getInstace().initAdData(SettingActivity.this, handler, "GLISPANEWAPI");
                shuffleDialog.dismiss();
            }
        });

        shuffleDialog.findViewById(R.id.bt_dialog_ironsource).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrafficControl.getInstace().initAdData(SettingActivity.this, handler, "MOBILECORE");
                shuffleDialog.dismiss();
            }
        });

        shuffleDialog.findViewById(R.id.bt_dialog_solo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTrafficControl.getInstace().initAdData(SettingActivity.this, handler, "PINGSTART");
                shuffleDialog.dismiss();
            }
        });
        shuffleDialog.show();
    }


    /**
     * type comes from vipState. For 1 it builds purchase text and later opens the pro version
     * store URL. For 2 it builds upgrade text and opens the normal version URL. Any other value
     * leaves title, message and button text empty, and its confirm click does nothing.
     */
    private void showBuyDialog(final int type) {
        String buyText = "";
        String message = "";
        String title = "";

        switch (type) {
            case 1:
                MobclickAgent.onEvent(SettingActivity.this, "SETTING_BUY_PRO_VERSION");
                buyText = getString(R.string.setting_purchase);
                title = getString(R.string.app_pro_version);
                // The 1080p sentence is included only when FxConfig.supports1080p is true; the
                // base and watermark sentences are always included.
                message = getString(R.string.buy_pro_tip_content_new)
                        + (FxConfig.supports1080p ? (getString(R.string.buy_pro_tip_content_new_2))
                        : "")
                        + getString(R.string.buy_pro_tip_content_new_water);
                break;
            case 2:
                MobclickAgent.onEvent(SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION");
                buyText = getString(R.string.setting_updateto_normal_version_ok);
                title = getString(R.string.setting_updateto_normal_version_title);
                message = getString(R.string.setting_updateto_normal_version_content);

                break;
        }

        Dialog alert = DialogUtil.showConfirmDialog(this, title, message, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    MobclickAgent.onEvent(SettingActivity.this, "SETTING_BUY_PRO_VERSION_OK");
                    openStoreUrl(VideoEditorApplication.proVersionUrl);
                } else if (type == 2) {
                    MobclickAgent.onEvent(SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION_OK");
                    openStoreUrl(VideoEditorApplication.normalVersionUrl);
                }
            }
        });
        // The button with id bt_dialog_ok takes buyText. The cancel button is only recoloured.
        Button buyButton = (Button) alert.findViewById(R.id.bt_dialog_ok);
        // The confirm text is set after the dialog is built; the cancel button only has its text
        // colour changed.
        buyButton.setText(buyText);
        Button cancelButton = (Button) alert.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
    }

    /**
     * A null URL does nothing. When Google Play is installed the intent targets its browser
     * activity, otherwise the system picks a handler, and any exception from starting it is caught
     * and ignored.
     */
    private void openStoreUrl(String url) {
        if (url != null) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                if (VideoEditorApplication.isGooglePlayInstalled()) {
                    i.setClassName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                }
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the single-choice dialog for the current settingMode. The radio listener is created
     * first but reads settingMode only when a choice is checked, so the static value must not
     * change while the dialog is open. Each radio index is written back as the matching preference
     * value.
     */
    private void showSettingOptionDialog() {
        OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_0 to rb_3 map to the radio positions 0 to 3, which line up with the order of
                // the feature array built below for the same mode.
                switch (settingMode) {
                    case modeEditor:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PrefsHelper.setExportQuality(context, 0);
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setExportQuality(context, 1);
                                break;
                            case R.id.rb_2:
                                PrefsHelper.setExportQuality(context, 2);
                                break;
                            case R.id.rb_3:
                                PrefsHelper.setExportQuality(context, 3);
                                break;
                        }

                        String[] exportMode = {
                                SettingActivity.this.getString(R.string.export_mode_manual),
                                SettingActivity.this.getString(R.string.export_mode_fast),
                                SettingActivity.this.getString(R.string.export_mode_hd),
                                SettingActivity.this.getString(R.string.export_mode_1080p)
                        };
                        // After saving, the subtitle is read back from the preferences rather than
                        // from checkedId; for example checking rb_1 stores 1 and shows the
                        // export_mode_fast label.
                        qualitySubtitleText.setText(exportMode[PrefsHelper.getExportQuality(context, 0)]);
                        break;

                    case modePath:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PrefsHelper.setSavePathIndex(context, 0);
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setSavePathIndex(context, 1);
                                break;
                            case R.id.rb_2:
                                PrefsHelper.setSavePathIndex(context, 2);
                                break;
                        }

                        // After the new index is saved, the application's paths are reset and
                        // initialised again, the storage path for the device is stored, and
                        // initDirectories(true, true) is run; only then is the subtitle refreshed
                        // from the saved index.
                        VideoEditorApplication.getInstance().resetPaths();
                        ((VideoEditorApplication) getApplicationContext()).initPaths();
                        PrefsHelper.setStoragePath(
                                context,
                                false,
                                DeviceUtil.getStoragePath(SettingActivity.this));

                        ((VideoEditorApplication) getApplicationContext()).initDirectories(true, true);
                        String[] path = SettingActivity.this.getResources()
                                .getStringArray(R.array.set_path_list);
                        exportSubtitleText.setText(path[PrefsHelper
                                .getSavePathIndex(context, 0)]);
                        break;
                    case modeLanguage:
                        switch (checkedId) {
                            case R.id.rb_0:
                                LanguageUtil.setLanguage(context, 0);
                                break;
                            case R.id.rb_1:
                                LanguageUtil.setLanguage(context, 1);

                                //友盟统计
                                //当前语言类型输出
                                reportDefaultLanguage();
                                break;
                        }
                        // Sent for either language choice. finishReceiver, registered while this
                        // screen is resumed, receives it and finishes the activity.
                        sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                        break;
                    case modePush:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PrefsHelper.setPushEnabled(context, true);

                                //接收推送消息
                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_ON");
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setPushEnabled(context, false);

                                //拒绝推送消息
                                MobclickAgent.onEvent(context, "SETTING_RECEIVE_NOTIFICATIONS_OFF");
                                break;
                        }
                        break;
                    case modeSquare:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PrefsHelper.setSquareMode(context, 0);

                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_MANUALLY");
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setSquareMode(context, 1);
                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_ON");
                                break;
                            case R.id.rb_2:
                                PrefsHelper.setSquareMode(context, 2);
                                MobclickAgent.onEvent(context, "SETTING_SQUARE_MODE_OFF");
                                break;
                        }
                        break;
                    case modeWatermark:
                        switch (checkedId) {
                            case R.id.rb_0:
                                PrefsHelper.setWatermarkMode(context, 0);

                                //打开视频片尾水印
                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_ON");
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setWatermarkMode(context, 1);
                                //关闭视频片尾水印
                                MobclickAgent.onEvent(context, "SETTING_WATERMARK_OFF");
                                break;
                        }
                        break;
                    case modeBackground:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // The stored background values are 1 white, 2 black and 3 blur,
                                // one more than the radio index. The static FxConfig fields are
                                // set at the same time, and gaussBackground is true only for blur.
                                PrefsHelper.setVideoBackground(context, 1);
                                FxConfig.gaussBackground = false;
                                FxConfig.backgroundColorType = 1;
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_WHITE");
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setVideoBackground(context, 2);
                                FxConfig.gaussBackground = false;
                                FxConfig.backgroundColorType = 2;
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_BLACK");
                                break;
                            case R.id.rb_2:
                                PrefsHelper.setVideoBackground(context, 3);
                                FxConfig.gaussBackground = true;
                                FxConfig.backgroundColorType = 3;
                                MobclickAgent.onEvent(context, "SETTING_VIDEO_BACKGROUND_GAUSE");
                                break;
                        }
                        break;
                    case modeExport:
                        switch (checkedId) {
                            case R.id.rb_0:
                                // Radio positions 0 and 1 match the background and foreground
                                // labels offered for this mode; rb_2 writes 2, but only two labels
                                // are offered.
                                PrefsHelper.setExportMode(context, 0);
                                break;
                            case R.id.rb_1:
                                PrefsHelper.setExportMode(context, 1);
                                break;
                            case R.id.rb_2:
                                PrefsHelper.setExportMode(context, 2);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // These defaults stay in place for modePush, so that mode would pass an empty title and an
        // empty item array to the dialog.
        int checked = 0;
        String title = "";
        String[] feature = new String[0];

        switch (settingMode) {
            case modeEditor:
                checked = PrefsHelper.getExportQuality(this, 0);
                title = this.getString(R.string.set_quality_info1);
                // The 1080p entry needs both flags and a shorter screen side of at least 1080.
                // Example: a 1080x1920 screen has a minimum of 1080 and gets four entries, while a
                // 720x1280 screen gets three.
                if (FxConfig.supports1080p
                        && VideoEditorApplication.supportsHdExport()
                        && Math.min(VideoEditorApplication.screenWidth,
                        VideoEditorApplication.screenHeight) >= 1080) {
                    feature = new String[]{
                            this.getString(R.string.export_mode_manual),
                            this.getString(R.string.export_mode_fast),
                            this.getString(R.string.export_mode_hd),
                            this.getString(R.string.export_mode_1080p)
                    };
                } else {
                    feature = new String[]{
                            this.getString(R.string.export_mode_manual),
                            this.getString(R.string.export_mode_fast),
                            this.getString(R.string.export_mode_hd),
                    };
                }
                break;

            case modeLanguage:
                // The language dialog offers two entries, auto and English, which match the two
                // radio cases that call LanguageUtil.setLanguage with 0 and 1.
                checked = LanguageUtil.getLanguage(this);
                title = this.getString(R.string.setting_language);
                feature = new String[]{
                        this.getString(R.string.setting_language_auto),
                        this.getString(R.string.setting_language_english),
                };
                break;

            case modeSquare:
                checked = PrefsHelper.getSquareMode(this);
                title = this.getString(R.string.setting_edit_mode);
                feature = new String[]{
                        this.getString(R.string.setting_edit_mode_manually),
                        this.getString(R.string.setting_edit_mode_crop),
                        this.getString(R.string.setting_edit_mode_fit)
                };
                break;
            case modeWatermark:
                checked = PrefsHelper.getWatermarkMode(this);
                title = this.getString(R.string.set_watermark);
                feature = new String[]{
                        this.getString(R.string.setting_watermark_open),
                        this.getString(R.string.setting_watermark_close)
                };
                break;
            case modeBackground:
                // Converts the stored value back to a radio index: 1 becomes 0 for white and 3
                // becomes 2 for blur. With nothing stored the default 3 selects blur.
                checked = PrefsHelper.getVideoBackground(this, 3) - 1;
                title = this.getString(R.string.set_video_background);
                feature = new String[]{
                        this.getString(R.string.setting_video_background_white),
                        this.getString(R.string.setting_video_background_black),
                        this.getString(R.string.setting_video_background_blur),
                };
                break;
            case modePath:
                checked = PrefsHelper.getSavePathIndex(this, 0);
                title = this.getString(R.string.export_output_set);
                feature = this.getResources().getStringArray(R.array.set_path_list);
                int count;
                // Without several storage volumes only the first path entry is offered, and the
                // selection is forced to 0, even if a different index was saved earlier.
                if (!VideoEditorApplication.hasMultipleStorage) {
                    count = 1;
                } else {
                    count = feature.length;
                }
                if (count == 1) {
                    String[] firstOnly = new String[1];
                    firstOnly[0] = feature[0];
                    feature = firstOnly;
                    checked = 0;
                }
                break;

            case modeExport:
                checked = PrefsHelper.getExportMode(this, 0);
                title = this.getString(R.string.set_export_mode);
                feature = new String[]{
                        this.getString(R.string.export_mode_background),
                        this.getString(R.string.export_mode_foreground),
                };
                break;
            case modePush:
            default:
                break;
        }

        // The chosen mode's title, items, initial index and the listener built above go to
        // DialogUtil, which calls the listener when a choice is checked.
        DialogUtil.showSingleChoiceDialog(this, title, feature, checked, onCheckedChangeListener);
    }

    /**
     * 友盟统计
     * 当前语言类型输出
     */
    private void reportDefaultLanguage() {
        // Combines the default locale's language and country, for example en and US into en_US,
        // and logs it as the SETTING_LANGUAGE_DEFAULT event value.
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String locale = language + "_" + country;
        MobclickAgent.onEvent(context, "SETTING_LANGUAGE_DEFAULT", locale);
    }

    /**
     * A null URL is ignored; unlike openStoreUrl there is no try, so an exception from
     * startActivity is not caught here.
     */
    private void openWebUrl(String url) {
        if (url != null) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code, result code and intent; no result is handled here.
        LogUtil.info("onActivityResult", "onActivityResult(" + requestCode
                + "," + resultCode + "," + data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the back arrow in initViews: when the entry flag is the string "false",
        // MainActivity is started before the default handling, which then closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PrefsHelper.getEntryFlag(context).equals("false")) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }

        // Every key, back included, still goes to the default handler, so the normal back
        // behaviour runs after the optional MainActivity start.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 收到切换语言广播时关闭当前页面
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing on the language broadcast closes this screen after a language choice.
            finish();
        }
    };

    private void sendFeedbackEmail(String subject, String body) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the address comes
        // from PrefsHelper and the body is the device info given by the evaluate dialog.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + PrefsHelper.getFeedbackEmail()));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent,
                getString(R.string.action_feedback_title)));
    }

    @Override
    public void onClick(View view) {
        // Handles only the follow buttons registered in initViews. Each one either opens a web
        // page with a VIEW intent or shows a message dialog, and any other id falls through to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.setting_follow_facebook:
                // First tries the app link. If starting it throws, for example because no activity
                // handles that scheme, the web page is opened instead.
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/samplepage"));
                    startActivity(facebookIntent);
                }
                break;
            case R.id.setting_follow_instagram:
                openWebUrl("https://www.instagram.com/samplepage");
                break;
            case R.id.setting_follow_twitter:
                openWebUrl("https://twitter.com/samplepage");
                break;
            case R.id.setting_follow_sina:
                openWebUrl("http://adswww.weibo.com/u/1000000000");
                break;
            case R.id.setting_follow_qq:
                String qqKey = PrefsHelper.getQqGroupKey();
                String qqGroup = PrefsHelper.getQqGroupNumber();

                // The join_qq_group_way string is formatted with the group key first and the group
                // number second, so its placeholders must appear in that order.
                String qqMessage = String.format(getString(R.string.join_qq_group_way), qqKey, qqGroup);

                DialogUtil.showMessageDialog(context, qqMessage, true);
                break;
            case R.id.setting_follow_wechat:
                String wechatAccount = PrefsHelper.getWechatAccount();
                // The WeChat account from PrefsHelper fills the single placeholder in
                // join_wechat_way, and the text is shown in a message dialog.
                String wechatMessage = String.format(getString(R.string.join_wechat_way), wechatAccount);

                DialogUtil.showMessageDialog(context, wechatMessage, true);
                break;
            case R.id.setting_follow_youku:
                openWebUrl("http://adsi.youku.com/samplepage");
                break;
            default:
                break;
        }
    }
}
