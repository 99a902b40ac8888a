// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.util.ArrayList;
import java.util.List;

/** Collects column widths and gives them scaled to a total (e.g. 100 for percentages). */
public class WidthBuilder {

	private final float total;
	private final List<Float> widths = new ArrayList<>();

	public WidthBuilder(float total) {
		this.total = total;
	}

	public WidthBuilder add(float width) {
		widths.add(width);
		return this;
	}

	/** The widths, scaled so that they add up to the total. */
	public float[] build() {
		float[] result = new float[widths.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = widths.get(i);
		CollectionUtils2.scaleToSum(result, total);
		return result;
	}
}
