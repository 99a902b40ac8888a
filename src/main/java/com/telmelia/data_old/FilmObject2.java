/*
 * Extends CrewMember with an abbreviation and uses it in labels, a copy method and XML conversion.
 * toXml writes the abbreviation under "Id" and the name under "Name", then leaves the rest to the
 * inherited writeXml. fromElement reads those two children back before readXml, which resolves
 * contacts against a given list.
 */
package com.telmelia.data_old;

import com.selrenix.rest.settings.Translator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jdom.Element;

/**
 * Klasse zur Kapselung eines Drehortes oder einer Szene.
 */
public class FilmObject2 extends CrewMember implements Serializable
{
   /** UID */
	private static final long serialVersionUID = 5136254733650048022L;
   
   /** Kürzel */
   private String abbreviation="";
   
   /** 
    * Konstruktor für neues FilmObject
    */
	public FilmObject2(int category)
	{
	   super(category);
	}
   
   /**
    * Kopie erzeugen
    */
   public FilmObject2 copy()
   {
      // The blocking-time set and callsheet-rule list are cloned shallowly, so their elements are
      // shared. An empty contact becomes null. A non-empty one is passed on as the same object,
      // with no copy made here.
      FilmObject2 fd = new FilmObject2(getCategory());
      fd.setName(getName());
      fd.abbreviation = this.abbreviation;
      fd.setBlockingTimes((TreeSet)getBlockingTimes().clone());
      fd.setContact1(getContact1()!=null && getContact1().isEmpty3()?null:getContact1());
      fd.setContact2(getContact2()!=null && getContact2().isEmpty3()?null:getContact2());
      fd.setCallsheetRules((ArrayList)getCallsheetRules().clone());
      fd.setHeadTeam(isHeadTeam());
      fd.setNotes(getNotes());
      return fd;
   }    
   
   /** 
    * Index eines FilmObject in der Liste einer Szene bzw des Ortes.
    */
   public int indexIn(FilmObject2 [] liste, int anz)
   {
      // Compares by identity, not equals, and scans only the first anz slots, so anz must not
      // exceed the array length. It returns -1 when the object is absent.
      for (int i=0; i<anz; i++)      
         if (liste[i]==this)
            return i;
      return -1;
   }   
   
   /**
    * Parsed führenden int-Wert in Text
    */
   public static int parseLeadingInt(String text)
   {
	   // "12 Szene" gives 12. "12" with no blank gives 0, and so does " 12 x", because the leading
	   // blank leaves an empty prefix that fails parsing.
	   int blankpos=text.indexOf(" ");
	   if (blankpos<0)
		   return 0;
	   try
	   {
		   return Integer.parseInt(text.substring(0,blankpos).trim());
	   }
	   catch (NumberFormatException nfe)
	   {
		   return 0;
	   }
   }
   
   /**
    * Label für Anzeige in Auswahlbox generieren (Enthält Kürzel, nicht Firmenname!)
    */
   public String getLabel()
   {
      String s="";        
      // "K1" and "Halle" give "K1 - Halle". An abbreviation alone keeps the trailing " - ". If
      // both are empty, the result is the translated "leer" in parentheses.
      if (getAbbreviation().length()>0)
         s=getAbbreviation() + " - ";
      if (getName().length()>0)
         s+=getName();
      if (s.length()==0)
         return "(" + Translator.translate("leer") + ")";
      return s;
   }
   
   /**
    * FilmObject in Anzeile von Listen
    */
   @Override
   public String toString()
   {
      return getLabel();
   }
   
   /**
    * Voll formatierter Name, inkl Firmenname ((Abkürzung)
    */
   public String getFullLabel()
   {
      String s="";        
      // The name comes first and the abbreviation follows in parentheses with a trailing space,
      // e.g. "Halle (K1) ".
      if (getName().length()>0)
         s+= getName();
      if (getAbbreviation().length()>0)
         s+=" (" + getAbbreviation() + ") ";
      if (s.length()>0)
         return s;
      return "(" + Translator.translate("leer") + ")"; 
   }
   
   /**
    * Kürzel setzen
    */
   public void setAbbreviation(String argKuerzel)
   {
      abbreviation = argKuerzel;
   }
   
   /**
    * Kürzel holen
    */
   public String getAbbreviation()
   {
      return abbreviation;
   }

   public Element toNumberedElement(int argFXSpalte) {
	   // argFXSpalte 3 gives <FilmObject3> holding the abbreviation as text.
	   Element e = new Element("FilmObject"+argFXSpalte);
	   e.addContent(abbreviation);
	   return e;
   }

	public Element toXml() 
	{
		Element e = new Element("FilmObject");
		e.addContent(new Element("Id").addContent(abbreviation));
		e.addContent(new Element("Name").addContent(getName()));
		writeXml(e);
		return e;
	} 
	
	public static FilmObject2 fromElement(Element e, List<Contact2> referenzierteKontakte, int argCategory)
	{
		FilmObject2 filmobject = new FilmObject2(argCategory);
		// getChildText yields null for a missing child, so the element needs Id and Name for the
		// label methods to work.
		filmobject.setAbbreviation(e.getChildText("Id"));
		filmobject.setName(e.getChildText("Name"));
		filmobject.readXml(e, referenzierteKontakte);
		return filmobject;
	}

   /**
    * Clone-Wrapper um copy: Sollte nicht verwendet werden!
    */
	@Override
	public Object clone() throws CloneNotSupportedException 
	{
		// Returns copy() instead of calling super.clone, so this never throws
		// CloneNotSupportedException.
		return copy();
	} 
}
