/*
 * Turns seek bar progress into a colour by linear interpolation between eight fixed stops, and
 * draws the same stops as a left-to-right gradient behind the bar. The change listener wrapper
 * reports each progress as that colour instead of the raw number.
 */
package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose progress stands for a colour: black, the rainbow from red to magenta, then
 * white, 256 steps between each two of these.
 */
public class ColorPickerSeekBar extends SeekBar {
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE };
	private static final int STEPS = 256;

	/** Like SeekBar.OnSeekBarChangeListener, but given the colour of the progress. */
	public interface OnColorSeekbarChangeListener {
		void onProgressChanged(SeekBar seekBar, int color, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}

	public ColorPickerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Seven gaps of 256 steps give a maximum of 1792, and progress 1792 maps to white.
		setMax((COLORS.length - 1) * STEPS);
		setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
	}

	/** The colour a progress stands for. */
	static int colorAt(int progress) {
		// Clamping i to 6 keeps i + 1 inside the array at the top end: progress 1792 gives i 6 and
		// f 1.0, so white. Progress 384 gives i 1 and f 0.5, halfway from red to yellow, rgb(255,
		// 128, 0).
		int i = Math.min(progress / STEPS, COLORS.length - 2);
		float f = (progress - i * STEPS) / (float) STEPS;
		int from = COLORS[i], to = COLORS[i + 1];
		return Color.rgb(mix(Color.red(from), Color.red(to), f),
				mix(Color.green(from), Color.green(to), f), mix(Color.blue(from), Color.blue(to), f));
	}

	private static int mix(int a, int b, float f) {
		return Math.round(a + (b - a) * f);
	}

	/**
	 * This replaces any listener set before through setOnSeekBarChangeListener.
	 */
	public void setOnColorSeekbarChangeListener(final OnColorSeekbarChangeListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(seekBar, colorAt(progress), fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				listener.onStartTrackingTouch(seekBar);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				listener.onStopTrackingTouch(seekBar);
			}
		});
	}
}
