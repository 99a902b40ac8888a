// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.rest.settings.Translator;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What an action does, for the undo menu and the change log: a translation key and the values
 * put into its text. The key's text is formatted with the values (MessageFormat).
 */
public class ActionDescr {

    public String key;

    public Object[] args;

    /** Ids of the users who may see the action; empty: every user. */
    public Set<String> onlyVisibleForUsers = new LinkedHashSet<>();

    public ActionDescr(String key, Object... args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** The translated text of the action. */
    public String getText() {
        return args.length == 0 ? Translator.translate(key) : Translator.format(key, args);
    }

    /** False for actions whose items aren't highlighted in the change log. */
    public boolean highlightable = true;

    public boolean isHighlightable() {
        return highlightable;
    }

    public boolean isVisibleFor(String userId) {
        return onlyVisibleForUsers.isEmpty() || onlyVisibleForUsers.contains(userId);
    }

    @Override
    public String toString() {
        return getText();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ActionDescr)) {
            return false;
        }
        ActionDescr d = (ActionDescr) o;
        return java.util.Objects.equals(key, d.key) && Arrays.equals(args, d.args);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(key);
    }
}
