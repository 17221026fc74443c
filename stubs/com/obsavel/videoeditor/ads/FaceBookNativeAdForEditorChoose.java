// Stand-in for the native ad of the clip chooser: no ad is ever ready.
package com.obsavel.videoeditor.ads;

public class FaceBookNativeAdForEditorChoose {
	private static final FaceBookNativeAdForEditorChoose instance = new FaceBookNativeAdForEditorChoose();
	/** The loaded ad's material; none is loaded. */
	public Object material;

	public static FaceBookNativeAdForEditorChoose getInstace() {
		return instance;
	}

	public Object getNextNativeAd() {
		return null;
	}
}
