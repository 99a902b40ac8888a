/*
 * Named set of optional limits, each an int paired with a boolean ...Set flag telling whether it
 * applies, all off and zero by default. toString returns the name, which is null after the no-arg
 * constructor.
 */
package com.telmelia.fuzdata;

import com.selrenix.rest.data.AutoSeriFuzData;

public class ShootingRule extends AutoSeriFuzData {

	public String name;
	public boolean workingStartLimitSet = false;
	public int workingStartLimitMinutes = 0;
	
	public boolean workingEndLimitSet = false;
	public int workingEndLimitMinutes = 0;
	
	public boolean maxMinutesWorkingSet = false;
	public int maxMinutesWorking = 0;
	
	public boolean maxMinutesShootingSet = false;
	public int maxMinutesShooting = 0;
	
	public boolean minMinutesBetweenDaysSet = false;
	public int minMinutesBetweenDays = 0;
	
	public ShootingRule() {}
	
	public ShootingRule(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
