/*
 * Paints the calendar rows of a timeline margin. Each calendar gets a colored swatch, its name and
 * a selection handle. Calendars that track blocking and used times also get one band per cached
 * contact, with the contact's name right-aligned in it. The band stripes are painted first, by
 * paintCellBlock, and the text and icons are painted over them in paintCellBlockGraphics. Both
 * methods step through the contact bands with the same arithmetic, so the names line up with the
 * stripes.
 */
package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendar;
import com.telmelia.fuzdata.calendar.BlockingAndUsedTimesCalendarCollection;
import com.telmelia.resources.Resources;
import com.selrenix.graphics.icons.shapes.SuggestionOwner;
import com.selrenix.ui.timeline.render.CellRenderer;
import com.selrenix.ui.timeline.TimelineView;
import com.selrenix.rest.gui.GuiDefaults;
import com.selrenix.rest.gui.timeline.Margins;
import com.selrenix.rest.gui.timeline.TimelineGraphics;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.model.CalendarBase;
import com.selrenix.tools.graphics.ColorPalette;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.LayoutUtil;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.UIManager;

public class CalendarCellRenderer extends CellRenderer {
    /**
     * Margin used to clip the row background; the painting methods instead use the container
     * passed to them, cast to Margins.
     */
    private final Margins margins;
    private ManagedDoc<FuzDocument> doc;
    
    /**
     * Shared cell font taken once from GuiDefaults when the class loads.
     */
    public static final Font FONT = GuiDefaults.getCellFont();
    
    public CalendarCellRenderer(Margins margins, ManagedDoc<FuzDocument> doc) {
    	this.margins = margins;
        this.doc = doc;
    }

    /**
     * Paint the Row background
     */
    @Override
	public void paintRowBackground(TimelineView container, Graphics2D g, int row) {
        // The clip is saved and restored so the narrowed clip below does not leak into later
        // painting on the same Graphics2D.
        Shape clip = g.getClip();
        // Restricts the inherited row background to the first column's width and the margin's
        // height.
        g.clipRect(0, 0, margins.getTimelineGraphics().getColumnWidth(0), margins.getHeight());
		super.paintRowBackground(container, g, row);
        g.setClip(clip);
	}
    
    /**
     * Paint the Cell background
     */
    @Override
	public void paintCellBlock(TimelineView container, Graphics2D g, Object value,
            int row, int col, int width, int height, boolean focus, boolean active) {
    	// Assumes the container is a Margins; any other TimelineView makes this cast throw
    	// ClassCastException.
    	Margins margins = (Margins)container;
    	TimelineGraphics graphics = margins.getTimelineGraphics();
        
    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
        // Row 0 gets no stripes; item rows are shifted down by one, so row 1 reads item 0.
        if(row > 0) {
            row = row - 1;
            CalendarBase calendar = graphics.getItem(row);
            if(calendar instanceof BlockingAndUsedTimesCalendar) {
                if(col == 0) {
                    g.setColor(getBlockingColor());
                    g.setStroke(new BasicStroke(0.5f));
                    // Stripes are drawn at 10% opacity so they stay faint behind the text painted
                    // later.
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f));
                    
                    BlockingAndUsedTimesCalendar blockingCalendar = (BlockingAndUsedTimesCalendar)calendar;
                    
                    // start position for contact
                    int contactGroup = margins.getTimelineGraphics().getLabel(row);
                    BlockingAndUsedTimesCalendarCollection blockingCalendarCollection = (BlockingAndUsedTimesCalendarCollection)margins.getTimelineGraphics().getCollection(contactGroup);
                    
                    if(blockingCalendar.cachedContacts.isEmpty() == false) {

                        // Each contact band is 18 pixels plus binHeight tall, and the first band
                        // starts at binTop; both come from the bounds of the row's label group.
                        int binHeight = margins.getBounds(contactGroup).getY();
                        int binTop = margins.getBounds(contactGroup).getValue(0);
                        
                        // stripe every other contact band
                        boolean alternate = true;
                        for(Contact contact : blockingCalendar.cachedContacts.keySet()) {
                        	// The flag is true for the first, third, fifth band and so on, so only
                        	// those are filled, except for a contact identical to
                        	// cachedContacts.get(0). This fill color replaces the blocking color
                        	// set above.
                        	if(contact != blockingCalendar.cachedContacts.get(0) && alternate) {
                        		g.setColor(ColorPalette.getShade(0));
                        		g.fillRect(0, binTop, width, 18 + binHeight);
                        	}
                        	// For example, with binTop 40 and binHeight 2, the bands start at 40,
                        	// 60 and 80, and the first and third are candidates for filling.
                        	binTop = binTop + 18 + binHeight;
                        	alternate = !alternate;
                        }
                    }
                    // end for contact
                    
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
                }
            }
        }
    }

    @Override
	public void paintCellBlockGraphics(TimelineView container, Graphics graphics, Object value,
            int row, int col, int width, int height, boolean focus, boolean active) {

    	Graphics2D g = (Graphics2D)graphics;
    	
    	// The stripes are painted before the labels so the text sits on top of them.
    	paintCellBlock(container, g, value, row, col, width, height, focus, active);
    	
    	Margins margins = (Margins)container;
    	TimelineGraphics timelineGraphics = margins.getTimelineGraphics();
    	
    	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
    	// Because && binds tighter than ||, this reads as (row > 0 and HEADER_ROW mode) or row 0.
    	// In HEADER_ROW mode every row of column 0 qualifies, while in other modes only row 0
    	// does.
    	if(margins.isSelectable() && col == 0 && (row > 0 && (margins.getMode() == Margins.Mode.HEADER_ROW) || row == 0)) {
    		
    		Insets insets = new Insets(3, 3, 3, 3);
    		
    		int r = row;
    		
            // in this mode the items start one row later
            if(margins.getMode() == Margins.Mode.HEADER_ROW) {
            	r = row - 1;
            }
            
            int c = col;

            g.setStroke(new BasicStroke(1.5f));
            CalendarBase calendar = timelineGraphics.getItem(r);
            
            if(calendar != null) {
            	
            	// Calendar label
            	graphics.setFont(Margins.LABEL_FONT);
	            FontMetrics metrics = graphics.getFontMetrics();
	    		// The label line is 20 pixels tall. iconTop centers the 14-pixel swatch on the
	    		// text's midpoint: with a font height of 16, the offset is round(8 - 7) = 1.
	    		int top = LayoutUtil.getCenteredTop(20, metrics.getHeight());
	    		int iconTop = top + (int)Math.round((metrics.getHeight()/2.0)-7);
            	            	
            	float iconSize = 14;
            	
            	if (focus) {
            		// If the look and feel provides no Color under this key, the focus strip is
            		// filled in whatever color is current.
            		Object sel = UIManager.getDefaults().get("List.selectionBackground");
            		if (sel != null && sel instanceof Color) {
            			g.setColor((Color)sel);
            		}
            		g.fillRect(0, 0, width, 20);
            	}

            	boolean expanded = timelineGraphics.isExpanded(calendar);
            	
            	graphics.setColor(calendar.getColor());
            	
            	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            	// The swatch is a 14 by 14 rounded square in the calendar's color, with a thin
            	// outline in shade 80.
            	RoundRectangle2D.Float fill = new RoundRectangle2D.Float(Margins.CELL_PADDING.left, iconTop, iconSize, iconSize, 5f, 5f);
            	g.fill(fill);
            	
            	g.setColor(ColorPalette.getShade(80));
            	g.setStroke(new BasicStroke(0.5f));
            	g.draw(fill);
            	
            	if(expanded) {
            		int arrowSize = 10;
                	g.setColor(Color.white);
                	// The 10-pixel icon is inset by round((14 - 10) / 2) = 2 on each axis, which
                	// centers it in the swatch.
                	new SuggestionOwner(arrowSize).paintIcon(container, graphics, Margins.CELL_PADDING.left + Math.round((iconSize-arrowSize)/2f), iconTop + Math.round((iconSize-arrowSize)/2f));
            	}
            	
            	// Selection handle
	            Rectangle handleRectangle = CellBounds.getBounds(margins, new CellInfo(row, c));
	            // The handle position comes from the unshifted row, while the calendar was looked
	            // up with r.
	            Resources.SELECTION_ICON.paintIcon(margins, graphics, handleRectangle.x, handleRectangle.y);
            
	            // Label
            	g.setColor(Color.black);
            	if (focus) {
            		Object sel = UIManager.getDefaults().get("List.selectionForeground");
            		if (sel != null && sel instanceof Color) {
            			g.setColor((Color)sel);
            		}
            	};

            	// Boards get a localized prefix before their name; every other calendar shows its
            	// name only.
            	String label = (calendar instanceof Board) ? com.selrenix.rest.i18n.Labels.getLabel("AktivesBoard")+": " + calendar.getName() : calendar.getName();
    			
            	// The text starts after the left padding, the swatch width and the right padding.
            	graphics.drawString(label, Margins.CELL_PADDING.left +(int)iconSize+Margins.CELL_PADDING.right, top + metrics.getAscent());
    			
    			if(calendar instanceof BlockingAndUsedTimesCalendar) {
                    
                    BlockingAndUsedTimesCalendar blockingCalendar = (BlockingAndUsedTimesCalendar)calendar;
                
	                // start position for contact
	                int contactGroup = margins.getTimelineGraphics().getLabel(r);
	                BlockingAndUsedTimesCalendarCollection blockingCalendarCollection = (BlockingAndUsedTimesCalendarCollection)margins.getTimelineGraphics().getCollection(contactGroup);
	                
	                if(blockingCalendar.cachedContacts.isEmpty() == false) {
                        
                        int binHeight = margins.getBounds(contactGroup).getY();
                        int binTop = margins.getBounds(contactGroup).getValue(0);
                        
                        metrics = graphics.getFontMetrics();
                        
                        g.setStroke(new BasicStroke(0.5f));
                                int padding = 5;
                                // Vertically centers each name in its band: with binHeight 2 and a
                                // font height of 16, ic = round((20 - 16) / 2) = 2.
                                int ic = (int)Math.round(((18+binHeight-metrics.getHeight())/2.0));
                                for(Contact contact : blockingCalendar.cachedContacts.keySet()) {
                                	graphics.setColor(getTextColor());
                                	String text = ContactFormatter.getDisplayName(contact);
                                	// Names are fitted to the cell width minus 5 pixels of padding
                                	// on each side, then right-aligned against the right padding.
                                	text = LayoutUtil.fitText(text , metrics, width-(padding*2));
                                    graphics.drawString(text, width-metrics.stringWidth(text)-padding, binTop+ic+metrics.getAscent());
                                    // Advances by the same band height as the stripe loop in
                                    // paintCellBlock, so each name lands in its stripe.
                                    binTop = binTop + 18 + binHeight;
                                }
                    }
                    // end for contact
    			}
            }
    	}
    	
    }

    /**
     * The body is empty, so this class draws no highlight of its own for any cell.
     */
    @Override
	protected void paintHighlight(TimelineView timelineView, Graphics2D g2d, Object value,
            int row, int col, int width, int height, boolean selected, boolean lead) {
    }

    /**
     * The body is empty, so this class paints nothing over the cells.
     */
    @Override
	protected void paintOverlay(TimelineView view, Graphics2D graphics, Object value, int row, int col,
            int width, int height, boolean focus, boolean active, int page, int total) {
        
    }
}
