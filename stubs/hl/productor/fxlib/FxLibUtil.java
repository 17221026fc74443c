// Stand-in for the effects engine's static hooks.
package hl.productor.fxlib;

/** Engine hooks; the stand-in renders nothing, so it only records the switch. */
public class FxLibUtil {
	/** Set on small screens: the engine previews at low resolution. */
	public static boolean lowResMode;

	public static void enableLowResMode() {
		lowResMode = true;
	}

	/** The engine frees its export buffers; the stand-in holds none. */
	public static void onExportDone() {
	}
}
