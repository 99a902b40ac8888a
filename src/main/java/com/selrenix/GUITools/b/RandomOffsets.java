/*
 * Supplies pseudo-random offsets from a table of 100000 ints drawn once per instance, each in
 * [min, max); next() walks the table and wraps. forRange shares instances by range and keeps up to
 * 11 of them, overwriting slots in turn when a new range arrives.
 */
package com.selrenix.GUITools.b;

import java.util.ArrayList;
import java.util.Random;

public class RandomOffsets
{
	static private int maxCacheSize = 10;

	static private ArrayList<RandomOffsets> cache = new ArrayList<RandomOffsets>();
	static private int cacheIndex = 0;

	static private int tableSize = 100000;

	int[] offsets;

	int position = 0;

	int max;

	int min;

	public RandomOffsets(int argMin,int argMax)
	{
		min = argMin;
		max = argMax;
		offsets = new int[tableSize];
		Random r = new Random();
		// range is max - min; for example, forRange(-5, 5) gives values -5 through 4, and equal
		// bounds fill the table with zeros.
		int range = -(min-max);
		for ( int i = 0; i < tableSize; i++ )
		{
			if ( range == 0 )
				offsets[i] = 0;
			else
				offsets[i] = r.nextInt( range ) + min;
		}

	}

	public int next()
	{
		// Position advances before the read, so the first call returns offsets[1] and offsets[0]
		// comes up only after a wrap.
		position++;
		if ( position >= tableSize )
			position = 0;
		return offsets[position];
	}

	static public RandomOffsets forRange( int div2,int plus )
	{
		for ( RandomOffsets cached:cache )
		{
			if ( cached.min == div2
					&& cached.max == plus )
				return cached;
		}

		if ( cacheIndex > maxCacheSize )
			cacheIndex = 0;
		
		if ( cache.size()<=cacheIndex)
			cache.add( new RandomOffsets( div2, plus ) );
			else 
				cache.set( cacheIndex, new RandomOffsets( div2, plus )  );
		cacheIndex++;

		return cache.get( cacheIndex - 1 );
	}

}
