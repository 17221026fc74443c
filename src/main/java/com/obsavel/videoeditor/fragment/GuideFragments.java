package com.obsavel.videoeditor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.videostar.maker.star.R;

/**
 * The feature-guide pages: each page shows its own text under a picture.
 */
public class GuideFragments {

	/** Number of guide pages; every device type gets the same pages. */
	public static int getPageCount(int deviceType) {
		return PAGE_TEXTS.length;
	}

	private static final int[] PAGE_TEXTS = { R.string.func_guide_page_1, R.string.func_guide_page_2,
			R.string.func_guide_page_3 };

	/** A new page fragment for the position; the pager may ask again for the same position. */
	public static Fragment newFragment(int position) {
		Fragment fragment = new GuidePage();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	public static class GuidePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View page = inflater.inflate(R.layout.fragment_func_guide, container, false);
			((TextView) page.findViewById(R.id.func_guide_text))
					.setText(PAGE_TEXTS[getArguments().getInt("position")]);
			return page;
		}
	}
}
