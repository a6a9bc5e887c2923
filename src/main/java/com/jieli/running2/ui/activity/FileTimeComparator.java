package com.jieli.running2.ui.activity;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

/**
 * Orders by timeCode descending, newest first. If either timeCode is 0, names are compared in
 * descending order.
 */
public final class FileTimeComparator implements Comparator {
	public FileTimeComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		FileDomain fileDomain2 = (FileDomain) obj1;
		FileDomain fileDomain = (FileDomain) obj2;
		long time = fileDomain.timeCode;
		long time2 = fileDomain2.timeCode;

		if (time != 0 && time2 != 0) {
			if (time > time2) {
				return 1;
			}
			return time < time2 ? -1 : 0;
		}
		// Mixing time and name ordering can break transitivity when only some entries have a
		// timeCode.
		return fileDomain.name.compareTo(fileDomain2.name);
	}
}
