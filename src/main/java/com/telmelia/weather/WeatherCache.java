/*
 * Keeps per-document weather forecasts keyed by document id and schedules their retrieval.
 * register stores the document and its callback, attaches a change listener and starts a fetch.
 * refresh picks a location name and queues a WeatherFetchTask on a single-thread executor, so
 * fetches run one at a time; the task later writes weatherByDoc and fires the callback. A Swing
 * timer refreshes every registered document hourly, and unregister removes the four map entries.
 */
package com.telmelia.weather;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Timer;

public class WeatherCache {
    
    private static WeatherCache instance;
    
    private static Timer refreshTimer = null;
    
    public static final Map<String, FuzDocument> documents = new HashMap<String, FuzDocument>();
    public static final Map<String, DocChangeListener> docListeners = new HashMap<String, DocChangeListener>();
    public static final Map<String, Map<Long, WeatherData>> weatherByDoc = new HashMap<String, Map<Long, WeatherData>>();
    public static final Map<String, RefreshCallback> callbacks = new HashMap<String, RefreshCallback>();
    
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    
    static {
        instance = new WeatherCache();
        
        // refresh the weather of all registered documents once an hour
        refreshTimer = new Timer(1000 * 60 * 60, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Loops over a snapshot of the ids that are registered when the timer fires.
                for (String id : new HashSet<String>(documents.keySet())) {
                    refresh(id);
                }
            }
        });
        refreshTimer.setInitialDelay(5000);
        refreshTimer.setDelay(1000 * 60 * 60);
        refreshTimer.start();
    }
    
    private WeatherCache() {
    }
    
    
    public static void register(final String idOfFuzDoc, ManagedDoc<FuzDocument> doc, RefreshCallback listener) {
        documents.put(idOfFuzDoc, doc.getDocument());
        callbacks.put(idOfFuzDoc, listener);
        
        DocChangeListener list = new DocChangeListener() {
            
            @Override
            public void docChanged(DocChangeEvent e) {

                // Only changes affecting ProjectPrefs, which hold the coordinates, trigger a new
                // fetch.
                if(e != null && e.affects(ProjectPrefs.class)) {

                    refresh(idOfFuzDoc);                
                }
            }
        };
        
        docListeners.put(idOfFuzDoc, list);
        
        doc.addDocChangeListener(list);
        
        // Fetches immediately, so a new document does not wait for the hourly timer.
        refresh(idOfFuzDoc);
    }
    
    public static void unregister(String idOfFuzDoc, ManagedDoc<FuzDocument> doc) {
        WeatherCache.callbacks.remove(idOfFuzDoc);
        WeatherCache.weatherByDoc.remove(idOfFuzDoc);
        WeatherCache.documents.remove(idOfFuzDoc);
        // docListeners.remove returns the listener that register attached, so that same instance
        // is detached from the document.
        doc.removeDocChangeListener(docListeners.remove(idOfFuzDoc));
    }
    
    /**
     * The id must be registered; otherwise documents.get returns null and reading its prefs throws
     * NullPointerException.
     */
    public static void refresh(String idOfFuzDoc) {
        FuzDocument doc = documents.get(idOfFuzDoc);
        
        String matchingLocation = null;
        
        for(GeoLocation ort : LocationRegistry.locations){
            // Use the name of a known location with nearly the same coordinates
            
            if((Math.abs(ort.getLatitude() - doc.content.prefs.projectPrefs.latitude) < 0.01) &&
                    (Math.abs(ort.getLongitude() - doc.content.prefs.projectPrefs.longitude) < 0.01) ){
                
                // We found a matching location
                matchingLocation = ort.toString();
                break;
            }
        }


        WeatherFetchTask thread = new WeatherFetchTask(idOfFuzDoc, matchingLocation, doc.content.prefs.projectPrefs.latitude, doc.content.prefs.projectPrefs.longitude);
        executor.submit( thread );
    
    }
    
}
