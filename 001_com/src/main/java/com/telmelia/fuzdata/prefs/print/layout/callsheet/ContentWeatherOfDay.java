/*
 * Returns the weather forecast text for the call sheet's day, or null when none is cached. It
 * looks the forecast up in DocumentCache.forecasts, first by the document id and then by
 * prefs.dayMUTC. It renders both temperatures in the project's configured unit.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.doccache.DocumentCache;
import com.telmelia.doccache.GeoPlace;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.text.MessageFormat;
import java.util.Map;

public class ContentWeatherOfDay extends FormattedStringContent implements CContentTable
{
	@Override
	public String getDisplayName() {
		return Localizer.localize("Wettervorhersage");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument webCall, PrintPrefs passedPrefs, Object record, TemplateLayout layoutContext)
	{
		CallSheetPrintPrefs prefs = (CallSheetPrintPrefs) passedPrefs;

		// Both levels are checked with containsKey, so a missing document or a missing day returns
		// null instead of failing on a null map or GeoPlace.
		if (DocumentCache.forecasts.containsKey(webCall.getId())) {
			Map<Long, GeoPlace> geoPlaceMap = DocumentCache.forecasts.get(webCall.getId());
			if (geoPlaceMap.containsKey(prefs.dayMUTC)) {
				GeoPlace weather = geoPlaceMap.get(prefs.dayMUTC);

				String minTemp = webCall.content.prefs.projectPrefs.temperatureUnit.formatTemperature(weather.minTemperature);
				String maxTemp = webCall.content.prefs.projectPrefs.temperatureUnit.formatTemperature(weather.maxTemperature);

				// The result is the localized heading filled with the place name, then a colon and
				// a line break, then the forecast and the range, for example "forecast (min-max)".
				return MessageFormat.format(Localizer.localize("_WettervorhersageFuerX"), weather.name)
					   + ":\n" + weather.forecast + " (" + minTemp + '-' + maxTemp + ')';
			}
		}

		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}



	@Override
	public String getTableHeaderRowString(PrintPrefs passedPrefs) {  // CContentTable
		return null;
	}


}
