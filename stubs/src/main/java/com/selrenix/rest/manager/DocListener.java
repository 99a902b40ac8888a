// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * Told when the state of a managed document changes: its count of unsaved changes, its
 * connection to the server. All the names are one call, each handing on to the next; an
 * implementor writes one of them (one that writes none is told nothing).
 */
public interface DocListener {

    default void documentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                onDocumentStateChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    default void onDocumentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                docStateChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    default void docStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                stateChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    default void stateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                documentChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    default void documentChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                onDocumentChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    default void onDocumentChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        if (HandOn.enter()) {
            try {
                documentStateChanged(doc, unsavedChanges, isConnected);
            } finally {
                HandOn.leave();
            }
        }
    }

    /** Stops the hand-on when an implementor writes none of the names. */
    final class HandOn {

        private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

        private HandOn() {
        }

        static boolean enter() {
            return ++DEPTH.get()[0] <= 64 || leaveFalse();
        }

        static void leave() {
            DEPTH.get()[0]--;
        }

        private static boolean leaveFalse() {
            leave();
            return false;
        }
    }
}
