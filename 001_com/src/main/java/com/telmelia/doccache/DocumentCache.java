/*
 * Keeps weather place data for each registered document key. register stores the document and its
 * Reloader, listens for ProjectPrefs changes and starts a lookup. lookup picks a nearby known
 * place and queues a LookupTask, whose result is stored in placesByKey. An hourly Swing timer
 * repeats the lookup for every registered key.
 */
package com.telmelia.doccache;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.selrenix.rest.KnownPlace;
import com.selrenix.rest.PlaceRegistry;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Timer;

public class DocumentCache
{
    private DocumentCache() {}

    public static final
    Map<String, FuzDocument> documents = new HashMap<>();

    public static final
    Map<String, DocListener> listeners = new HashMap<>();

    public static final
    Map<String, Map<Long,GeoPlace>> placesByKey = new HashMap<>();

    public static final
    Map<String, Reloader> reloaders = new HashMap<>();

    @SuppressWarnings("FieldCanBeLocal")
    private static Timer refreshTimer = null;
    /**
     * With a single thread, lookups from the timer, the listeners and register run one at a time
     * in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static DocumentCache instance;

    static
    {
        instance = new DocumentCache();
        //start up a timer to refresh every hour
        refreshTimer = new Timer(60 * 60 * 1000, new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                //we need a copy to avoid ConcurrentModification
                for (String key : new HashSet<>(documents.keySet()))
                {
                    DocumentCache.lookup(key);
                }
            }
        });
        // The first refresh comes 5 seconds after class load, then once an hour.
        refreshTimer.setInitialDelay(5000); //5 sec.
        refreshTimer.setDelay(60*60*1000); //1 hour
        refreshTimer.start();
    }

    /**
     * Both puts must come before lookup, because lookup reads documents and the task later calls
     * this key's reloader.
     */
    public static void register(String key, ManagedDoc<FuzDocument> doc, Reloader r) {
        documents.put(key, doc.getDoc());
        reloaders.put(key, r);
        DocListener pl = new DocListener() {
            @Override
            public void docChanged(DocChangeEvent e)
            {
                // Only events affecting ProjectPrefs, which hold the coordinates, trigger a new
                // lookup; null events are ignored.
                if ((e != null)
                    && (e.affects(ProjectPrefs.class)))
                {
                    lookup(key);
                }
            }
        };
        listeners.put(key, pl);
        doc.addDocListener(pl);
        lookup(key);
    }

    public static void unregister(final String key, ManagedDoc<FuzDocument> doc)
    {
        reloaders.remove(key);
        placesByKey.remove(key);
        documents.remove(key);
        // Removes the same listener object that register added, so pass the same doc that was
        // registered.
        doc.removeDocListener(listeners.remove(key));
    }

    public static void lookup(final String key) {
        FuzDocument doc = documents.get(key);
        String match = null;
        //find a known place close to the document's coordinates
        for (KnownPlace ip : (ArrayList<KnownPlace>) (ArrayList) PlaceRegistry.places)
            if ((Math.abs(ip.getLatitude() -
                    doc.content.prefs.projectPrefs.latitude) < 0.01)
            && (Math.abs(ip.getLongitude() -
                    doc.content.prefs.projectPrefs.longitude) < 0.01))
            {
                match = ip.toString();
                break;
            }

        LookupTask lt =
                new LookupTask(key, match,
                        doc.content.prefs.projectPrefs.latitude,
                        doc.content.prefs.projectPrefs.longitude);
            executor.submit(lt);
    }
}
