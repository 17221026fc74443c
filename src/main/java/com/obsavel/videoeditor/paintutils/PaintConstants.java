package com.obsavel.videoeditor.paintutils;

import android.graphics.Color;

/** Colours of the paint pad. */
public class PaintConstants {
	/** Initial pen colour and background colour. */
	public static final int DEFAULT_COLOR = Color.BLACK;
	/** Colour of the pen size preview. */
	public static final int PEN_PREVIEW_COLOR = Color.BLACK;
	/** Colour of the eraser size preview. */
	public static final int ERASER_PREVIEW_COLOR = Color.GRAY;
}
