// Stand-in for the maker's library (com.selrenix.rest.gui.messages): written from this project's callers.
package com.selrenix.rest.gui.messages;

public class DontShowAgainMessage {
}
