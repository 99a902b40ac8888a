package com.telmelia.edition;

import com.telmelia.data_old.Fuz3Constants;
import com.telmelia.prefs.UsagePrefs;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.jdesktop.swingx.calendar.CalendarUtils;

/**
 * Track how often the program has been used on a day
 *
 */
public class UsageTracker {
  
  private Date date = new Date();
  private int count = 0;
  private final int limit = 5;
  
  public UsageTracker() {
    
  }
  
  /**
   * load the following stored information:
   * <ul>
   *   <li>{@link #date} the last day on which a usage was recorded</li>
   *   <li>{@link #count} number of usages on that day</li>
   * </ul>
   * If the stored day is not today, the count stays 0.
   */
  private void load () {
    date = new Date();
    count = 0;
    // retrieve last time of using the system.
    try {
      // An unparseable stored date leaves date at now, so the stored count counts as today's.
      date = Fuz3Constants.speicherformat.parse(UsagePrefs.getLastUsageDate());
    } catch (ParseException e) {
    }

    // Counts from earlier days are dropped, so a day's first record yields 1.
    if (CalendarUtils.isSameDay(new GregorianCalendar(), date)) {
      count = UsagePrefs.getUsageCount();
    }
  }
  
  private void save() {
    UsagePrefs.setUsageCount(count);
    UsagePrefs.setLastUsageDate(Fuz3Constants.speicherformat.format(date));
  }
  
  /**
   * Record a usage of the software
   */
  public void record() {
    load();
    // count this usage
    count++;
    save();
  }
  
  /**
   * returns true if within usage limit, false if the limit has been reached
   * @return true while today's usage count is below the limit
   */
  public boolean withinLimit() {
    load();
    // With limit 5 this is true for counts 0 to 4 and false after the fifth usage today.
    return count < limit;
  }

}
