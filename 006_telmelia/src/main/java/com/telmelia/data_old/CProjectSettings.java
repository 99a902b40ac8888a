/*
 * Holds one project's settings: production details, the location and daylight-saving flag, text
 * overrides, colour styles for moods, day-break rows and banner rows, the time a new day starts,
 * and film objects to link to new scenes. The constructor picks the configured default location
 * and fills the default styles. restoreFromXML builds on such an instance, overwriting values from
 * child elements and lastly from the XmlProperty-annotated fields through XmlPropertyMapper. Mood
 * styles are addressed by index and edited in place, so the default list must exist before
 * restoring. Getters hand out live references, not copies.
 */
package com.telmelia.data_old;

import com.telmelia.util.ErrorMessage;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.GeoLocations;
import com.selrenix.rest.config.Defaults;
import com.selrenix.tools.xml.mapping.XmlProperty;
import com.selrenix.tools.xml.mapping.XmlPropertyMapper;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.jdom.Element;

public class CProjectSettings implements Serializable {

    static final long serialVersionUID = 435088790912348899L;

    /**
     * Fields marked with XmlProperty are filled by XmlPropertyMapper.restore at the end of
     * restoreFromXML under these element names; the other fields are read by hand there.
     */
    @XmlProperty(name = "ProductionTitle")
    private String prodTitel = "";

    @XmlProperty(name = "ProductionOfficeAddress")
    private String prodBueroAdresse = "";

    @XmlProperty(name = "Production")
    private String prod = "";

    @XmlProperty(name = "ProductionNr")
    private String prodNr = "";

    @XmlProperty(name = "Version")
    private String version = "";

    /**
     * Der Ort und das Land, für welches die Sonne berechnet werden soll
     */
    private GeoLocation koordinatenOrt = GeoLocations.STANDARD;

    /**
     * Starts as true; restoreFromXML may overwrite it through the DaylightSavingTime property.
     */
    @XmlProperty(name = "DaylightSavingTime")
    private boolean sommerzeit = true;

    /**
     * Keyed by the child element names under CustomizedStrings; the TreeMap keeps the keys sorted,
     * and a repeated name keeps the text of its last occurrence.
     */
    private TreeMap<String, String> ueberschriebeneStrings = new TreeMap<>();

    /**
     * Indexed by mood id; ResetFarbwerte fills exactly sixteen entries (ids 0 to 15), and
     * restoreFromXML and the index accessors rely on that length.
     */
    private List<CStyle> stimmungenStyles = new ArrayList<>();
    private CStyle tagteilerStyle = new CStyle();
    private CStyle bannerStyle = new CStyle();

    /**
     * Wenn neue Bilder hinzugefügt werden, können sie automatisch mit diesen FilmObjekten verknüpft werden
     */
    private List<CFilmObject> autoZuNeuenBildernHinzufuegenListe = new ArrayList<>();
    /**
     * Wann beginnt ein neuer Tag
     */
    private Date uhrzeitNeuerTag = null;

    public CProjectSettings() {
        // Both values are compared case-insensitively with every known location; the first one
        // whose country and place both match wins, otherwise the field keeps
        // GeoLocations.STANDARD.
        String ortStr = Defaults.getString("StandardOrtSonne");
        String landStr = Defaults.getString("StandardLandSonne");

        for (GeoLocation ort : (ArrayList<GeoLocation>) GeoLocations.orte) {
            if (ort.getLand().toLowerCase().equals(landStr.toLowerCase())
                    && ort.getOrt().toLowerCase().equals(ortStr.toLowerCase())) {
                koordinatenOrt = ort;
                break;
            }
        }
        // The styles must exist before restoreFromXML runs, because it edits the mood entries by
        // index rather than adding them.
        ResetFarbwerte();
    }

    /**
     * Replaces the style objects with new instances rather than editing the old ones, so styles
     * handed out earlier keep their old colours. Each entry passes two colours to CStyle; most
     * mood entries share the same black and white pair, and a few use custom colours.
     */
    public void ResetFarbwerte() {
        stimmungenStyles.clear();
        tagteilerStyle = new CStyle(Color.white, Color.black);
        bannerStyle = new CStyle(Color.black, Color.white);
        stimmungenStyles.add(new CStyle(Color.black, Color.white));

        stimmungenStyles.add(new CStyle(Color.black, new Color(87, 176, 226)));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, new Color(247, 236, 142)));
        stimmungenStyles.add(new CStyle(Color.white, new Color(0, 46, 69)));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.white, Color.darkGray));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
        stimmungenStyles.add(new CStyle(Color.black, Color.white));
    }

    public static CProjectSettings restoreFromXML(Element pElement,
                                                  ArrayList<CSet> pSetListe,
                                                  ArrayList<CFX>[] pSpecialFxListen) {
        // Starting from a constructed instance supplies the default location and the sixteen
        // default styles, which the steps below overwrite.
        CProjectSettings result = new CProjectSettings();

        if (pElement.getChild("Coordinates") != null) {
            result.koordinatenOrt = GeoLocation.restoreFromXML(pElement.getChild("Coordinates"));
        }

        // CustomizedStrings and MoodStyles are used without a null check, so the element must
        // contain both.
        Element customizedStringsElement = pElement.getChild("CustomizedStrings");
        for (Element stringElement : (List<Element>) customizedStringsElement.getChildren()) {
            result.ueberschriebeneStrings.put(stringElement.getName(), stringElement.getText());
        }

        for (Element moodStyleElement : (List<Element>) pElement.getChild("MoodStyles").getChildren("MoodStyle")) {
            // The Id must parse as an integer from 0 to 15; the matching default style is then
            // updated in place.
            int moodId = Integer.parseInt(moodStyleElement.getAttributeValue("Id"));
            result.stimmungenStyles.get(moodId).setPropertiesFromXML(moodStyleElement);
        }

        result.tagteilerStyle.setPropertiesFromXML(pElement.getChild("DayBreakStyle"));
        result.bannerStyle.setPropertiesFromXML(pElement.getChild("CommentStyle"));

        if (pElement.getChild("StartTimeNewDayBreak") != null) {
            try {
                // If parsing fails, an error message is raised, the time stays null, and the
                // restore carries on.
                result.uhrzeitNeuerTag = Fuz3Constants.speicherformat.parse(pElement.getChildText("StartTimeNewDayBreak"));
            } catch (Exception e) {
                new ErrorMessage("Error: Could not parse StartTimeNewDayBreak. Error 93411");
            }
        }

        Element autoZuNeuenBildernHinzufuegenElement = pElement.getChild("AutoAddNewScene");
        if (autoZuNeuenBildernHinzufuegenElement != null) {
            for (Element autoObjektElement : (List<Element>) autoZuNeuenBildernHinzufuegenElement.getChildren()) {
                // Only children whose names start with FilmObject are used; the rest of the name
                // must be an integer, so FilmObject12 parses to 12, while a non-numeric rest makes
                // parseInt throw. Each object is resolved as a link against the given sets and
                // special-effect lists.
                if (autoObjektElement.getName().startsWith("FilmObject")) {
                    int iInSetHash = Integer.parseInt(autoObjektElement.getName().replace("FilmObject", ""));
                    CFilmObject filmObject = CFilmObject.restoreFromXMLLink(autoObjektElement, pSetListe, pSpecialFxListen);
                    result.autoZuNeuenBildernHinzufuegenListe.add(filmObject);
                }
            }
        }

        // Restore the annotated fields
        XmlPropertyMapper.restore(pElement,result);

        return result;
    }

    public boolean isSommerzeit() {
        return sommerzeit;
    }

    public void setSommerzeit(boolean pSommerzeit) {
        sommerzeit = pSommerzeit;
    }

    /**
     * Returns the banner style, which is the one restored from the CommentStyle element.
     */
    public CStyle getLeerzeileStyle() {
        return bannerStyle;
    }

    public void setLeerzeileStyle(CStyle pLeerzeileStyle) {
        bannerStyle = pLeerzeileStyle;
    }

    public String getProd() {
        return prod;
    }

    public void setProd(String pFirma) {
        prod = pFirma;
    }

    public String getProdNr() {
        return prodNr;
    }

    public void setProdNr(String pJobnr) {
        prodNr = pJobnr;
    }

    public String getProdBueroAdresse() {
        return prodBueroAdresse;
    }

    public void setProdBueroAdresse(String pFirmaAdresse) {
        prodBueroAdresse = pFirmaAdresse;
    }

    public String getProdTitel() {
        return prodTitel;
    }

    public void setProdTitel(String pProjektname) {
        prodTitel = pProjektname;
    }

    public CStyle getTagteilerStyle() {
        return tagteilerStyle;
    }

    public void setTagteilerStyle(CStyle pZeileTagteilerStyle) {
        tagteilerStyle = pZeileTagteilerStyle;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String pVersion) {
        version = pVersion;
    }

    public GeoLocation getKoordinatenOrt() {
        return koordinatenOrt;
    }

    public void setKoordinatenOrt(GeoLocation pKoordinatenOrt) {
        koordinatenOrt = pKoordinatenOrt;
    }

    public Date getUhrzeitNeuerTag() {
        return uhrzeitNeuerTag;
    }

    public void setUhrzeitNeuerTag(Date pUhrzeitNeuerTag) {
        uhrzeitNeuerTag = pUhrzeitNeuerTag;
    }

    /**
     * Replaces the entry at pIndex, which must already exist (0 to 15 after a reset), since
     * List.set does not grow the list.
     */
    public void setStimmungStyle(int pIndex, CStyle pFxStyle) {
        stimmungenStyles.set(pIndex, pFxStyle);
    }

    public CStyle getStimmungStyle(int pIndex) {
        return stimmungenStyles.get(pIndex);
    }

    /**
     * Returns the live map, so edits made by callers change these settings directly.
     */
    public TreeMap<String, String> getUeberschriebeneStrings() {
        return ueberschriebeneStrings;
    }

    public List<CFilmObject> getAutoZuNeuenBildernHinzufuegenListe() {
        return autoZuNeuenBildernHinzufuegenListe;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show up here.
     */
    public void setAutoZuNeuenBildernHinzufuegenList(List<CFilmObject> pAutoZuNeuenBildernHinzufuegenList) {
        autoZuNeuenBildernHinzufuegenListe = pAutoZuNeuenBildernHinzufuegenList;
    }

}
