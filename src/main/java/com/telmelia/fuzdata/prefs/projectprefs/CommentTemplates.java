/*
 * Maps integer keys to Comment templates in a HashMap that starts empty.
 */
package com.telmelia.fuzdata.prefs.projectprefs;

import com.telmelia.fuzdata.strips.Comment;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.HashMap;

public class CommentTemplates extends AutoSeriFuzData{

    public HashMap<Integer,Comment> templates = new HashMap();
    
   
    
}
