/*
 * Converts a Kelvin temperature to Celsius or Fahrenheit and formats it with the localized pattern
 * for that unit; toString gives the localized unit name.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.selrenix.rest.i18n.Localizer;

import java.text.MessageFormat;

public enum TemperatureUnit {
	
	CELSIUS, FAHRENHEIT;

	@Override
	public String toString() {
		if (equals(CELSIUS)) {
			return Localizer.localize("Celsius");
		} else {
			return Localizer.localize("Fahrenheit");
		}
	}
	
	/**
	 * Rounds to a whole degree before formatting. For 300 K, Celsius gives 300 - 273.15 = 26.85,
	 * which rounds to 27. Fahrenheit gives 26.85 * 1.8 + 32 = 80.33, which rounds to 80.
	 */
	public String formatTemperature(float temperatureInKelvin) {
		if (equals(CELSIUS)) {
			int t = Math.round(temperatureInKelvin - 273.15f);
			return MessageFormat.format(Localizer.localize("CelsiusFormat"), t);
		} else {
			int t = Math.round(((temperatureInKelvin - 273.15f) * 1.8f) + 32);
			return MessageFormat.format(Localizer.localize("FahrenheitFormat"), t);
		}
	}

}
