package com.telmelia.annotations;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * Implemented by the container given to AutoBinder, which casts its container to this type.
 */
public interface PrintDocSource {

  /**
   * The current printPrefs.
   *
   * @return
   */
  PrintPrefs getPrintPrefs();

  /**
   * The current doc.
   *
   * @return
   */
  ManagedDoc getDoc();
}
