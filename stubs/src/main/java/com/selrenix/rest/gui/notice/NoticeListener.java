// Stand-in for the maker's library (com.selrenix.rest.gui.notice): written from this project's callers.
package com.selrenix.rest.gui.notice;

public class NoticeListener {
}
