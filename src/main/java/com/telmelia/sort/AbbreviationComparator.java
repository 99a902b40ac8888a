package com.telmelia.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.serialization.ObjectCopier;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("serial")
public class AbbreviationComparator extends CategoryComparator {

    
    /**
     * A lazy text part followed by trailing digits, e.g. "A12" gives "A" and "12". Both groups may
     * be empty, so any prefix without a line terminator matches.
     */
    Pattern prefixPattern = Pattern.compile("(.*?)([0-9]*)");
    NameComparator nameOrder;

    
    public AbbreviationComparator(FuzDocument fuzDoc) {
        super(fuzDoc);
        nameOrder = new NameComparator(fuzDoc);
    }
    
    public AbbreviationComparator(FuzDocument fuzDoc, ObjectCopier optionalDM) {
        super(fuzDoc, optionalDM);
        nameOrder = new NameComparator(fuzDoc, optionalDM);
    }

    public int compareItems(CategoryItem it1_dup, CategoryItem it2_dup) {
        
        CategoryItem it1 = resolveItem(it1_dup);
        CategoryItem it2 = resolveItem(it2_dup);
        
        
        if(it1 instanceof Folder && it2 instanceof Folder){
            // The unresolved items are passed because NameComparator resolves them itself.
            return nameOrder.compareItems(it1_dup, it2_dup); // secondary sort is to compare items by name
        }else if(it1 instanceof Folder){
            return -1;
        }else if(it2 instanceof Folder){
            return 1;
        }
        
        

        FilmObject fo1 = (FilmObject)it1;
        FilmObject fo2 = (FilmObject)it2;
        
        Matcher m1 = prefixPattern.matcher(fo1.prefix);
        Matcher m2 = prefixPattern.matcher(fo2.prefix);
        
        if(m1.matches() && m2.matches()){
            // get text part only and the number part only 
            String text1 =  m1.group(1).trim();
            String text2 =  m2.group(1).trim();
            String number1 = m1.group(2).trim();
            String number2 = m2.group(2).trim();
            
            // Numbers compare only when the texts match and both have digits, so "A2" sorts before
            // "A10". With matching texts, "A" sorts before "A5"; other texts compare case-sensitively.
            if(text1.equals(text2) && !number1.isEmpty() && !number2.isEmpty()){
                // Digit runs of any length are compared by value, e.g. "A9999999999".
                BigInteger int1 = new BigInteger(number1);
                BigInteger int2 = new BigInteger(number2);
                
                
                return int1.compareTo(int2); //sort per abbreviation
                
            }else if(text1.equals(text2)){
                return number1.isEmpty() ? (number2.isEmpty() ? 0 : -1) : 1;
            }else{
                return text1.compareTo(text2);
            }
        }else{
            //normal alphabetical sorting per abbreviation
            return fo1.prefix.compareTo(fo2.prefix);
        }
        
    }

    @Override
    public String getSortName() {
        return "SortierenNachKuerzel";
    }
    
    @Override
    public int compare(CategoryItem o, CategoryItem o1) {
        return compareItems(o, o1);
    }
    
}
