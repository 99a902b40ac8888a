// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view): written from this project's callers.
package com.selrenix.rest.gui.calendar.view;

import java.util.ArrayList;
import java.util.List;

/** The bubbles showing one event (an event over several days has several). */
public class BubbleCollection {

    public final List<Bubble> bubbles = new ArrayList<>();
}
