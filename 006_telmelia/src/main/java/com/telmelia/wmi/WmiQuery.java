package com.telmelia.wmi;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;
import com.selrenix.gui.dialogs.message.ErrorDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Query information out of the local system using WMI (Windows Management Instrumentation).
 */
public class WmiQuery {

    /**
     * Returns the named property of the first instance of wmiClass as text, or null when the class
     * has no instances or any exception occurs.
     */
    public static String queryProperty(String wmiClass, String wmiProperty) {
        try {
            /*
             * Try to load jacob library. If it fails show an error message and quit application.
             */
            try {
                LibraryLoader.loadJacobLibrary();
            } catch (UnsatisfiedLinkError ex) {
                ErrorDialog.showError(null, "Could not load jacob.dll.", "", 0);
                // Ends the whole JVM with status 0 when the native library cannot load, before any
                // query runs.
                System.exit(0);
            }
            ActiveXComponent com = new ActiveXComponent("winmgmts:" + "{impersonationLevel=impersonate}");
            String query = "SELECT * from " + wmiClass;
            Variant vCollection = com.invoke("ExecQuery", new Variant[]{new Variant(query)});
            EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
            // only the first result is of interest
            while (enumVariant.hasMoreElements()) {
                Dispatch item = enumVariant.nextElement().toDispatch();
                Variant v = Dispatch.call(item, wmiProperty);
                return v.toString();
            }
        } catch (Exception ex) {
            Logger.getLogger(WmiQuery.class.getName()).log(Level.SEVERE, "jacob dll problem!", ex);
        }
        return null;
    }
}
