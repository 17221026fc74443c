package com.obsavel.videoeditor.tool;

import java.util.Comparator;

/**
 * Sorts the clips of a folder, images and videos together, newest first by the date they were added.
 */
public class ClipTimeComparator implements Comparator<ClipInfo> {

	@Override
	public int compare(ClipInfo lhs, ClipInfo rhs) {
		return Long.compare(rhs.date, lhs.date);
	}
}
