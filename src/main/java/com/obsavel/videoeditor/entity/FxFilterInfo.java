package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/** The filter on a clip: its index in the filter list, its id and the time span (s) it covers. */
public class FxFilterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int index;
	public int filterId;
	public float startTime;
	public float endTime;
}
