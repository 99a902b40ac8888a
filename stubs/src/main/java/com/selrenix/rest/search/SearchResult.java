// Stand-in for the maker's library (com.selrenix.rest.search): written from this project's callers.
package com.selrenix.rest.search;

/**
 * How well a text matches a search: equal, starts with, contains or no match, found in the item
 * itself, in an item it links to (e.g. a film object's contact) or in a child (a folder's items).
 * A direct match beats a linked one, a linked one beats a child match; score orders them all.
 */
public final class SearchResult implements Comparable<SearchResult> {

    private static final int DIRECT = 0, LINKED = 1, CHILD = 2;

    /** Match level: 0 none, 1 contains, 2 starts with, 3 equals. */
    public final int value;
    /** Overall rank; 0 for no match. */
    public final int score;
    private final int kind;

    private SearchResult(int value, int kind) {
        this.value = value;
        this.kind = kind;
        this.score = value == 0 ? 0 : value + (kind == DIRECT ? 6 : kind == LINKED ? 3 : 0);
    }

    private static final SearchResult[][] ALL = new SearchResult[3][4];
    static {
        for (int k = 0; k < 3; k++)
            for (int v = 0; v < 4; v++)
                ALL[k][v] = new SearchResult(v, k);
    }

    public static final SearchResult NO_MATCH = ALL[DIRECT][0];
    public static final SearchResult NONE = NO_MATCH;
    public static final SearchResult CONTAINS = ALL[DIRECT][1];
    public static final SearchResult STARTS_WITH = ALL[DIRECT][2];
    public static final SearchResult EQUALS = ALL[DIRECT][3];
    /** The best result there is: a search may stop when it gets it. */
    public static final SearchResult END = EQUALS;
    public static final SearchResult STOP = EQUALS;
    public static final SearchResult LINKED_ITEM_CONTAINS = ALL[LINKED][1];
    public static final SearchResult LINKED_ITEM_STARTS_WITH = ALL[LINKED][2];
    public static final SearchResult LINKED_ITEM_EQUALS = ALL[LINKED][3];
    /** The same levels under the names some callers use. */
    public static final SearchResult EXACT = EQUALS;
    public static final SearchResult PREFIX = STARTS_WITH;
    public static final SearchResult TEXT = CONTAINS;
    public static final SearchResult DOC_EXACT = LINKED_ITEM_EQUALS;
    public static final SearchResult DOC_PREFIX = LINKED_ITEM_STARTS_WITH;
    public static final SearchResult DOC_CONTAINS = LINKED_ITEM_CONTAINS;
    /** The lowest score of any match. */
    public static final int THRESHOLD = 1;

    /** How text matches query, ignoring case; an empty query matches nothing. */
    public static SearchResult match(String text, String query) {
        if (text == null || query == null || query.isEmpty()) return NO_MATCH;
        String t = text.toLowerCase(), q = query.toLowerCase();
        if (t.equals(q)) return EQUALS;
        if (t.startsWith(q)) return STARTS_WITH;
        if (t.contains(q)) return CONTAINS;
        return NO_MATCH;
    }

    /** At least as good as other. */
    public boolean hasMatch(SearchResult other) {
        return isAtLeast(other);
    }

    public SearchResult demoted() {
        return asLinkedItem();
    }

    public SearchResult asNested() {
        return asChildMatch();
    }

    public boolean isBetterThan(SearchResult other) {
        return other == null || score > other.score;
    }

    public boolean isAtLeast(SearchResult other) {
        return other == null || score >= other.score;
    }

    public boolean hasScoreAtLeast(int minScore) {
        return score >= minScore;
    }

    /** The same level found through a linked item. */
    public SearchResult asLinkedItem() {
        return ALL[kind == CHILD ? CHILD : LINKED][value];
    }

    public SearchResult asIndirect() {
        return asLinkedItem();
    }

    /** The same level found in a child item. */
    public SearchResult asChildMatch() {
        return ALL[CHILD][value];
    }

    /** The same level as a direct match. */
    public SearchResult normalize() {
        return ALL[DIRECT][value];
    }

    public boolean isChildMatch() {
        return value > 0 && kind == CHILD;
    }

    public boolean isMatch() {
        return value > 0;
    }

    /** Starts with or equals the item's own text. */
    public boolean matchesPrefixOrName() {
        return kind == DIRECT && value >= 2;
    }

    @Override
    public int compareTo(SearchResult o) {
        return Integer.compare(score, o.score);
    }

    @Override
    public String toString() {
        return "SearchResult[" + value + "," + kind + "]";
    }
}
