/*
 * Keeps a CustomIndicator in step with a ViewPager: each settled page selection becomes the
 * indicator's current position, while scroll progress and scroll-state changes are ignored.
 */
package com.obsavel.videoeditor.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.obsavel.videoeditor.view.CustomIndicator;

/** Moves the indicator to the page the pager shows. */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	private final CustomIndicator indicator;

	/**
	 * The context is not kept; only the indicator is stored for later page selections.
	 */
	public IndicatorPageListener(Context context, CustomIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onPageSelected(int position) {
		indicator.setCurrent(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
