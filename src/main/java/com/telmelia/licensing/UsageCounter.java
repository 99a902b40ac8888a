/*
 * Limits an action to maxUses (5) recorded uses per calendar day, keeping the count and its day in
 * ProgramSettings. recordUsage and isUsageAllowed both reload from settings first, so separate
 * instances share one stored count.
 */
package com.telmelia.licensing;

import com.telmelia.data_old.Fuz3Constants;
import com.telmelia.settings.ProgramSettings;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.calendar.CalendarUtils;

public class UsageCounter {

	private Date lastUsedDate;
	private int useCount;
	
	private final int maxUses;
	
	public UsageCounter() {
		super();
		
		this.lastUsedDate = new Date();
		this.useCount = 0;
		
		this.maxUses = 5;
	}

	private void loadUsage(){
		lastUsedDate = new Date();
		useCount = 0;
		try{
			// If the stored day cannot be parsed, lastUsedDate stays now and the stored count is
			// used as today's.
			lastUsedDate = Fuz3Constants.speicherformat.parse(ProgramSettings.getFalseInputDay());
		}catch(ParseException pe){
			// Ignore
		}
		
		Calendar today = new GregorianCalendar();
		// A count stored for another day is ignored and useCount stays 0.
		if (CalendarUtils.isSameDay(today, lastUsedDate)){
			useCount = ProgramSettings.getFalseInputCounter();
		}
	}
	private void saveUsage(){
		ProgramSettings.setFalseInputCounter(useCount);
		ProgramSettings.setFalseInputDay(Fuz3Constants.speicherformat.format(lastUsedDate));
	}
	
	public void recordUsage(){
		loadUsage();
		useCount++;
		saveUsage();
	}
	
	public boolean isUsageAllowed(){
		loadUsage();
		// Allowed while the count loaded for today is below the limit, for example counts 0 to 4
		// with maxUses 5.
		return useCount < this.maxUses;
	}
}
