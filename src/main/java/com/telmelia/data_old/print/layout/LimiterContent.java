/*
 * Marks a separator position in a legacy cell. The separator character is not stored in the item;
 * it comes from the owning cell's limiter string at conversion time. XML reading and writing carry
 * only the element name "Limiter".
 */
package com.telmelia.data_old.print.layout;

import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentColonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommaLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentMiddleDotLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentPipeLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSemicolonLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.xml.binding.XmlBinder;

import java.io.Serializable;
import java.util.Map;
import java.util.Optional;

import org.jdom.Element;

public class LimiterContent extends CellContent implements Serializable {

	public LimiterContent () {}
	
	public Element toXml() {
		Element e = new Element ("Limiter") ;
		XmlBinder.write(e, this);
		return e;
	}

	public static LimiterContent fromXml(Element e) {
		LimiterContent item = new LimiterContent();
		XmlBinder.read(e, item);
		return item;
	}

	public Optional<? extends Content> toContent(LayoutCell oldCell,
												 Map<TableColumn, MainTableColumn> oldAndNewColumns,
												 Map<com.telmelia.data_old.CrewMember, FilmObject> oldAndNewFilmObjects) {
		// Trims the limiter and tests its characters in a fixed order, and the first character
		// found decides the result. The default "; " becomes ";" and gives the semicolon limiter.
		// A mixed string such as ", |" gives the comma limiter because the comma is tested first.
		// A limiter with "-" and a limiter matching nothing, including one that is blank after
		// trimming, both give the space limiter.
		String limiter = oldCell.getLimiter().trim();
		if (limiter.contains(",")) {
			return Optional.of (new CContentCommaLimiter());
		} else if (limiter.contains("|")) {
			return Optional.of (new CContentPipeLimiter());
		} else if (limiter.contains("\u2219")) {
			return Optional.of(new CContentMiddleDotLimiter());
		} else if (limiter.contains("-")) {
			return Optional.of(new CContentSpaceLimiter());
		} else if (limiter.contains(":")) {
			return Optional.of(new CContentColonLimiter());
		} else if (limiter.contains(";")) {
			return Optional.of(new CContentSemicolonLimiter());
		} else if (limiter.contains("/")) {
			return Optional.of(new CContentSlashLimiter());
		} else {
			return Optional.of(new CContentSpaceLimiter());
		}
	}

	
}
