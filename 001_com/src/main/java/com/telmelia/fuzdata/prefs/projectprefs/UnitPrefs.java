/*
 * Stores unit settings for a document: whether series mode is on, how shooting days are counted
 * across units, and the minutes between unit changes. The two query methods turn the mode into yes
 * or no answers, and these can both be true.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.serialization.data.DocumentLike;

public class UnitPrefs extends AutoSeriFuzData {
	
	public static enum ShootingDayCountMode {
		TOGETHER, UNITWISE, TOGETHER_AND_UNITWISE;
	}
	
	public boolean seriesMode;
	
	public ShootingDayCountMode shootingDayCountMode = ShootingDayCountMode.TOGETHER;
	
	public int minutesBetweenUnitChange = 0;
	
	/**
	 * True only when the document guard is active, series mode is on and the mode is UNITWISE or
	 * TOGETHER_AND_UNITWISE. With TOGETHER_AND_UNITWISE this method and
	 * shouldCountShootingDaysTogether both return true.
	 */
	public boolean shoudlCountShootingDaysUnitWise(DocumentLike<FuzDocument> document) {
		return DocumentGuard.guard(document).isActive()
				&& seriesMode && (shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE
					|| shootingDayCountMode == ShootingDayCountMode.UNITWISE);
	}
	
	/**
	 * Outside series mode the mode is ignored and the result is always true; inside series mode
	 * only a UNITWISE setting makes it false.
	 */
	public boolean shouldCountShootingDaysTogether() {
		return !seriesMode 
				|| shootingDayCountMode == ShootingDayCountMode.TOGETHER
				|| shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE;
	}
	

}
