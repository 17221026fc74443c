package com.obsavel.videoeditor.activity;

/** The screenshot screen: shows and plays the clip it was given, as {@link TrimActivity} does. */
public class ScreenshotActivity extends TrimActivity {
}
