// Stand-in for the maker's library (com.selrenix.rest.gui.controls.custom): written from this project's callers.
package com.selrenix.rest.gui.controls.custom;

public class CustomControl {
}
