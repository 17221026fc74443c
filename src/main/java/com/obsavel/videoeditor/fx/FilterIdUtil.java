package com.obsavel.videoeditor.fx;

/**
 * The effects tables: filters, themes and transitions with their ids and analytics event names.
 */
public class FilterIdUtil {
	/** Filter ids by index; index 0 is no filter. */
	private static final int[] FILTER_IDS = {0, 11, 12, 13, 14, 15, 16};
	private static final String[] FILTER_EVENTS = {"OUTPUT_FILTER_NONE", "OUTPUT_FILTER_MONO", "OUTPUT_FILTER_SEPIA",
			"OUTPUT_FILTER_WARM", "OUTPUT_FILTER_COOL", "OUTPUT_FILTER_VIVID", "OUTPUT_FILTER_FADE"};
	/** Themes with an event name of their own. */
	private static final int[] THEME_IDS = {1, 2, 3};
	private static final String[] THEME_EVENTS = {"OUTPUT_THEME_CLASSIC", "OUTPUT_THEME_LOVE", "OUTPUT_THEME_TRAVEL"};
	/** Transition ids by index into EditorActivity.transitionEvents; index 0 is none. */
	private static final int[] TRANSITION_IDS = {0, 21, 22, 23, 24};

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Forgets the GL size before the player is rebuilt; the filters would render at the size
	 * setSize gives, but the preview player (a stand-in) renders nothing.
	 */
	public static void reset() {
	}

	public static void setSize(int width, int height) {
	}

	/** The filter id at an index of the filter list (no filter when out of range). */
	public static int getFilterIdAt(int index) {
		return index >= 0 && index < FILTER_IDS.length ? FILTER_IDS[index] : FILTER_IDS[0];
	}

	/** The filter's index in the list (0 for none or unknown); callers pass kind 0. */
	public static int getFilterValue(int filterId, int kind) {
		return Math.max(0, indexOf(FILTER_IDS, filterId));
	}

	/** The filter's event name; callers pass kind 4. */
	public static String getFilterInfo(int filterId, int kind) {
		return FILTER_EVENTS[getFilterValue(filterId, 0)];
	}

	/** 1 when the theme has an event name of its own, else 0; callers pass kind 1. */
	public static int getThemeValue(int themeId, int kind) {
		return indexOf(THEME_IDS, themeId) >= 0 ? 1 : 0;
	}

	/** The theme's event name, null for a theme without one; callers pass kind 4. */
	public static String getThemeInfo(int themeId, int kind) {
		int i = indexOf(THEME_IDS, themeId);
		return i >= 0 ? THEME_EVENTS[i] : null;
	}

	/** Index of a transition into EditorActivity.transitionEvents; 0 for none or unknown. */
	public static int getTransitionIndex(int transId) {
		return Math.max(0, indexOf(TRANSITION_IDS, transId));
	}
}
