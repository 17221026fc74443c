// Stand-in for the effects engine's configuration: its switches and size limits.
package hl.productor.fxlib;

import android.content.Context;
import android.os.Build;

/** Static switches and limits of the effects engine. */
public class FxConfig {
	/** Largest video the engine takes (4K); a larger pixel count is too big. */
	public static int maxWidth = 3840;
	public static int maxHeight = 2160;
	/** Shorter side allowed without pro; 4K (2160) needs pro. */
	public static int maxShortSide = 1080;
	/** The engine can export 1080p. */
	public static boolean supports1080p = true;
	/** true shows the export mode row even where isExportModeSupported is false. */
	public static boolean exportModeVisible = false;
	/** true: the volume bar changes only the selected sound. */
	public static boolean singleSoundMode = false;
	/** Video background: 1 white, 2 black, 3 blurred (gaussBackground). */
	public static int backgroundColorType = 2;
	public static boolean gaussBackground = false;

	/** Hardware export from a surface needs API 18. */
	public static boolean isExportModeSupported(Context context) {
		return Build.VERSION.SDK_INT >= 18;
	}
}
