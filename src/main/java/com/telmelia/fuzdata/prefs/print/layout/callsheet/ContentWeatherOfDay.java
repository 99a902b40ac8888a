/*
 * Returns the text of a weather-forecast block for the call sheet's day, using only data already
 * held in WeatherCache. The cache is looked up first by document id and then by the day in
 * pp.dayMUTC. When either lookup misses, null is returned and nothing is fetched here.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.weather.WeatherCache;
import com.telmelia.weather.WeatherData;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.Map;

public class ContentWeatherOfDay extends FormattedStringContent implements ContentTag {
    
    @Override
    public String getDisplayName() {
        return Translator.translate("Wettervorhersage");
    }
    
    @Override
    public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
        CallSheetPrintPrefs pp = (CallSheetPrintPrefs) prefs;
        // Both the document and the day must be present in the cache. Otherwise the method returns
        // null rather than placeholder text.
        if (WeatherCache.weatherByDoc.containsKey(doc.getId())) {
            Map<Long, WeatherData> days = WeatherCache.weatherByDoc.get(doc.getId());
            if (days.containsKey(pp.dayMUTC)) {
                WeatherData wd = days.get(pp.dayMUTC);
                // The day and night temperatures are formatted with the project's temperature
                // unit, so the printed values follow the project setting.
                String tempDayStr = doc.content.prefs.projectPrefs.temperatureUnit.formatTemperature(wd.tempDay);
                String tempNightStr = doc.content.prefs.projectPrefs.temperatureUnit.formatTemperature(wd.tempNight);
                // The result has two lines: a translated heading with the city name and a colon,
                // then the condition followed by the day and night temperatures in parentheses,
                // joined by a hyphen.
                return Translator.format("_WettervorhersageFuerX", wd.cityName) + ":\n" + wd.condition + " (" + tempDayStr + "-" + tempNightStr + ")";
            }
        }
        return null;
    }
    
    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }

}
