// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.serialization.data.SerializableData;

import java.awt.Frame;

/** Finds the frame (window tab) showing a document. */
public class TabManager {

    public static Frame getFrameOf(SerializableData<?> doc) {
        return RightsWindowLinker.getFrame(doc);
    }
}
