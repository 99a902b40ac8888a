// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

public class NetworkSettingsDialog {
}
