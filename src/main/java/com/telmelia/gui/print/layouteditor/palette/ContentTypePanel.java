/*
 * Shows the palette bubbles of one content type. Given the layouts on display, it keeps the
 * candidate contents of its type that at least one of those layouts treats as special content. It
 * rebuilds its bubbles when needed and marks each bubble as used when a displayed layout already
 * contains its content.
 */
package com.telmelia.gui.print.layouteditor.palette;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.gui.print.layouteditor.CellBubble;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.SpacedFlowLayout;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

public class ContentTypePanel extends JPanel {

	private final CContentType type;
	
	private final ManagedDoc<FuzDocument> doc;
	
	public ContentTypePanel(CContentType type, ManagedDoc<FuzDocument> mdoc) {
		this.type = type;
		this.doc = mdoc;
		
		setLayout(new SpacedFlowLayout(0, 5, 5));
        setBackground( ColorUtils.gray(230) );
	}
	
	public void showLayouts(Collection<TemplateLayout> displayedLayouts) {
		List<Content> allContents = ContentPalette.buildContents(doc);
		
		// A content stays only if its type matches this panel and at least one displayed layout
		// calls it special; with no displayed layouts, every content is removed.
		allContents.removeIf( content -> 
			content.getContentType() != type || displayedLayouts.stream().noneMatch( layout -> layout.isSpecialContent(content) )
		);
		
		// When the counts match, the loop below still sets rebuild for every child. So the panel
		// is left as it is only when it has no children and no contents remain.
		boolean rebuild = allContents.size() != getComponentCount();
		if (!rebuild) {
			// any existing bubble leads to a rebuild
			for(int i = 0; i < getComponentCount(); i++) {
				Component comp = getComponent(i);
				if (comp instanceof CellBubble) {
					CellBubble bubbleComponent = (CellBubble) comp;
				
					if (!bubbleComponent.getCell().content.accepts(allContents.get(i))) {
						rebuild = true;
						break;
					}
					
					rebuild = true;
					
				} else 
					rebuild = true;
			}
		}
		
		if (rebuild) {
			removeAll();
			
			for (Content content : allContents) {
				content.setTemplateForTemplate(true);
				
				// Each bubble gets its own new LayoutCell around the freshly built content and is
				// sized to its preferred size so the flow layout can place it.
				LayoutCell cell = new LayoutCell();
				cell.content = content;
				CellBubble comp = new CellBubble(cell);
				comp.setSize(comp.getPreferredSize());
				add(comp);
			}
			
			doLayout();
		}
		
		for (int i = 0; i < getComponentCount(); i++ ) {
			// The cast holds because after a rebuild every child is a CellBubble, and without a
			// rebuild there are no children.
			CellBubble bubble = (CellBubble) getComponent(i);
			bubble.setUsed( displayedLayouts.stream().anyMatch( layout -> layout.containsContent( bubble.getCell().content ) ) );
		}
	}
}
