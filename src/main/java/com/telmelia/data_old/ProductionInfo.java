/*
 * Holds production-wide data: title and office text fields, a geographic location with a
 * daylight-saving flag, colors for moods, day breaks and comments, customized strings, references
 * read from AutoAddNewScene, and a start time for new day breaks. The constructor picks a default
 * location by matching translated city and country names, then builds default colors. fromElement
 * starts from those defaults, loads the non-annotated parts by hand, then hands the element to
 * XmlBinder for the annotated fields.
 */
package com.telmelia.data_old;

import com.telmelia.util.MessageBox;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.xml.binding.XmlBinder;
import com.selrenix.tools.xml.binding.XmlField;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.jdom.Element;

public class ProductionInfo implements Serializable
{
	static final long serialVersionUID = 435088790912348899L;

	/**
	 * Fields marked XmlField are read by XmlBinder.read under the given element names; the
	 * unmarked fields are handled by hand in fromElement.
	 */
	@XmlField(name = "ProductionTitle")
	private String productionTitle = "";

	@XmlField(name = "ProductionOfficeAddress")
	private String productionOfficeAddress = "";

	@XmlField(name = "Production")
	private String production = "";

	@XmlField(name = "ProductionNr")
	private String productionNr = "";

	@XmlField(name = "Version")
	private String version = "";

	/**
	 * Stays at the registry default unless the constructor finds a matching location or the
	 * element has a Coordinates child.
	 */
	private GeoLocation	coordinates		= LocationRegistry.defaultLocation;

	@XmlField(name = "DaylightSavingTime")
	private boolean		daylightSavingTime	= true;

	private TreeMap<String, String>	customizedStrings	= new TreeMap<String, String>();
	/**
	 * Indexed by mood number; resetStyles fills sixteen entries. getMoodStyle, setMoodStyle and
	 * fromElement index it directly, so a mood outside 0 to 15 throws.
	 */
	private List<ColorStyle>		moodStyles			= new ArrayList<ColorStyle>();
	private ColorStyle				dayBreakStyle		= new ColorStyle();
	private ColorStyle				commentStyle		= new ColorStyle();
	private List<CrewMember>		autoAddedScenes		= new ArrayList<CrewMember>();
	/**
	 * Null unless fromElement parses a value or a caller sets one.
	 */
	private Date					startTimeNewDayBreak	= null;

	public ProductionInfo()
	{
		String standardOrt = Translator.translate("StandardOrtSonne");
		String standardLand = Translator.translate("StandardLandSonne");

		// Both sides are lowercased, so the match ignores case. The first match wins, and with no
		// match the default location stays.
		for (GeoLocation location : LocationRegistry.locations)
			if (location.getCountry().toLowerCase().equals(standardLand.toLowerCase()) && 
				location.getCity().toLowerCase().equals(standardOrt.toLowerCase()))
			{
				coordinates = location;
				break;
			}
		
		// Must run before fromElement, which overwrites these sixteen mood entries in place rather
		// than adding new ones.
		resetStyles();
	}
	
	/**
	 * Replaces the day-break style (white on black) and comment style (black on white) with new
	 * objects and rebuilds the mood list. Every mood is black on white except index 1 (background
	 * 87,176,226), 5 (background 247,236,142), 6 (white on 0,46,69) and 11 (white on dark gray).
	 */
	public void resetStyles()
	{
		dayBreakStyle = new ColorStyle(Color.white, Color.black);
		commentStyle = new ColorStyle(Color.black, Color.white);
		moodStyles.clear();
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, new Color(87,176,226)));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, new Color(247,236,142)));
		moodStyles.add(new ColorStyle(Color.white, new Color(0,46,69)));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.white, Color.darkGray));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
		moodStyles.add(new ColorStyle(Color.black, Color.white));
	}

	/**
	 * CustomizedStrings and MoodStyles children are required, because getChildren is called on
	 * them directly. Coordinates, StartTimeNewDayBreak, AutoAddNewScene and the two style children
	 * may be missing.
	 */
	public static ProductionInfo fromElement(Element e, ArrayList<CategorySetting> categorySettings, ArrayList<FilmObject2>[] filmObjectLists)
	{
		ProductionInfo pi = new ProductionInfo();

		if (e.getChild("Coordinates") != null)
			pi.coordinates = GeoLocation.fromElement(e.getChild("Coordinates"));

		// Each child's tag name becomes a key and its text the value, so a child Foo with text bar
		// maps Foo to bar; a repeated tag keeps the last text.
		List<Element> strings = e.getChild("CustomizedStrings").getChildren();
		for (Element el : strings)
			pi.customizedStrings.put(el.getName(), el.getText());

		List<Element> styles = e.getChild("MoodStyles").getChildren("MoodStyle");
		for (Element el : styles)
			pi.moodStyles.get(Integer.parseInt(el.getAttributeValue("Id"))).loadFromElement(el);

		// A missing style child keeps the default, because loadFromElement returns at once on
		// null.
		pi.dayBreakStyle.loadFromElement(e.getChild("DayBreakStyle"));
		pi.commentStyle.loadFromElement(e.getChild("CommentStyle"));

		if (e.getChild("StartTimeNewDayBreak") != null)
			try
			{
				// A parse failure shows a message box and leaves the time null; loading then
				// continues.
				pi.startTimeNewDayBreak = Fuz3Constants.speicherformat.parse(e.getChildText("StartTimeNewDayBreak"));
			}
			catch (Exception ex)
			{
				new MessageBox("Error: Could not parse StartTimeNewDayBreak. Error 93411");
			}
		
		Element automaticElem = e.getChild("AutoAddNewScene");
		if (automaticElem != null)
		{
			List<Element> links = automaticElem.getChildren();
			for (Element el : links)
			{
				int filmObjectIndex = -1;

				// Only children whose tag starts with FilmObject are resolved; the rest are
				// skipped. The remainder of the tag must be an integer or parseInt throws.
				if (el.getName().startsWith("FilmObject"))
				{
					filmObjectIndex = Integer.parseInt(el.getName().replace("FilmObject", ""));
					pi.autoAddedScenes.add(CrewMember.resolveReference(el, categorySettings, filmObjectLists));
				}
			}
		}		
		
		// Runs after the manual steps on the same object, filling the XmlField-annotated fields
		// from their matching child elements.
		XmlBinder.read(e, pi);
		return pi;
	}

	public boolean isDaylightSavingTime()
	{
		return daylightSavingTime;
	}

	public void setDaylightSavingTime(boolean daylightSavingTime)
	{
		this.daylightSavingTime = daylightSavingTime;
	}

	public ColorStyle getCommentStyle()
	{
		return commentStyle;
	}

	public void setCommentStyle(ColorStyle commentStyle)
	{
		this.commentStyle = commentStyle;
	}

	public String getProduction()
	{
		return production;
	}

	public void setProduction(String production)
	{
		this.production = production;
	}

	public String getProductionNr()
	{
		return productionNr;
	}

	public void setProductionNr(String productionNr)
	{
		this.productionNr = productionNr;
	}

	public String getProductionOfficeAddress()
	{
		return productionOfficeAddress;
	}

	public void setProductionOfficeAddress(String productionOfficeAddress)
	{
		this.productionOfficeAddress = productionOfficeAddress;
	}

	public String getProductionTitle()
	{
		return productionTitle;
	}

	public void setProductionTitle(String productionTitle)
	{
		this.productionTitle = productionTitle;
	}

	public ColorStyle getDayBreakStyle()
	{
		return dayBreakStyle;
	}

	public void setDayBreakStyle(ColorStyle dayBreakStyle)
	{
		this.dayBreakStyle = dayBreakStyle;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public GeoLocation getCoordinates()
	{
		return coordinates;
	}

	public void setCoordinates(GeoLocation coordinates)
	{
		this.coordinates = coordinates;
	}

	public Date getStartTimeNewDayBreak()
	{
		return startTimeNewDayBreak;
	}

	public void setStartTimeNewDayBreak(Date startTimeNewDayBreak)
	{
		this.startTimeNewDayBreak = startTimeNewDayBreak;
	}

	/**
	 * Replaces the entry at that index; the index must already exist, since List.set does not grow
	 * the list.
	 */
	public void setMoodStyle(int mood, ColorStyle colorStyle)
	{
		this.moodStyles.set(mood, colorStyle);		
	}

	public ColorStyle getMoodStyle(int mood)
	{
		return moodStyles.get(mood);
	}

	/**
	 * Returns the live map, so callers edit the stored strings directly.
	 */
	public TreeMap<String, String> getCustomizedStrings()
	{
		return customizedStrings;
	}

	/**
	 * Returns the live list of references read from AutoAddNewScene.
	 */
	public List<CrewMember> getAutoAddedScenes()
	{
		return autoAddedScenes;
	}

	public void setAutoAddedScenes(List<CrewMember> autoAddedScenes)
	{
		this.autoAddedScenes = autoAddedScenes;
	}
}
