// Stand-in for the maker's library (com.selrenix.rest.gui.schedule.blocks): written from this project's callers.
package com.selrenix.rest.gui.schedule.blocks;

public class EventBlock {
}
