package com.obsavel.videoeditor.listener;

/** Told by the PaintView when a stroke starts and when it is finished. */
public interface PaintCallback {
	void onPaintStart();

	void onPaintFinish();
}
