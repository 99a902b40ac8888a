/*
 * Runs a WMI "SELECT *" query on a Windows class through the Jacob COM bridge and returns one
 * property of the first result as a string. Jacob's native library is loaded first; if it cannot
 * be linked, a message is shown and the process exits. Any exception is logged, and both an error
 * and an empty result give null.
 */
package com.telmelia.wmi;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.EnumVariant;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;
import com.selrenix.common.gui.dialogs.Dialogs;

import java.util.logging.Level;

public class WmiQuery {

  /**
   * @param windowsClass
   *        often Win32_... prefixed part of the query
   * @param property
   *        the specifically requested property
   */
  public static String query(String windowsClass, String property) {
    try {
      try {
        LibraryLoader.loadJacobLibrary();
      }
      catch (UnsatisfiedLinkError ex) {
        Dialogs.showMessage(null, "Could not load jacob.dll.", "", 0);
        System.exit(0);
      }
      ActiveXComponent xcomp = new ActiveXComponent("winmgmts:{impersonationLevel=impersonate}");
      // windowsClass goes into the query text unchanged.
      String query = "SELECT * from " + windowsClass;

      Variant vCollection = xcomp.invoke("ExecQuery", new Variant[] {
          new Variant(query)
        });

      EnumVariant enumVariant = new EnumVariant(vCollection.toDispatch());
      Dispatch item = null;

      // The loop returns on its first pass, so only the first object's property is read.
      while (enumVariant.hasMoreElements()) {
        item = enumVariant.nextElement().toDispatch();
        return Dispatch.call(item, property).toString();
      }

    }
    catch (Exception ex) {
      java.util.logging.Logger.getLogger(WmiQuery.class.getName()).log(Level.SEVERE, "jacob dll problem!", ex);
    }
    return null;
  }
}
