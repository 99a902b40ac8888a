/*
 * Base for strips that hold a set of film objects, a count per film object and a count per
 * countable column. Its search covers only the film objects the current user may see.
 */
package com.telmelia.fuzdata.strips;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.actions.CategoryActions2;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentData;

import java.util.HashMap;
import java.util.HashSet;

public abstract class FilmObjectStrip extends SerializableStrip implements Strip {

   public HashMap<CountableColumn, Integer> countables = new HashMap<>();
   public HashMap<FilmObject,Integer> filmObjectCount = new HashMap<>();
   public HashSet<FilmObject> filmobjects = new HashSet<>();

   public boolean isCancelled() {
       return false;
   }

   /**
    * Merges the other strip's entries into this one, overwriting equal keys. The film objects and
    * keys are shared, not cloned.
    */
   public void initWithValuesFromFilmObjectStrip(FilmObjectStrip otherStrip){
      this.countables.putAll(otherStrip.countables);
      this.filmobjects.addAll(otherStrip.filmobjects);
      this.filmObjectCount.putAll(otherStrip.filmObjectCount);
   }

   /**
    * An absent column reads as 0, the same as a stored zero.
    */
   public int getCountableValue(CountableColumn col){
      if (this.countables.containsKey(col)){
         return this.countables.get(col);
      }
      return 0;
   }

   @Override
   public SearchResult search(String text, Document doc) {
      SearchResult best = SearchResult.NONE;
      for (FilmObject obj : filmobjects) {
         // items hidden from the current user are skipped
         if (CategoryActions2.forItem((CategoryItem)obj, (DocumentData)((FuzDocument)doc)).itemVisibleForCurrentUser((FuzDocument)doc)) {
            SearchResult objectResult = obj.search(text, doc).normalize();
            if (objectResult == SearchResult.STOP) {
               return objectResult;
            }
            if (objectResult.isBetterThan(best)) {
               best = objectResult;
            }
         }
      }
      return best;
   }
}
