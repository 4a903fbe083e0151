package com.obmemex.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the listed hotspots by distance: add() each hotspot's list index with its distance,
 * SortValue(), then Row(rank) gives the list index at that rank, nearest first; equal distances
 * keep the order they were added in.
 */
public class IndexHash {
	private static final List<int[]> rows = new ArrayList<int[]>();

	public static void add(int listIndex, int distance) {
		rows.add(new int[] {listIndex, distance});
	}

	public static void ClearHash() {
		rows.clear();
	}

	public static void SortValue() {
		Collections.sort(rows, new Comparator<int[]>() {
			public int compare(int[] a, int[] b) {
				return a[1] < b[1] ? -1 : (a[1] == b[1] ? 0 : 1);
			}
		});
	}

	public static int Row(int rank) {
		return rows.get(rank)[0];
	}
}
