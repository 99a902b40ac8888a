/*
 * Orders FilmObjectStrip instances by one sorting Column and serves raw-typed sorting through
 * compare. Descending order comes from swapping the two strips before any comparison, so each
 * branch is written for ascending order only. Scene pairs are compared first by text, enum or tag
 * columns; countable and single-select category columns follow, and otherwise scenes are placed
 * relative to non-scenes and comments are compared by title. compareNatural is a separate helper
 * for strings made of letters, digits and letters.
 */
package com.telmelia.sorting;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StripComparator implements Comparator {

    /**
     * Sorts all strips by column.
     * strip1 < strip2   --> negative Integer
     * strip1 == strip2  --> 0
     * strip1 > strip2   --> positive Integer
     */
    //todo: I Assume this code could use some good rewrites by someone who knows their thing
    protected Column sortingColumn;
    protected boolean ascending = true;

    public StripComparator(Column argSortingColumn, boolean argAscending) {
        sortingColumn = argSortingColumn;
        ascending = argAscending;
    }

    public int compareStrips(FilmObjectStrip argS1, FilmObjectStrip argS2) {
        FilmObjectStrip fos1, fos2;
        // Swapping inverts every result below, e.g. a text comparison giving -1 for (a, b) gives 1
        // when descending.
        if (ascending) {
            fos1 = argS1;
            fos2 = argS2;
        } else {
            fos1 = argS2;
            fos2 = argS1;
        }

        /*
        Sort Scenes by one of its Columns. Stick to natural order for episode and scene number columns.
         */
        if (fos1 instanceof Scene && fos2 instanceof Scene) {
            Scene s1 = (Scene) fos1;
            Scene s2 = (Scene) fos2;
            if (sortingColumn instanceof MainTableTextColumn) {
                MainTableTextColumn mtc = (MainTableTextColumn) sortingColumn;
                // Episode and scene-number text goes through SceneListUtils.compareSceneNumbers,
                // and other text is compared case-insensitively; a scene without a value for the
                // column compares as the empty string.
                if (mtc.isEpisode || mtc.isSceneNr) {
                    return SceneListUtils.compareSceneNumbers(s1.textCols.getOrDefault(mtc, ""), s2.textCols.getOrDefault(mtc, ""));
                } else {
                    return s1.textCols.getOrDefault(mtc, "").compareToIgnoreCase(s2.textCols.getOrDefault(mtc, ""));
                }
            } else if (sortingColumn instanceof EnumColumn) {
                EnumColumn ec = (EnumColumn) sortingColumn;
                // Scenes without an entry for the enum column count as its defaultIndex, so they
                // sort together with scenes that explicitly hold that index.
                int ec1 = ec.defaultIndex;
                int ec2 = ec.defaultIndex;
                if (s1.enumColumns.containsKey(ec)) {
                    ec1 = s1.enumColumns.get(ec);
                }
                if (s2.enumColumns.containsKey(ec)) {
                    ec2 = s2.enumColumns.get(ec);
                }
                return Integer.valueOf(ec1).compareTo(Integer.valueOf(ec2));
            } else if (sortingColumn instanceof TagColumn) {
                TagColumn tc = (TagColumn) sortingColumn;
                // Boolean.compareTo puts false before true, so in ascending order scenes lacking
                // the tag come before scenes carrying it.
                boolean tc1 = s1.tags.contains(tc);
                boolean tc2 = s2.tags.contains(tc);
                //todo: figure out what true.compareTo(false) does and why someone thought of it
                return ((Boolean) tc1).compareTo(tc2);
            }
        }
        /*
        Compare two countables including comments if the column allows them.
         */
        if (sortingColumn instanceof CountableColumn
                && ((fos1 instanceof Scene && fos2 instanceof Scene)
                || ((CountableColumn) sortingColumn).prefs.useInComments)) {
            // Reached with a CountableColumn when both strips are scenes or the column's prefs
            // allow comments; a missing count is taken as 0, e.g. counts 3 and none compare as 3
            // against 0.
            CountableColumn cc = (CountableColumn) sortingColumn;
            int cc1 = 0;
            int cc2 = 0;
            if (fos1.countables.containsKey(cc)) {
                cc1 = fos1.countables.get(cc);
            }
            if (fos2.countables.containsKey(cc)) {
                cc2 = fos2.countables.get(cc);
            }
            return Integer.valueOf(cc1).compareTo(cc2);
        } else if (sortingColumn instanceof CategoryColumn) {
            CategoryColumn cc = (CategoryColumn) sortingColumn;
            if (!cc.singleSelect) {
                // Only single-select category columns are accepted; any other makes the whole sort
                // fail with IllegalArgumentException.
                throw new IllegalArgumentException("Cannot sort by CategoryColumn without singleSelect!");
            }
            // The strip's film object for this column is matched by identity on
            // cachedCategoryColumn, and its index in the category's list is the sort key; a strip
            // with none keeps -1 and sorts ahead of assigned strips in ascending order.
            FilmObject fo1 = fos1.filmobjects.stream().filter(fo -> fo.cachedCategoryColumn == cc).findAny().orElse(null);
            FilmObject fo2 = fos2.filmobjects.stream().filter(fo -> fo.cachedCategoryColumn == cc).findAny().orElse(null);
            int pos1 = -1;
            int pos2 = -1;
            if (fo1 != null) {
                pos1 = cc.cat.getAllFilmObjects().indexOf(fo1);
            }
            if (fo2 != null) {
                pos2 = cc.cat.getAllFilmObjects().indexOf(fo2);
            }
            return Integer.valueOf(pos1).compareTo(pos2);
        } else if (fos1 instanceof Scene) {
            // A scene paired with a non-scene sorts before it in ascending order and, because of
            // the earlier swap, after it in descending order.
            return -1;
        } else if (fos2 instanceof Scene) {
            return 1;
        } else if (fos1 instanceof Comment && fos2 instanceof Comment) {
            // Comment titles compare case-sensitively; any other pairing falls back to 0 and is
            // treated as equal.
            return ((Comment) fos1).title.compareTo(((Comment) fos2).title);
        }
        //Fallback
        return 0;
    }

    public Column getSortingColumn() {
        return sortingColumn;
    }

    //Compare alphanumerics like "01" with "11" correctly by counting.
    public int compareNatural(String s1, String s2) {
        // "A01" and "A11" split into A, 01 and an empty group and into A, 11 and an empty group,
        // so 1 against 11 gives a negative result.
        Pattern p = Pattern.compile("(\\p{Alpha}*)(\\p{Digit}*)(\\p{Alpha}*)");
        Matcher m1 = p.matcher(s1);
        Matcher m2 = p.matcher(s2);
        if (m1.matches() && m2.matches()) {
            int r1 = m1.group(1).compareTo(m2.group(1));
            if (r1 != 0) {
                return r1;
            }
            String num1 = m1.group(2);
            String num2 = m2.group(2);
            // An empty digit group counts as 0, and a digit group too long for an int makes
            // parseInt throw NumberFormatException.
            int i1 = num1.isEmpty() ? 0 : Integer.parseInt((num1));
            int i2 = num2.isEmpty() ? 0 : Integer.parseInt((num2));
            int r2 = Integer.compare(i1, i2);
            if (r2 != 0) {
                return r2;
            }
            return m1.group(3).compareTo(m2.group(3));
        }
        // If either string has some other character, such as a space or hyphen, plain
        // lexicographic comparison decides.
        return s1.compareTo(s2);
    }

    @Override
    public int compare(Object o, Object o1) {
        // Arguments that are not FilmObjectStrip make the cast throw ClassCastException.
        return compareStrips((FilmObjectStrip) o, (FilmObjectStrip) o1);
    }
}
