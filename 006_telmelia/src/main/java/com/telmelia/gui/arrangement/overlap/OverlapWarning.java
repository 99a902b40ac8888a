/*
 * Warning that pairs a film object on one strip and board with another strip, object and board,
 * and keeps the document so strip names can be resolved. getDescription builds a localized message
 * from the first object's name, the other strip's names and the other board's name. The warning
 * always reports the overlap palette colour and level 0, and is never suppressed.
 */
package com.telmelia.gui.arrangement.overlap;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.CommentRules;
import com.google.common.collect.Lists;
import com.selrenix.rest.contacts.ContactFormatter;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.ui.colors.Palette;

import java.awt.Color;
import java.util.TimeZone;

public class OverlapWarning extends ArrangementWarning {

	public final FilmObjectStrip otherStrip;
  public final FilmObject otherObject;
  public final TimedBoard otherBoard;
  /**
   * When true and the film object has a contact, the description names the object by its formatted
   * contact rather than by its category display name.
   */
  public final boolean flag;
  public final FuzDocument document;

  public OverlapWarning(FilmObject filmObject, TimedBoard board,
      FilmObjectStrip filmStrip,
      FilmObjectStrip otherStrip, FilmObject otherObject,
      TimedBoard otherBoard, boolean flag,
      FuzDocument document) {
    super(filmObject, board, filmStrip);
    this.otherStrip = otherStrip;
    this.otherObject = otherObject;
    this.otherBoard = otherBoard;
    this.flag = flag;
    this.document = document;
  }

  /* (non-Javadoc)
   * @see com.telmelia.gui.arrangement.overlap.ArrangementWarning#getColor()
   */
  @Override
  public Color getColor() {
    return Palette.OVERLAP_WARNING;
  }

  public int getLevel() {
    return 0;
  }

  public String getDescription(TimeZone tZone) {
    String name;
    if (flag && filmObject.contact != null) {
      name = ContactFormatter.format(filmObject.contact);
    } else {
      name = CategoryActions2
          .getDisplayName(
              filmObject);
    }
    // The other strip is wrapped in a one-element list for getStripNames; the three arguments fill
    // the message pattern in order: object name, strip names, board name.
    return Messages.format(
        "UeberschneidungVonXMitStripXInArrangementX", new Object[] { name,
        CommentRules
            .getStripNames(
                document,
                Lists
                    .newArrayList(new FilmObjectStrip[] {
                        otherStrip })),
        otherBoard.getName() });
  }

  /* (non-Javadoc)
   * @see com.telmelia.gui.arrangement.overlap.ArrangementWarning#isSuppressed(java.util.TimeZone)
   */
  @Override
  public boolean isSuppressed(TimeZone tZone) {
    return false;
  }

}
