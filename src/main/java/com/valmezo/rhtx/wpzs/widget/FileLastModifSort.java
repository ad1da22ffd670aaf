/*
 * Orders files by last-modified time ascending, so a sort puts the oldest first; equal times
 * compare as 0.
 */
package com.valmezo.rhtx.wpzs.widget;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File> {
	public int compare(File lhs, File rhs) {
		if (lhs.lastModified() > rhs.lastModified()) {
			return 1;
		} else if (lhs.lastModified() == rhs.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
