/*
 * Sorts FileDomain objects newest first by timeCode, and falls back to descending name order when
 * either timeCode is 0.
 */
package com.jieli.running2.ui.activity;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

public final class FileTimeComparator implements Comparator {
	public FileTimeComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		FileDomain first = (FileDomain) obj1;
		FileDomain second = (FileDomain) obj2;
		long secondTime = second.timeCode;
		long firstTime = first.timeCode;

		// Example: first 200, second 100 returns -1, so 200 sorts first. If either value is 0,
		// both are ordered by name, reversed.
		if (secondTime != 0 && firstTime != 0) {
			if (secondTime > firstTime) {
				return 1;
			}
			return secondTime < firstTime ? -1 : 0;
		}
		return second.name.compareTo(first.name);
	}
}
