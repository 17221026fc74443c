// Stand-in for the effects engine's static hooks.
package hl.productor.fxlib;

/** Engine hooks; the stand-in renders nothing. */
public class FxLibUtil {
	/** Set on small screens: the engine would preview at low resolution. */
	public static void enableLowResMode() {
	}

	/** The engine frees its export buffers; the stand-in holds none. */
	public static void onExportDone() {
	}
}
