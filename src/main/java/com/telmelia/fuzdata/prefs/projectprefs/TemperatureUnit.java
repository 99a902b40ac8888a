/*
 * Two temperature units that show translated names and turn a Kelvin value into rounded whole
 * degrees.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.selrenix.rest.settings.Translator;


public enum TemperatureUnit {

    CELSIUS, FAHRENHEIT;

    @Override
    public String toString(){
        if (equals(CELSIUS)){
            return Translator.translate("Celsius");
        }
        return Translator.translate("Fahrenheit");
    }
    
    public String formatTemperature(float kelvinValue){
        if (equals(CELSIUS)){
            // Example: 293.15 K gives round(20.0) = 20 degrees Celsius.
            int degreeValue = Math.round (kelvinValue - 273.15f);
            return Translator.format("CelsiusFormat", degreeValue);
        }
        
        // Example: 293.15 K gives 1.8 * 20 + 32 = 68 degrees Fahrenheit.
        int degreeValue = Math.round (1.8f*(kelvinValue - 273.15f)+32);
        return Translator.format("FahrenheitFormat", degreeValue);
    }
    
}
