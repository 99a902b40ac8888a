/*
 * Stripe that runs the base conflict check and then rebuilds the conflicts of each
 * conflict-checked bubble, contact by contact, from three sources. The sources are the contact's
 * own blocking times, events in writable and visible FuzCalendars that include the contact, and
 * normal-board strips that use the contact in a category flagged as conflicting when used
 * simultaneously. All times are taken in the document's time zone. The list built for each bubble
 * is passed to setConflicts, and bubbles that are not conflict-checked are left as the base check
 * set them.
 */
package com.telmelia.gui.calendar.stripes;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.maintable.conflicts.BoardStripConflict;
import com.selrenix.rest.calendar.conflicts.Conflict;
import com.selrenix.rest.calendar.conflicts.EventConflict;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.stripes.Stripe;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ConflictStripe extends Stripe {

	private ManagedDoc<FuzDocument> doc;

	public ConflictStripe(ManagedDoc<FuzDocument> mdoc, CalTable et, CalendarCollection ecs) {
		super(et, ecs);
		doc = mdoc;
	}
	
	@Override
	public void checkConflicts() {   
		
		super.checkConflicts();
		TimeZone tz = doc.getDocument().content.prefs.timeZone;
				
		// The calendar set is built once per check rather than once per bubble. Calendars the user
		// has hidden are left out, so their events raise no conflicts.
		Set<FuzCalendar> allFuzCals = new HashSet<>();
		for (FuzCalendar fuzcal : RightsCtrl.filterWritableItemsOf(doc.getDocument().content.prefs.calPrefs.fuzCalendars ,doc )){
			if (MainTablePrefs.getUserCalendarPrefs(doc).cachedHiddenCalendars.contains(fuzcal)==false){
				allFuzCals.add(fuzcal);
			}
		}
		
		NormalBoard nb = BoardCtrl.getNormalBoard(doc);
		
		for (Bubble bubble : getAllBubbles()){
			if (bubble.isConflictChecked()==false) continue;
			long startOfBub = bubble.getStart(tz);
			long endOfBub = bubble.getEnd(tz);
			// A fresh list is built for each bubble, so a bubble with no contacts gets an empty
			// list.
			List<Conflict> conflicts = new ArrayList<>();
			for (Contact contact : bubble.getContacts()){
				for (CalendarEvent event : contact.blockingTimes.events){
					if (DateUtils.overlaps(event.getStart(tz), event.getEnd(tz), startOfBub, endOfBub)){
						conflicts.add(new EventConflict( 
								bubble.getEvent(), contact, event));
					}							
				}
				for (FuzCalendar cal : allFuzCals){
					for (CalendarEvent event : cal.events){
						// Skips the bubble's own event, which would otherwise always overlap
						// itself.
						if (event==bubble.getEvent()) continue;
						if (event.isConflictChecked()==false) continue;
						// A contact in several overlapping events yields one EventConflict per
						// event.
						if (event.getContacts().contains(contact)){
							if (DateUtils.overlaps(event.getStart(tz), event.getEnd(tz), startOfBub, endOfBub)){
								conflicts.add(new EventConflict( bubble.getEvent(), contact, event));
							}
						}
					}
				}

				// When there is no normal board, only blocking times and calendar events are
				// checked. The board's cached structures are indexed in step: cachedStrips.get(i)
				// runs from cachedStartTime[i] to cachedEndTime[i].
				if (nb!=null){
					for (int stripIndex=0;stripIndex<nb.cachedStrips.size();stripIndex++){
						Strip s = nb.cachedStrips.get(stripIndex);
						
						//check for normal strips:
						if (s instanceof FilmObjectStrip==true){

							FilmObjectStrip fos = (FilmObjectStrip)s;
							if (DateUtils.overlaps(startOfBub, endOfBub, nb.cachedStartTime[stripIndex], nb.cachedEndTime[stripIndex])){
								for (FilmObject fo : fos.filmobjects){
									// A film object adds a conflict only if its category column is
									// writable, its contact1 is this same contact object (compared
									// by reference), and the column flags contact 1 as conflicting
									// when used simultaneously. Each matching film object in an
									// overlapping strip adds its own BoardStripConflict.
									if (RightsCtrl.isItemWritableIn(doc, fo.cachedCategoryColumn)){
										if (fo.contact1!=null){
											if (fo.contact1==contact){
												if (fo.cachedCategoryColumn.c1CausesConflictWhenUsedSimulatenously){
													Conflict conflictBox =
															new BoardStripConflict(
																	bubble.getEvent(),
																	contact,
																	nb,
																	fos,
																	doc.getWorkingDoc()
														);
													conflicts.add(conflictBox);
												}
											}
										}
										
									}
								}
							}
						}					
					}
				}
				
			}
			bubble.setConflicts(conflicts);
		}
		
		
		
	}
}
