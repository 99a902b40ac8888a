/*
 * Reports a contact conflict in which a calendar event overlaps a film object strip on a timed
 * board. It keeps the board, strip and document that its description needs, has a priority of 0,
 * and is never suppressed in any time zone.
 */
package com.telmelia.gui.arrangement.overlap;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.CommentRules;
import com.google.common.collect.Lists;
import com.selrenix.rest.conflict.base.ContactConflict;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.TimeZone;

public class StripConflict extends ContactConflict

{
  public final TimedBoard board;
  public final FilmObjectStrip strip;
  public final FuzDocument document;

  public StripConflict(Event event, Contact contact, TimedBoard  board, FilmObjectStrip strip, FuzDocument document)
  {
    super(event, contact);
    this.board = board;
    this.strip = strip;
    this.document = document;
  }


  public int getPriority() { return 0; }

  public String getDescription(TimeZone timeZone)
  {
    // The strip goes into a one-element list, so collectRules builds the rule text for this strip
    // alone, and the board name identifies the arrangement.
    return Messages.format("UeberschneidungVonXMitStripXInArrangementX",
      new Object[] {
        ContactFormatter.formatName(contact),
        CommentRules.collectRules(document,
          Lists.newArrayList(strip)),
        board.getName()
        });
  }

  public boolean isSuppressed(TimeZone timeZone)
  {
    return false;
  }
}
