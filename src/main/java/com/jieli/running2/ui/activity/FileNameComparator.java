package com.jieli.running2.ui.activity;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

/**
 * Orders by name descending; a null name throws.
 */
public final class FileNameComparator implements Comparator {
	public FileNameComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		FileDomain fileDomain2 = (FileDomain) obj1;
		FileDomain fileDomain = (FileDomain) obj2;
		return fileDomain2.getName().compareTo(fileDomain.getName());
	}
}
