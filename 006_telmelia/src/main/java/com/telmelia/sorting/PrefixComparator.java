/*
 * Orders category items by their film object prefix, comparing the text part and the trailing
 * number separately so numbered prefixes sort numerically. Folders come before film objects and
 * are ordered among themselves by a name comparator that shares this comparator's document and
 * context.
 */
package com.telmelia.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.serialization.SerializationContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrefixComparator extends BaseSortComparator {

    // Splits a prefix into its leading text and trailing number.
    Pattern pattern;
    NameComparator nameComparator;

    public PrefixComparator(FuzDocument document){
        super(document);
        // The lazy first group leaves every trailing digit to the second group, e.g. "Sc 12" gives
        // "Sc " and "12".
        pattern = Pattern.compile("(.*?)([0-9]*)");
        nameComparator = new NameComparator(document);
    }

    public PrefixComparator(FuzDocument document, SerializationContext context){
        super(document, context);
        pattern = Pattern.compile("(.*?)([0-9]*)");
        nameComparator = new NameComparator(document, context);
    }

    @Override
    public int compare(CategoryItem o1, CategoryItem o2) {
        CategoryItem co1Resolved = resolve(o1);
        CategoryItem co2Resolved = resolve(o2);
        if (co1Resolved instanceof Folder && co2Resolved instanceof Folder){
            return nameComparator.compare(o1,o2);
        }
        if (co1Resolved instanceof Folder) return -1;
        if (co2Resolved instanceof Folder) return 1;
        FilmObject fo1 = (FilmObject) co1Resolved;
        FilmObject fo2 = (FilmObject) co2Resolved;
        // Both groups may be empty, so matches fails only when the prefix holds a line terminator,
        // which the dot does not match; then the plain string comparison below applies.
        Matcher matcher1 = pattern.matcher(fo1.prefix);
        Matcher matcher2 = pattern.matcher(fo2.prefix);
        if (matcher1.matches() && matcher2.matches()) {
            String prefix1 = matcher1.group(1).trim();
            String prefix2 = matcher2.group(1).trim();
            String number1 = matcher1.group(2).trim();
            String number2 = matcher2.group(2).trim();
            if (prefix1.equals(prefix2) && !number1.isEmpty() && !number2.isEmpty()){
                // A digit run too large for an int makes parseInt throw NumberFormatException.
                Integer integer1 = Integer.parseInt(number1);
                Integer integer2 = Integer.parseInt(number2);
                // Numeric order puts "K9" before "K12", where plain string order would reverse
                // them.
                return integer1.compareTo(integer2);
            } else if (prefix1.equals(prefix2)) {
                // Equal texts where one side lacks a number: the side without a number sorts first, e.g. "K" before "K5".
                return Boolean.compare(!number1.isEmpty(), !number2.isEmpty());
            } else {
                // Differing texts compare case-sensitively, so "B" sorts before "a".
                return prefix1.compareTo(prefix2);
            }
        }
        return fo1.prefix.compareTo(fo2.prefix);
    }

    @Override
    public String getSortName() {
        return "SortierenNachKuerzel";
    }
}
