package com.telmelia.wmi;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WmiQuery {
      
       
       /**
         *
         * @param name name of PC entry in windows management console
         * @param property subentry of PC's WMI entry which will be queried and returned
         */
       public static String queryWmiProperty(String name, String property) {
        // Returns null when the query yields no rows or any Exception occurs. A failed library
        // load instead ends the application after a dialog.
        try {
            //instanciieren, falls nicht schon passiert
            try{
                LibraryLoader.loadJacobLibrary();
            }catch(UnsatisfiedLinkError ex){
                Dialogs.showMessage(null, "Could not load jacob.dll.", "", 0);
                System.exit(0);
            }

            // name is placed directly into the WQL SELECT, so it must be a WMI class name.
            ActiveXComponent mActiveXWMI = new ActiveXComponent("winmgmts:{impersonationLevel=impersonate}");
            
            //query zusammenstellen
            String query = "SELECT * from " + name;

            //dispatch der Kollektion bilden (RechnerInfos sozusagen)
            Variant vCollection = mActiveXWMI.invoke("ExecQuery", new Variant[]{new Variant(query)});

            //das Kollektion-Dispatch wird in einem EnumVariant gespeichert (von Jacob als Iterator bereitgest.)
            EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());

            //Dispatch fuer diesen Enumeration deklarieren
            Dispatch item = null;

            //das erste Item wird gefuellt und dann wird das Dispatch herausgezogen
            if (enumVariant.hasMoreElements()) {
                // Only the first returned instance is read, and any further rows are ignored.
                item = enumVariant.nextElement().toDispatch();
            } else {
                return null;
            }
            
            //get the requested property
            return Dispatch.call(item, property).toString();
            
        } catch (Exception e) {
            // Only Exceptions reach this handler, while Errors other than the link error above
            // propagate to the caller.
            Logger.getLogger(WmiQuery.class.getName()).log(Level.SEVERE, "jacob dll problem!", e);
            return null;
        }
    
       }
           
}
