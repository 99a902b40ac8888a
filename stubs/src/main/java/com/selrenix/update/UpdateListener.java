// Stand-in for the maker's library (com.selrenix.update): written from this project's callers.
package com.selrenix.update;

import java.io.File;
import java.util.ArrayList;

/** Told when updates are found or downloaded. */
public interface UpdateListener {

    default void updatesFound(ArrayList<UpdateInfo> updates) {
    }

    default void downloadFinished(File download, ArrayList<UpdateInfo> updates) {
    }
}
