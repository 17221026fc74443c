package com.obsavel.videoeditor.activity;

/** What the share step knows of the last export. */
public class ShareActivity {
	/** Whether the last exported project had music. */
	public static boolean musicUsed;
}
