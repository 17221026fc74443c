/*
 * Shows a swipeable feature guide whose pages come from GuideFragments, with a CustomIndicator
 * tracking the current page. setupViews asks GuideFragments how many pages the current device type
 * gets. It gives that count to both the indicator and the pager adapter, and hooks the indicator
 * to page changes through an IndicatorPageListener. Closing the screen plays a zoom transition.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.fragment.GuideFragments;
import com.obsavel.videoeditor.listener.IndicatorPageListener;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.view.CustomIndicator;

public class FuncGuideActivity extends BaseActivity {
	/** 引导页指示器 **/
	private CustomIndicator indicator;
	/** 引导页面容器 **/
	private ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_guide);
		this.setupViews();
	}
	
	/**
	 * 初始化UI {@link View}
	 */
	private void setupViews() {
		indicator = (CustomIndicator) findViewById(R.id.func_guide_indicator);
		viewPager = (ViewPager) findViewById(R.id.func_guide_viewpager);
		// The same count drives the indicator and the adapter, so both agree on the number of
		// pages.
		int pageCount = GuideFragments.getPageCount(DeviceUtil.getDeviceType(this));
		indicator.setCount(pageCount);
		viewPager.setAdapter(new GuidePagerAdapter(this, getSupportFragmentManager(), pageCount));
		viewPager.setOnPageChangeListener(new IndicatorPageListener(this,
				indicator));
		// With one page or none there is nothing to step through, so the indicator is hidden.
		if (pageCount <= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 帮助指南页面 {@link FragmentStatePagerAdapter}
	 */
	public class GuidePagerAdapter extends FragmentStatePagerAdapter {
		private Context context;
		/**
		 * Fixed page count passed in at construction; getCount reports it unchanged.
		 */
		int count;
		public GuidePagerAdapter(Context context, FragmentManager fm,int count) {
			super(fm);
			this.context = context;
			this.count = count;
		}
		/**
		 * Builds a fresh fragment for each position; the state adapter may destroy off-screen
		 * pages and call this again when they come back.
		 */
		public Fragment getItem(int position) {
			return GuideFragments.newFragment(position);
		}
		@Override
		public int getCount() {
			return count;
		}
		/**
		 * This override and instantiateItem only delegate to the superclass.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}
	
	/**
	 * Called after super.finish so the zoom animations replace the default exit transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_zoom_out);
	}
}
