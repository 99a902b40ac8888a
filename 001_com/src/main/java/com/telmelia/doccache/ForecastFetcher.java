/*
 * Fetches a 16-day daily forecast from the OpenWeatherMap HTTP API, parses the JSON reply, and
 * hands the callback a map of GeoPlace entries keyed by adjusted day time. The constructor stores
 * the place, coordinates and callback, and fetch() does the whole request, read and parse in turn
 * on the calling thread. The callback runs only when the parsed reply has a "city" object.
 * Network, status and JSON errors are logged or ignored, and the callback is not called.
 */
package com.telmelia.doccache;

import com.selrenix.tools.TimeZoneUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastFetcher {
	public static final String BASE_URL = "http://api.openweathermap.org/data/2.5/";
	public static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

	public final float lat;
	public final float lon;
	public final String placeName;

	public final ForecastCallback callback;

	public ForecastFetcher(String placeName, float lat, float lon, ForecastCallback callback) {
		this.lat = lat;
		this.lon = lon;
		this.placeName = placeName;

		// the computed calendar is not kept
		Calendar dayEnd = TimeZoneUtil.calendarAt(System.currentTimeMillis(), TimeZoneUtil.TZ_MONTREAL);
		dayEnd.add(Calendar.DAY_OF_MONTH, 16);
		this.callback = callback;
	}

	/**
	 * Blocks until the response is read and parsed, and creates and closes its own HTTP client on
	 * each call.
	 */
	public void fetch() {
		String result = null;
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			String urlTemplate = "forecast/daily?lat=%s&lon=%s&cnt=%d&mode=json&lang=%s";
			String language = Locale.getDefault().getLanguage();
			// Locale.ROOT keeps a dot as the decimal separator in the coordinates (45.5, not
			// "45,5") whatever the default locale is; only the lang parameter follows the default
			// locale, for example "fr".
			String urlPath = String.format(Locale.ROOT, urlTemplate,
					lon, lat, 16, language
			);
			String url = BASE_URL + urlPath;

			HttpGet getRequest = new HttpGet(url);
			getRequest.addHeader("x-api-key", API_KEY);
			HttpResponse response = httpclient.execute(getRequest);

			InputStream is = null;

			try {
				StatusLine status = response.getStatusLine();
				if(status == null) {
					throw new IOException(String.format("Unable to get a response from OWM server"));
				}
				int statusCode = status.getStatusCode();
				// Any status outside 200–299, such as 401 or 404, becomes an IOException that is
				// logged at SEVERE by the outer catch.
				if(statusCode < 200 || statusCode >= 300) {
					throw new IOException(String.format("OWM server responded with status code %d: %s", statusCode, status));
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
				// An unknown length (-1) falls back to 8192. The value only sets the
				// StringWriter's starting capacity, which grows as needed.
				int contentLength = (int) entity.getContentLength();
				if(contentLength < 0) {
					contentLength = 8192;
				}
				StringWriter sw = new StringWriter(contentLength);
				char[] buffer = new char[8192];
				int length = 0;
				int count = 0;
				while((length = reader.read(buffer)) != -1) {
					sw.write(buffer, 0, length);
				}
				result = sw.toString();
				is.close();
			}
			catch(IOException e) {
				throw e;
			}
			catch(RuntimeException e) {
				// Aborting releases the connection before the runtime error is rethrown.
				getRequest.abort();
				throw e;
			} finally {
				if (is != null) {
					is.close();
				}
			}

			// By this point result is set, because every failure in the read block throws.
			JSONObject json = new JSONObject(result);
			if (json.has("city")) {
				JSONObject jCity = (JSONObject) json.get("city");
				String name = jCity.getString("name") + " (" + jCity.getString("country") + ")";
				JSONArray jList = json.getJSONArray("list");

				Map<Long, GeoPlace> placeMap = new HashMap<>();

				JSONObject jDay;
				for (int i = 0; i < jList.length(); i++) {
					jDay = jList.getJSONObject(i);

					GeoPlace place = new GeoPlace();
					// A given placeName overrides the API's "Name (CC)" label, for example
					// "Montreal (CA)".
					if (placeName != null) {
						place.name = placeName;
					} else {
						place.name = name;
					}

					place.timestamp = System.currentTimeMillis();
					String weatherDescription = "";
					JSONArray jWeatherArray = jDay.getJSONArray("weather");
					for (int j = 0; j < jWeatherArray.length(); j++) {
						JSONObject jWeather = jWeatherArray.getJSONObject(j);
						// Descriptions are joined with ", ", giving for example "light rain,
						// clouds". A missing "description" makes getString throw JSONException,
						// which abandons the whole forecast.
						if (jWeather.has("description") && weatherDescription.length() > 0) {
							weatherDescription += ", ";
						}
						weatherDescription += jWeather.getString("description");
					}
					place.description = weatherDescription;

					// The id and icon come from the first weather entry only.
					if (jWeatherArray.length() > 0) {
						JSONObject jWeather = jWeatherArray.getJSONObject(0);
						place.id = jWeather.getInt("id");
						place.icon = jWeather.getString("icon");
					}
					
					JSONObject jTemp = jDay.getJSONObject("temp");

					float day = (float) jTemp.getDouble("day");
					float eve = (float) jTemp.getDouble("night");
					float min = (float) jTemp.getDouble("min");
					float max = (float) jTemp.getDouble("max");
					place.dayTemp = day;
					place.nightTemp = eve;
					place.minTemp = min;
					place.maxTemp = max;
					place.clouds = jDay.getInt("clouds");
					// dt is in seconds, so it is scaled to milliseconds (1700000000 becomes
					// 1700000000000). Days that map to the same adjusted time overwrite each other
					// in the map.
					Calendar c = TimeZoneUtil.toLocalCalendar(jDay.getLong("dt") * 1000L);
					TimeZoneUtil.adjustToZone(c);
					placeMap.put(c.getTimeInMillis(), place);
				}
				callback.onForecast(placeMap);
			}
		} catch (UnknownHostException e) {
			// no network connection; ignored
		} catch (IOException e) {
			// Status and read failures are logged here. UnknownHostException is caught silently
			// just above, so that earlier catch must stay ahead of this IOException catch.
			Logger.getLogger(ForecastFetcher.class.getName()).log(Level.SEVERE, null, e);
		} catch (JSONException e) {
			// The raw response body is logged as the message so a malformed payload can be
			// inspected.
			Logger.getLogger(ForecastFetcher.class.getName()).log(Level.SEVERE, result, e);
		} finally {
			try {
				httpclient.close();
			} catch (IOException e) {
				Logger.getLogger(ForecastFetcher.class.getName()).log(Level.SEVERE, null, e);
			}
		}
	}
	
	/**
	 * Converts Kelvin to Celsius, or to Fahrenheit when celsius is false: 300 K gives 26.85 °C,
	 * and 1.8 × 26.85 + 32 gives 80.33 °F.
	 */
	public static float kelvinToUnit(float kwithoutuint, boolean celsius){
		if (celsius) {
			return kwithoutuint - 273.15f;
		} else {
			return 1.8f * (kwithoutuint - 273.15f) + 32f;
		}
	}
}
