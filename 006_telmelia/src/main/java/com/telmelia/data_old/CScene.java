/*
 * Models one row of a schedule, either a regular scene (BILD) or one of four marker rows, all
 * backed by transient fields that are persisted only through the hand-written stream methods.
 * writeToObjectOutputStream writes a regular scene either in full or as just its number, and
 * restoreFromOIS mirrors that by building a new object or by returning the already restored scene
 * with that number. FX links travel as id strings: restoreFromOIS parks them in
 * temp_fx_list_for_serialization, and relinkFXAfterSerialization must be called afterwards to turn
 * them into CFX references. erstelleAusXml builds rows from JDOM elements, choosing the kind from
 * the element name.
 */
package com.telmelia.data_old;

import com.telmelia.util.ErrorMessage;
import com.selrenix.rest.i18n.Messages;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Element;

public class CScene implements Serializable
{
	/* hashCode und equals geerbt
	 * Serialisierung custom
	 */
	
	private static final long serialVersionUID = -4277494595990971153L;

	/**
	 * Only BILD counts as a scene for isBild; the other four kinds are marker rows made by the
	 * create factories or by the XML import.
	 */
	private enum EBildArt
	{
		BILD,
		TAGTEILER,
		LEERZEILE,
		DREHBEGINN,
		DREHENDE
	}
	/**
	 * Defaults to BILD, so a plain constructor call yields a regular scene.
	 */
	private transient EBildArt bildArt = EBildArt.BILD;
	
	protected transient int tag;
	protected transient Date zeitpunkt = null;
	public transient String spieltag = "";
	/**
	 * Holds five extra column texts; the constructor fills them with "", while the restore and XML
	 * paths replace them with stream or element contents.
	 */
	protected transient String[] zSpalten = new String[5];
	private transient boolean autoText = true;
	protected transient String tagteilerText = "";
	protected transient String nr = "";
	protected transient int stimmung = 15;
	public transient int dauer = 0;
	public transient float seiten = 0;
	public transient int vorstopp = 0;
	
	public transient boolean isInDrehzeitraum = true;
	public transient boolean isDrehfrei = true;
	public transient int itsDrehtagIndex = 0;

	private transient boolean sichtbar = true;	
	
	protected transient CSet motiv;
	
	/**
	 * Holds fourteen FX sets, one per category index 0 to 13. Every loop in this class hardcodes
	 * 14, so the array length must stay 14 and match the indices of the fxListen arrays passed in.
	 */
	public transient Set<CFX> itsFXList[] =
	(Set<CFX>[]) new CHashSet2[] {		
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),

			new CHashSet2<CFX>(),			
			
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>(),
			new CHashSet2<CFX>()
	};
	
	protected transient String synopsis = "";
	public transient CTimeBlock itsZeitblock = null;
		
	/**
	 * Holds the FX ids read by restoreFromOIS until relinkFXAfterSerialization resolves them. It
	 * uses the same 14 category slots as itsFXList.
	 */
	private transient TreeSet<String> temp_fx_list_for_serialization[] = (TreeSet<String>[])new TreeSet[] {       
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),

	        new TreeSet<String>(),          
	        
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),
	        new TreeSet<String>(),
			new TreeSet<String>()
	};	
	
	public CScene()
	{
		tag=0; //Default-Wert
		for(int i = 0; i < 5; i++)
		{
			zSpalten[i] = "";
		}		
	}
	
	/**
	 * When full_scene is false, only regular scenes are shortened to a false flag plus nr. Marker
	 * rows are always written in full because they cannot be found again by number. The field
	 * order below is a format that restoreFromOIS reads back step by step, so the two methods must
	 * change together.
	 */
	public void writeToObjectOutputStream(ObjectOutputStream oos, boolean full_scene) throws IOException
	{
		if(!full_scene && isBild())
		{
			oos.writeBoolean(false);
			oos.writeObject(nr);
			return;
		}
		
		oos.writeBoolean(true);
		
		oos.writeObject(bildArt);
		oos.writeObject(nr);
		oos.writeObject(spieltag);
		oos.writeInt(stimmung);
		oos.writeInt(tag);
		oos.writeObject(zeitpunkt);
		oos.writeBoolean(isInDrehzeitraum);
		oos.writeInt(dauer);
		oos.writeFloat(seiten);
		oos.writeInt(vorstopp);
		oos.writeObject(tagteilerText);
		oos.writeBoolean(autoText);
		oos.writeObject(motiv);
		oos.writeObject(synopsis);		
		oos.writeBoolean(sichtbar);
		
		// Each category is written as its count followed by that many ids, so the reader knows how
		// many objects to read per slot.
		for(int i = 0; i < 14; i++) //alle FX
		{
			oos.writeInt(itsFXList[i].size()); //wieviele?
			for(CFX fx : itsFXList[i])
			{
				oos.writeObject(fx.getId());
			}
		}
			
		for(int i = 0; i < 5; i++) //alle Zusatzspalten
		{
			oos.writeObject(zSpalten[i]);
		}
	}
	
	/**
	 * A true flag reads the fields in exact write order into a fresh object. Its FX sets stay
	 * empty until relinkFXAfterSerialization runs, and isDrehfrei, itsDrehtagIndex and
	 * itsZeitblock keep their defaults because they are not stored. A false flag returns the first
	 * element of allScenes whose number matches, which is the same instance rather than a copy, so
	 * those scenes must already be restored.
	 */
	public static CScene restoreFromOIS(ObjectInputStream ois, CScene[] allScenes) throws IOException, ClassNotFoundException
	{
		if(ois.readBoolean()==true)
		{
			//Vollständig gespeicherte Szene
			
			CScene cs = new CScene();
			
			cs.bildArt = (EBildArt) ois.readObject();
			cs.nr = (String) ois.readObject();
			cs.spieltag = (String) ois.readObject();
			cs.stimmung = ois.readInt();
			cs.tag = ois.readInt();
			cs.zeitpunkt = (Date) ois.readObject();
			cs.isInDrehzeitraum = ois.readBoolean();
			cs.dauer = ois.readInt();
			cs.seiten = ois.readFloat();
			cs.vorstopp = ois.readInt();
			cs.tagteilerText = (String) ois.readObject();
			cs.autoText = ois.readBoolean();
			cs.motiv = (CSet) ois.readObject();
			cs.synopsis = (String) ois.readObject();
			cs.sichtbar = ois.readBoolean();

			for(int i = 0; i < 14; i++) //alle FX
			{
				cs.temp_fx_list_for_serialization[i].clear();
				
				int anz = ois.readInt();
				for(int n = 0; n < anz; n++)
				{
					cs.temp_fx_list_for_serialization[i].add((String) ois.readObject());
				}
			}			
			
			cs.zSpalten = new String[5]; //alle Zusatzspalten
			for(int i = 0; i < 5; i++)
			{
				cs.zSpalten[i] = (String) ois.readObject();
			}			
			
			return cs;
		}
		else
		{
			//Nur über die Nummer gespeicherte Szene
			
			String scene_nr = (String) ois.readObject();
			for(CScene scene : allScenes)
			{
				if(scene.getNr().equals(scene_nr))
				{
					return scene;
				}
			}

			// A number with no match in allScenes makes the whole restore fail instead of
			// returning null.
			throw new IOException("Scene could not be relinked! Code: 746288");
		}		
	}
	
	/**
	 * Rebuilds each category set from scratch. For every stored id it scans the whole matching
	 * list and adds each CFX with that id; ids with no match are dropped. On a scene whose
	 * temporary id sets are empty, this clears all of its FX links.
	 */
	public void relinkFXAfterSerialization(ArrayList<CFX>[] fxListen)
	{
		for(int i = 0; i < 14; i++)
        {            
            itsFXList[i] = new CHashSet2<CFX>();
            
            for(String fx_id : temp_fx_list_for_serialization[i])
            {
            	for(CFX fx : fxListen[i])
            	{
            		if(fx_id.equals(fx.getId()))
            		{
            			itsFXList[i].add(fx);
            		}
            	}
            }
        }
	}
		
	/**
	 * Erstellt eine Kopie (FX-Links werden übernommen)
	 */
	public Object clone()
	{
		// The copy gets new sets holding the same CFX objects, and a cloned itsZeitblock. motiv
		// and zeitpunkt are shared references.
		CScene copy = new CScene();
		
		copy.isInDrehzeitraum = isInDrehzeitraum;
		copy.isDrehfrei = isDrehfrei;
		copy.itsDrehtagIndex = itsDrehtagIndex;
		copy.itsZeitblock = (itsZeitblock==null ? null : (CTimeBlock)itsZeitblock.clone());
		
		copy.tag = tag;
		copy.bildArt = bildArt;
		copy.setZeitpunkt( getZeitpunkt() );		
		copy.setAutoText(isAutoText());
		copy.tagteilerText = tagteilerText;		
		copy.setNr(getNr());
		copy.setStimmung(getStimmung());
		copy.spieltag = spieltag;
		copy.vorstopp = vorstopp;
		copy.setSeiten(getSeiten());		
		copy.setDauer(getDauer());		
		copy.setMotiv(getMotiv());
		copy.setSynopsis(getSynopsis());
		copy.setSichtbar(isSichtbar());
		
		for(int i = 0; i < 14; i++)
        {
            for(CFX fx : itsFXList[i])
            {
                copy.itsFXList[i].add( fx );                
            }
        }

		for(int i = 0; i < 5; i++) //alle Zusatzspalten
		{
			copy.setZSpalte(i, getZSpalte(i));
		}		
		
		return copy;
	}
		
	public int getDrehtagIndex()
	{
		return itsDrehtagIndex;
	}
	
	public boolean isTagteiler()
	{
		return bildArt == EBildArt.TAGTEILER;
	}
	
	public boolean isLeerzeile()
	{
		return bildArt == EBildArt.LEERZEILE;
	}
	
	public void setNr(String nr)
	{
		this.nr = nr;
	}
	
	public String getNr()
	{
		return nr;
	}
	
	public void setStimmung(int stimmung)
	{
		this.stimmung = stimmung;
	}
	
	public int getStimmung()
	{
		return stimmung;
	}
	
	public float getSeiten()
	{
		return seiten;
	}
	
	public void setSeiten(float seiten)
	{
		this.seiten = seiten;
	}
	
	/**
	 * Builds a whole-pages part plus eighths. For example, 2.375 gives "2" and a remainder of
	 * 0.375 / 0.125 = 3, so the result is "2 3/8". 0.5 gives "4/8", 1.25 gives "1 2/8", and 0
	 * gives "0".
	 */
	public String getSeitentext()
	{
		String seitenTeil = "";
		// Non-zero values below one page drop the whole part so that no leading "0" is shown.
		if(seiten!=0 && seiten < 1)
			seitenTeil = "";
		else
			seitenTeil = (int)seiten + "";
		
		// Eighths are truncated toward zero, so 0.2 yields 1 and anything under 0.125 shows no
		// fraction.
		int seitenrest = (int)((seiten-Math.floor(seiten)) / 0.125);
		if (seitenrest == 0) {
			// keine Achtelseiten ausgeben
		} else {
			// Adds a separating space only when a whole-page number precedes the fraction.
			if (seiten>1) {
				seitenTeil = seitenTeil + " ";
			}
			seitenTeil = seitenTeil + seitenrest + "/" + 8;
		}			
		
		return seitenTeil;
	}
	
	public void setMotiv(CSet motiv)
	{
		this.motiv = motiv;
	}
	
	public CSet getMotiv()
	{
		return motiv;
	}

	public void setSynopsis(String synopsis)
	{
		this.synopsis = synopsis;
	}
	
	public String getSynopsis()
	{
		return synopsis;
	}
	
	public String getSpieltag()
	{
		return spieltag;
	}
	
	public void setSpieltag(String spieltag)
	{
		this.spieltag = spieltag;
	}

	/**
	 * The result can be up to char_count + 3 characters long because "..." is appended. A synopsis
	 * of exactly char_count characters is returned unchanged.
	 */
	public String getSynopsis(int char_count)
	{
		if(getSynopsis().length()>char_count)
		{
			return getSynopsis().substring(0, char_count) + "...";
		}
		else
		{
			return getSynopsis();
		}
	}

	public void setTag(int tag)
	{
		this.tag = tag;
	}
	
	public int getTag()
	{
		return tag;
	}

	public boolean isSichtbar()
	{
		return sichtbar;
	}

	public void setSichtbar(boolean sichtbar)
	{
		this.sichtbar = sichtbar;
	}
	
	public int getVorstopp()
	{
		return vorstopp;
	}

	public void setVorstopp(int vorstopp)
	{
		this.vorstopp = vorstopp;
	}
	
	public static CScene createLeerzeile()
	{
		CScene c_scene = new CScene();		
		c_scene.bildArt = EBildArt.LEERZEILE;
		return c_scene;
	}

	public static CScene createTagteiler()
	{
		CScene c_scene = new CScene();		
		c_scene.bildArt = EBildArt.TAGTEILER;
		return c_scene;
	}

	public static CScene createDrehbeginn()
	{
		CScene c_scene = new CScene();		
		c_scene.bildArt = EBildArt.DREHBEGINN;
		return c_scene;
	}

	public static CScene createDrehende()
	{
		CScene c_scene = new CScene();		
		c_scene.bildArt = EBildArt.DREHENDE;
		return c_scene;
	}

	public boolean isDrehbeginn()
	{
		return bildArt == EBildArt.DREHBEGINN;
	}
	
	public boolean isDrehende()
	{
		return bildArt == EBildArt.DREHENDE;
	}
	
	public Date getZeitpunkt()
	{
		return zeitpunkt;
	}

	public void setZeitpunkt(Date zeitpunkt)
	{
		this.zeitpunkt = zeitpunkt;
	}

	public int getDauer()
	{
		return dauer;
	}

	public void setDauer(int dauer)
	{
		this.dauer = dauer;
	}
	
	public boolean isAutoText()
	{
		return autoText;
	}

	public void setAutoText(boolean autoText)
	{
		this.autoText = autoText;
	}

	public String getZSpalte(int zSpalte)
	{
		return zSpalten[zSpalte];
	}
	
	public void setZSpalte(int zSpalte, String zZeile)
	{
		zSpalten[zSpalte] = zZeile;
	}
	
	public void setTagteilerText(String tagteilerText)
	{
		this.tagteilerText = tagteilerText;
	}

	public String getTagteilerText()
	{
		return tagteilerText;
	}

	/**
	 * Returns "" outside the shooting range. Inside it, the isDrehfrei flag chooses between the
	 * two localized messages, and the second receives itsDrehtagIndex as its argument.
	 */
	public String getAutoText()
	{
		String RTEXT = "";
		if(isInDrehzeitraum)
		{
			if(isDrehfrei())
			{
				RTEXT = Messages.getString("Drehfrei");
			}
			else
			{
				RTEXT = Messages.getString("_XDrehtag", new Object[] { getDrehtagIndex() });
			}
		}
		return RTEXT;
	}

	public boolean isDrehfrei()
	{
		return isDrehfrei;
	}

	public boolean isBild()
	{
		// Returns true only for BILD, because each of the four marker kinds is excluded
		// explicitly.
		return !isTagteiler() && !isLeerzeile() && !isDrehbeginn() && !isDrehende();
	}
	
	
	/********************************************************************************************
	 * XML-Import									
	 ********************************************************************************************/
	
	public void addFilmObjectsFromXML(Element ele, List<CFX>[] fx_listen)
	{
		// Reads child elements named FilmObject0 to FilmObject13 and treats each one's text as an
		// FX id. The first CFX in the matching list with that id is added, and unknown ids are
		// ignored.
		for(int fxa_index = 0; fxa_index < 14; fxa_index++)
		{
			List<Element> film_objects = ele.getChildren("FilmObject"+fxa_index);
					
			for(Element eleTMP : film_objects)
			{
				String f_id = eleTMP.getText();
				
				for(CFX fx : fx_listen[fxa_index])
				{
					if(fx.getId().equals(f_id))
					{
						itsFXList[fxa_index].add(fx);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Chooses the row kind from the element name. An unrecognized name still returns a default
	 * BILD row with empty fields.
	 */
	public static CScene erstelleAusXml(Element ele, List<CSet> sets, List<CFX>[] fx_listen)
	{
		CScene cs = new CScene();
		
		if(ele.getName().equals("Scene"))
		{
			cs.bildArt = EBildArt.BILD;

			// The Id child becomes the number that number-only stream restores later use to find
			// this scene.
			cs.nr = ele.getChildText("Id");

			if(ele.getChildText("Synopsis")!=null)
			{
				cs.synopsis = ele.getChildText("Synopsis");
			}
			else
			{
				cs.synopsis = "";
			}
			
			cs.spieltag = ele.getChildText("ScriptDay");
			
			Element vorstopp = ele.getChild("PreStop");
			if(vorstopp!=null)
				cs.vorstopp = Integer.parseInt(vorstopp.getText());
			
			Element seitenE = ele.getChild("Pages");
			if(seitenE!=null)
				cs.seiten = Float.parseFloat(seitenE.getText());

			if(ele.getChildText("Duration")!=null)
				cs.dauer = Integer.parseInt(ele.getChildText("Duration"));
			
			// Mood has no null check, so a Scene element without it makes parseInt throw and
			// aborts the import of this element.
			cs.stimmung = Integer.parseInt(ele.getChildText("Mood"));
			
			// Zusatzspalten
			for (int i=0; i<5; i++) {
				Element zspalte = ele.getChild("ExtraColumn"+i);
				if (zspalte!=null) {
					cs.zSpalten[i] = zspalte.getText(); 
				}
			}
			
			//Set suchen
			Element motiv = ele.getChild("Set");
			if(motiv !=null)
			{
				String motiv_id = motiv.getText();
				for(CSet set : sets)
				{
					if(set.getName().equals(motiv_id))
					{
						cs.setMotiv(set);
						break;
					}
				}
			}
			
			cs.addFilmObjectsFromXML(ele, fx_listen);
		}
		else
		if(ele.getName().equals("DayBreak"))
		{
			cs.bildArt = EBildArt.TAGTEILER;
			
			cs.autoText = Boolean.parseBoolean(ele.getChildText("AutoText"));
			cs.tagteilerText = ele.getChildText("Text");
			
			// A StartTime that fails to parse is reported through ErrorMessage, and zeitpunkt
			// stays null while the import continues.
			try
			{
				if(ele.getChild("StartTime")!=null)
				{
					cs.zeitpunkt = Fuz3Constants.speicherformat.parse( ele.getChildText("StartTime") );
				}
			}
			catch(ParseException pe)
			{
				new ErrorMessage("Error: Could not parse DayBreak StartTime. Error 78811");
			}
		}
		else
		if(ele.getName().equals("Comment"))
		{
			cs.bildArt = EBildArt.LEERZEILE;
			
			// Comment rows reuse tagteilerText to hold their text.
			cs.tagteilerText = ele.getChildText("Text");
			
			if(ele.getChildText("Duration")!=null)
				cs.dauer = Integer.parseInt(ele.getChildText("Duration"));
			
			// Without a Visible child, the row keeps the constructor default of visible.
			if(ele.getChildText("Visible")!=null)
				cs.setSichtbar( Boolean.parseBoolean(ele.getChildText("Visible")) );
			
			cs.addFilmObjectsFromXML(ele, fx_listen);
		}
		else
		if(ele.getName().equals("StartShooting"))
		{
			// Start and end markers carry no data beyond their kind.
			cs.bildArt = EBildArt.DREHBEGINN;
		}
		else
		if(ele.getName().equals("EndShooting"))
		{
			cs.bildArt = EBildArt.DREHENDE;
		}
		
		return cs;
	}
}
