package com.obsavel.videoeditor.loader;

/**
 * Loading of lists (materials, media folders): the screens load on a worker thread of their own
 * and hand the outcome to a {@link MaterialCallback}.
 */
public class MaterialLoader {

	/** Called on the loading thread. */
	public interface MaterialCallback {
		/** result: the loaded list. */
		void onSuccess(Object result);

		void onFailed(String error);
	}
}
