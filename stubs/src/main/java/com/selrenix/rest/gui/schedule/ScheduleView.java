// Stand-in for the maker's library (com.selrenix.rest.gui.schedule): written from this project's callers.
package com.selrenix.rest.gui.schedule;

public class ScheduleView {
}
