/*
 * Orders FileDomain objects by name, ascending, using case-sensitive String.compareTo. Both
 * arguments are cast to FileDomain, so any other type throws ClassCastException.
 */
package com.jieli.running2.ui.activity;

import com.example.ipcamera.domain.FileDomain;

import java.util.Comparator;

public final class FileNameComparator implements Comparator {
	public FileNameComparator() {
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		FileDomain file1 = (FileDomain) obj1;
		FileDomain file2 = (FileDomain) obj2;
		return file1.getName().compareTo(file2.getName());
	}
}
