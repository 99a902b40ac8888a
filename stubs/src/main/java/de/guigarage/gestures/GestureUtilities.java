// Stand-in for an outside library that no registry serves (de.guigarage.gestures): written from this project's callers.
package de.guigarage.gestures;

public class GestureUtilities {
}
