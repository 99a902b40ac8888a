/*
 * Retrieves a 16-day daily forecast with one HTTP GET, parses the JSON reply into one WeatherData
 * per day and hands the resulting map to a WeatherListener. fetchForecast blocks the calling
 * thread for the whole request and calls the listener on that same thread, and only when the reply
 * has a city object. Connection failures are swallowed, while other I/O and JSON errors are
 * logged; in all of those cases the listener is not called. convertKelvin turns the stored Kelvin
 * temperatures into Celsius or Fahrenheit.
 */
package com.telmelia.weather;

import com.selrenix.tools.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.ConnectException;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherClient {
    
    /**
     * Read once at class load; fetchForecast reads the property again for each request and falls
     * back to this value only when it is unset.
     */
    public static final String BASE_URL = System.getProperty("telmelia.weather.url", "http://localhost/data/2.5/");
    
    public static final String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";
    
    public final float longitude;
    public final float latitude;
    
    public final String city;
    
    public final WeatherListener listener;
    
    /**
     * Takes longitude before latitude; a null city means the name from the server reply is used
     * for every day.
     */
    public WeatherClient(String city, float longitude, float latitude, WeatherListener listener) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
        Calendar todayCalGMT = DateUtils.toCalendar(System.currentTimeMillis(), DateUtils.TIMEZONE_GMT);
        todayCalGMT.add(Calendar.DATE, 16);
        this.listener = listener;
    }
    
    public void fetchForecast() {
        String responseBody = null;
        
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            // Coordinates go in through %s as Float.toString, so 48.137f prints as 48.137; cnt is
            // fixed at 16 days, and lang is the default locale's language code, such as de.
            final String subUrl = String.format(Locale.ROOT, "forecast/daily?lat=%s&lon=%s&cnt=%d&mode=json&lang=%s", latitude ,longitude, 16, Locale.getDefault().getLanguage());
            final HttpGet httpget = new HttpGet(System.getProperty("telmelia.weather.url", BASE_URL) + subUrl);
            httpget.addHeader("x-api-key", API_KEY);
            HttpResponse response = httpClient.execute(httpget);
            
            InputStream contentStream = null;
            try {
                StatusLine statusLine = response.getStatusLine();
                if (statusLine == null) {
                    throw new IOException(String.format("Unable to get a response from OWM server"));
                }
                
                int statusCode = statusLine.getStatusCode();
                // Anything outside 200 to 299 counts as failure; for example, 401 or 404 becomes
                // an IOException that the outer handler logs.
                if (statusCode < 200 || statusCode >= 300) {
                    throw new IOException(String.format("OWM server responded with status code %d: %s", statusCode, statusLine));
                }
                
                final HttpEntity responseEntity = response.getEntity();
                contentStream = responseEntity.getContent();
                final Reader isReader = new InputStreamReader(contentStream, StandardCharsets.UTF_8);
                
                // getContentLength is -1 when the length is unknown, so the writer then starts at
                // 8192 chars; the value only sets the initial capacity.
                int contentSize = (int) responseEntity.getContentLength();
                if (contentSize < 0) {
                    contentSize = 8192;
                }
                
                final StringWriter strWriter = new StringWriter(contentSize);
                final char[] buffer = new char[8192];
                
                int n = 0;
                // read returns -1 at end of stream, and each pass appends up to 8192 chars.
                while ((n = isReader.read(buffer)) != -1) {
                    strWriter.write(buffer, 0, n);
                }
                
                responseBody = strWriter.toString();
                contentStream.close();
            } catch (IOException ioException) {
                throw ioException;
            } catch (RuntimeException re) {
                // In case of an unexpected exception you may want to abort
                // the HTTP request in order to shut down the underlying
                // connection (and release it back to the connection manager).
                httpget.abort();
                throw re;
            } finally {
                // Closing the input stream will trigger connection release
                if (contentStream != null)
                    contentStream.close();
            }
            
            
            JSONObject json = new JSONObject(responseBody);
            
            // Without a city object the reply is ignored and the listener is never called.
            if (json.has("city")) {
                final JSONObject cityJSON = (JSONObject) json.get("city");
                final String cityname = cityJSON.getString("name") + " (" + cityJSON.getString("country") + ")";
                
                JSONArray dates_array = json.getJSONArray("list");
                
                Map<Long, WeatherData> weatherForDays = new HashMap<Long, WeatherData>();
                
                for (int dayIndex = 0; dayIndex < dates_array.length(); dayIndex++) {
                    JSONObject data = dates_array.getJSONObject(dayIndex);
                    
                    WeatherData weatherForDay = new WeatherData();
                    
                    if(city != null){
                        weatherForDay.cityName = city;
                    } else{
                        weatherForDay.cityName = cityname;
                    }
                    
                    // timestamp records when the forecast was fetched, not the day it describes.
                    weatherForDay.timestamp = System.currentTimeMillis();
                    
                    String weatherCondition = "";
                    
                    JSONArray weather_array = data.getJSONArray("weather");
                    for (int i = 0; i < weather_array.length(); i++) {
                        JSONObject weather_obj = weather_array.getJSONObject(i);
                        // Descriptions are joined with ", ", so ["light rain", "overcast clouds"]
                        // becomes "light rain, overcast clouds".
                        if (weather_obj.has("description") && weatherCondition.length() > 0) {
                            weatherCondition += ", ";
                        }
                        weatherCondition += weather_obj.getString("description");
                    }
                    
                    weatherForDay.condition = weatherCondition;
                    
                    // Only the first weather entry supplies the numeric id and icon; with an empty
                    // array they keep 0 and null.
                    if (weather_array.length() > 0) {
                        final JSONObject weather_obj = weather_array.getJSONObject(0);
                        weatherForDay.conditionId = weather_obj.getInt("id");
                        weatherForDay.icon = weather_obj.getString("icon");
                    }
                    
                    final JSONObject tempjson = data.getJSONObject("temp");
                    final float kelvin_day = (float) tempjson.getDouble("day");
                    final float kelvin_night = (float) tempjson.getDouble("night");
                    final float kelvin_min = (float) tempjson.getDouble("min");
                    final float kelvin_max = (float) tempjson.getDouble("max");
                    
                    // Temperatures stay in Kelvin; convertKelvin turns them into Celsius or
                    // Fahrenheit.
                    weatherForDay.tempDay = kelvin_day;
                    weatherForDay.tempNight = kelvin_night;
                    weatherForDay.tempMin = kelvin_min;
                    weatherForDay.tempMax = kelvin_max;
                    
                    weatherForDay.cloudiness = data.getInt("clouds");
                    
                    // dt is in seconds, so multiplying by 1000 gives epoch milliseconds; after
                    // clearTime the calendar's millis become the map key, and two entries with the
                    // same key keep only the later one.
                    long date_of_day = data.getLong("dt") * 1000;
                    
                    Calendar cal = DateUtils.calendarOf(date_of_day);
                    DateUtils.clearTime(cal);
                    
                    weatherForDays.put(cal.getTimeInMillis(), weatherForDay);
                }
                
                listener.onWeatherReceived(weatherForDays);
            }
            
        } catch (final UnknownHostException | ConnectException unknownHost) {
            // no connection to the weather server (no such host, or none answering there): ignored
        } catch (IOException ex) {
            // Logged with no message; non-2xx statuses and read failures end up here.
            Logger.getLogger(WeatherClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException ex) {
            // The raw response body becomes the log message, so a malformed reply can be inspected
            // in the log.
            Logger.getLogger(WeatherClient.class.getName()).log(Level.SEVERE, responseBody, ex);
        }
    }
    
    
    /**
     * For example, 300 K gives 300 - 273.15 = 26.85 °C when celsius is true, or 26.85 × 1.8 + 32 =
     * 80.33 °F otherwise.
     */
    public static float convertKelvin(float kelvin, boolean celsius) {
        if (celsius) {
            return kelvin - 273.15f;
        } else {
            return (kelvin - 273.15f) * 1.8f + 32.f;
        }
    }
    
    
}
