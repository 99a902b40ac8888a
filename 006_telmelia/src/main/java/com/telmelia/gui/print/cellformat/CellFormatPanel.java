/*
 * Builds a toolbar-style panel of font, alignment, border, rotation and merge/split controls that
 * edits the selected cells and formatted contents of a print template. A caller passes the
 * selection to setSelectedItems, which copies it and calls refresh. Refresh reads the first
 * formatted content and the first selected cell back into the controls, and document change events
 * call refresh again while the panel is showing. Each control's listener turns a click into
 * document changes, either through SetPropertyAction with an ActionDescr built from an undo text
 * key, or through PrintLayouts for borders, rotation, merging and splitting. The updating flag is
 * shared between refresh and the listeners so that control changes made by code are not written
 * back to the document.
 */
package com.telmelia.gui.print.cellformat;

import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.actions.PrintLayouts.BorderSide;
import com.telmelia.binding.LabelKey;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.gui.print.editor.CellBox;
import com.telmelia.resources.Resources;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.SetPropertyAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.GridPanel;
import com.selrenix.tools.swing.ObjectCombo;
import com.selrenix.tools.swing.SegmentedToggleButton;
import com.selrenix.tools.swing.StyledLabel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Serves both as the listener registered on the document in addListeners and as the view whose
 * refresh mirrors the current selection. The target supplies the layouts and the descriptor that
 * every edit is applied to.
 */
public class CellFormatPanel extends GridPanel implements DocChangeListener, DataView {
	/**
	 * Document that every edit is executed against; the panel also registers itself on it as a
	 * change listener.
	 */
	private final ManagedDoc<FuzDocument> doc;

	/**
	 * Set to true for the whole of refresh and reset in its finally block. Listeners that check it
	 * return without editing, because setting a combo's selected item fires its action listeners
	 * just as a user choice does.
	 */
	protected boolean updating = false;
	
	protected GridBagLayout layout = new GridBagLayout();

	/**
	 * Items of the font family combo. Their toString translates on each call, so the shown text
	 * follows the current translation, while the listener and refresh compare them by identity
	 * against serifLabel.
	 */
	static final Object serifLabel = new Object() {
		@Override
		public String toString() {
			return Translator.translate("Serifenschrift");
		}
	};
	static final Object sansLabel = new Object() {
		@Override
		public String toString() {
			return Translator.translate("Serifenlose");
		}
	};

	@LabelKey("Formatierung")
	public JLabel formatLabel = new StyledLabel();
	public JToggleButton boldButton = new SegmentedToggleButton("first");
	public JToggleButton italicButton = new SegmentedToggleButton("middle");
	public JToggleButton underlineButton = new SegmentedToggleButton("middle");
	public JToggleButton upperCaseButton = new SegmentedToggleButton("last");
	/**
	 * Holds the Integer sizes 6 through 69 that buildUi adds.
	 */
	public JComboBox fontSizeCombo = new ObjectCombo();
	public JComboBox fontFamilyCombo = new ObjectCombo();
	public GridPanel borderPanel;
	public GridPanel rotationPanel;
	public GridPanel mergePanel;

	@LabelKey("Textausrichtung")
	public JLabel alignLabel = new StyledLabel();
	public JToggleButton alignLeft = new SegmentedToggleButton("first");
	public JToggleButton alignCenter = new SegmentedToggleButton("middle");
	public JToggleButton alignRight = new SegmentedToggleButton("last");
	
	public JToggleButton alignTop = new SegmentedToggleButton("first");
	public JToggleButton alignMiddle = new SegmentedToggleButton("middle");
	public JToggleButton alignBottom = new SegmentedToggleButton("last");

	@LabelKey("Rahmen")
	public JLabel borderLabel = new StyledLabel();
	public JToggleButton borderLeft = new SegmentedToggleButton("first");
	public JToggleButton borderAbove = new SegmentedToggleButton("middle");
	public JToggleButton borderBelow = new SegmentedToggleButton("middle");
	public JToggleButton borderRight = new SegmentedToggleButton("last");

	public JToggleButton rotate0 = new SegmentedToggleButton("first");
	public JToggleButton rotate90 = new SegmentedToggleButton("middle");
	public JToggleButton rotate180 = new SegmentedToggleButton("middle");
	public JToggleButton rotate270 = new SegmentedToggleButton("last");
	public JButton mergeButton = new JButton();
	public JButton splitButton = new JButton();

	/**
	 * Source of the layouts searched for cells, rows and neighbours, and of the descriptor passed
	 * to every document action.
	 */
	private final FormatTarget target;

	/**
	 * Internal copy of the selection, holding only TemplateCell and CellBox objects as enforced by
	 * setSelectedItems. It is never replaced, only cleared and refilled.
	 */
	protected List selectedItems = new ArrayList();

	/**
	 * buildUi must run before addListeners. addListeners registers on the document, a change event
	 * then calls refresh, and refresh uses borderPanel, rotationPanel and mergePanel, which are
	 * created only in buildUi.
	 */
	public CellFormatPanel(FormatTarget target, ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
		this.target = target;

		buildUi();
		addListeners();
		updateButtonTexts();
	}

	protected void buildUi() {
		setLayout(layout);
		setOpaque(false);

		alignLeft.setIcon(Resources.ICON_ALIGN_LEFT);
		alignCenter.setIcon(Resources.ICON_ALIGN_CENTER);
		alignRight.setIcon(Resources.ICON_ALIGN_RIGHT);
		alignTop.setIcon(Resources.ICON_ALIGN_TOP);
		alignMiddle.setIcon(Resources.ICON_ALIGN_MIDDLE);
		alignBottom.setIcon(Resources.ICON_ALIGN_BOTTOM);
		
		// Each ButtonGroup makes its buttons mutually exclusive: one horizontal alignment, one
		// vertical alignment and one rotation at a time. The four border buttons stay outside any
		// group, so each side toggles on its own.
		ButtonGroup h = new ButtonGroup();
		h.add(alignLeft);
		h.add(alignCenter);
		h.add(alignRight);
		
		ButtonGroup v = new ButtonGroup();
		v.add(alignTop);
		v.add(alignMiddle);
		v.add(alignBottom);

		borderLeft.setIcon(Resources.ICON_BORDER_LEFT);
		borderAbove.setIcon(Resources.ICON_BORDER_TOP);
		borderBelow.setIcon(Resources.ICON_BORDER_BOTTOM);
		borderRight.setIcon(Resources.ICON_BORDER_RIGHT);
		ButtonGroup rot = new ButtonGroup();
		rot.add(rotate0);
		rot.add(rotate90);
		rot.add(rotate180);
		rot.add(rotate270);
		rotate0.setIcon(Resources.ICON_ROTATE_0);
		rotate90.setIcon(Resources.ICON_ROTATE_90);
		rotate180.setIcon(Resources.ICON_ROTATE_180);
		rotate270.setIcon(Resources.ICON_ROTATE_270);
		// These client property keys are read by the macOS Aqua look and feel to draw the two
		// buttons as one small segmented pair; other look and feels do not act on them.
		mergeButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		mergeButton.putClientProperty("JButton.segmentPosition", "first");
		mergeButton.putClientProperty("JComponent.sizeVariant", "small");
		splitButton.putClientProperty("JButton.buttonType", "segmentedTextured");
		splitButton.putClientProperty("JButton.segmentPosition", "last");
		splitButton.putClientProperty("JComponent.sizeVariant", "small");
		splitButton.setFocusable(false);
		mergeButton.setFocusable(false);

		fontFamilyCombo.addItem(sansLabel);
		fontFamilyCombo.addItem(serifLabel);

		// The loop bound is exclusive, so the combo offers 64 sizes from 6 to 69. A content whose
		// fontSize lies outside that range has no matching item for refresh to select.
		for(int i = 6; i < 70; i++) {
			fontSizeCombo.addItem(new Integer(i));
		}
		// Renders each size through DecimalFormat with pattern "#", so the Integer 12 shows as
		// "12".
		fontSizeCombo.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				l.setText(new DecimalFormat("#").format(value));
				return l;
			}
		});

		fontFamilyCombo.setFocusable(false);
		fontSizeCombo.setFocusable(false);

		boldButton.setIcon(Resources.ICON_BOLD);
		italicButton.setIcon(Resources.ICON_ITALIC);
		underlineButton.setIcon(Resources.ICON_UNDERLINE);
		upperCaseButton.setIcon(Resources.ICON_UPPERCASE);

		// In compact layout the family and size combos get right insets of 5 and 10 pixels;
		// otherwise they sit flush against the next control.
		LayoutUtil.add(this, layout, fontFamilyCombo, 0, 1, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0, Layouts.isCompact() ? 5 : 0), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, fontSizeCombo, 1, 1, 1, 1, 0, 0, 0, new Insets(0,0,0, Layouts.isCompact() ? 10 : 0), GridBagConstraints.WEST);
		
		JPanel f = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		f.setOpaque(false);
		
		f.add(boldButton);
		f.add(italicButton);
		f.add(underlineButton);
		f.add(upperCaseButton);
		LayoutUtil.add(this, layout, f, 2, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,5), GridBagConstraints.WEST);

		LayoutUtil.add(this, layout, alignLeft, 10, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, alignCenter, 11, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, alignRight, 12, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,5), GridBagConstraints.WEST);
		
		LayoutUtil.add(this, layout, alignTop, 13, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, alignMiddle, 14, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);
		LayoutUtil.add(this, layout, alignBottom, 15, 1, 1, 1, 0, 0, 0, new Insets(0,0,0,5), GridBagConstraints.WEST);

		
		// Border, rotation and merge controls are each wrapped in a zero-gap FlowLayout panel, and
		// refresh enables each of these panels as a whole.
		borderPanel = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		borderPanel.add(borderLeft);
		borderPanel.add(borderAbove);
		borderPanel.add(borderBelow);
		borderPanel.add(borderRight);
		borderPanel.setOpaque(false);
		LayoutUtil.add(this, layout, borderPanel, 16, 1, 1, 1, 1, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);

		rotationPanel = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		rotationPanel.add(rotate0);
		rotationPanel.add(rotate90);
		rotationPanel.add(rotate180);
		rotationPanel.add(rotate270);
		rotationPanel.setOpaque(false);
		LayoutUtil.add(this, layout, rotationPanel, 17, 1, 1, 1, 1, 0, 0, new Insets(0,0,0,0), GridBagConstraints.WEST);

		mergePanel = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		mergePanel.add(mergeButton);
		mergePanel.add(splitButton);
		mergePanel.setOpaque(false);
		LayoutUtil.add(this, layout, mergePanel, 18, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), GridBagConstraints.WEST);
	}

	/**
	 * Returns an empty string when no formatted content is selected. Otherwise the translated text
	 * receives the content count and the display name of the first content, so three selected
	 * contents give the count 3 and the first one's name.
	 */
	public String getSelectionLabel() {
		List list = getFormattedContents();
		if(list.isEmpty()) return "";
		return Translator.translate("_XElementeXAkkusativ", new Object[] {Integer.valueOf(list.size()), ((CFormattedContent)list.get(0)).getDisplayName()});
	}

	/**
	 * Every formatting listener follows one sequence. It builds an ActionDescr from an undo text
	 * key and its arguments, passes it with the document and the target's descriptor to
	 * DocumentRights.execute, and then runs SetPropertyAction.execute under that same descriptor
	 * on the selected contents or cells.
	 */
	protected void addListeners() {
		doc.addListener(this);

		fontFamilyCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				// The selected item is compared by identity with serifLabel, so choosing sansLabel
				// writes false to serifFont.
				boolean ts = (fontFamilyCombo.getSelectedItem() == serifLabel);
				String undo = "_SchriftartAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getFormattedContents(), "serifFont", ts, a);
			}
		});

		fontSizeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				// The cast relies on buildUi having added only Integer items to this combo.
				int fs = ((Integer)fontSizeCombo.getSelectedItem()).intValue();

				String undo = "_SchriftgroesseAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getFormattedContents(), "fontSize", fs, a);
			}
		});

		boldButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "_SchriftstilAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				// Each style toggle writes the button's selected state, read after the click has
				// flipped it, to every selected formatted content.
				SetPropertyAction.execute(doc, getFormattedContents(), "bold", boldButton.isSelected(), a);
			}
		});

		italicButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "_SchriftstilAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getFormattedContents(), "italic", italicButton.isSelected(), a);
			}
		});

		underlineButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "_SchriftstilAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getFormattedContents(), "underlined", underlineButton.isSelected(), a);
			}
		});

		upperCaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "_SchriftstilAendernFuerXInAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {getSelectionLabel(), target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getFormattedContents(), "upperCase", upperCaseButton.isSelected(), a);
			}
		});

		mergeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Merging uses the row that holds the first selected cell and passes all selected
				// cells to PrintLayouts.mergeCells. With no selected cells the click does nothing.
				List cells = getSelectedCells();
				if(!cells.isEmpty()) {
					TemplateRow row = PrintLayouts.findRow(target.getTarget().getLayouts(), (TemplateCell)cells.get(0));
					PrintLayouts.mergeCells(doc, row, cells, target.getTarget().getDescriptor());
				}
			}
		});

		splitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List cells = getSelectedCells();
				if(!cells.isEmpty()) {
					// As with merging, the row is looked up from the first selected cell only, and
					// all selected cells are handed to PrintLayouts.splitCells.
					TemplateCell cell = (TemplateCell)cells.get(0);
					TemplateRow row = PrintLayouts.findRow(target.getTarget().getLayouts(), cell);
					PrintLayouts.splitCells(doc, row, cells, target.getTarget().getDescriptor());
				}
			}
		});

		borderAbove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The source button's selected state after the click decides whether this side's
				// border is switched on or off.
				applyBorder(BorderSide.ABOVE, ((AbstractButton)e.getSource()).isSelected());
			}
		});

		borderBelow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyBorder(BorderSide.BELOW, ((AbstractButton)e.getSource()).isSelected());
			}
		});

		borderLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyBorder(BorderSide.LEFT, ((AbstractButton)e.getSource()).isSelected());
			}
		});

		borderRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyBorder(BorderSide.RIGHT, ((AbstractButton)e.getSource()).isSelected());
			}
		});

		rotate0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Rotation is passed in degrees. Only 0, 90, 180 and 270 are offered, matching the
				// values refresh compares against.
				rotate(0);
			}
		});

		rotate90.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate(90);
			}
		});

		rotate180.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate(180);
			}
		});

		rotate270.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate(270);
			}
		});

		alignLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				// Alignment is a cell property, so these listeners act on getSelectedCells rather
				// than on formatted contents, and the undo text takes only the target's name.
				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "hAlign", TextAlignment.LEFT, a);
			}
		});

		alignCenter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "hAlign", TextAlignment.CENTER, a);
			}
		});

		alignRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "hAlign", TextAlignment.RIGHT, a);
			}
		});

		alignTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "vAlign", TextAlignment.TOP, a);
			}
		});

		alignMiddle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "vAlign", TextAlignment.MIDDLE, a);
			}
		});

		alignBottom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(updating) return;

				String undo = "AusrichtungAendernInZellenImAusdruckX";
				ActionDescr a = new ActionDescr(undo, new Object[] {target.getTarget().getDescriptor().getName()});
				DocumentRights.execute(a, doc, target.getTarget().getDescriptor());
				SetPropertyAction.execute(doc, getSelectedCells(), "vAlign", TextAlignment.BOTTOM, a);
			}
		});
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Change events are ignored while the panel is not showing. The controls are brought up to
		// date when a different selection is set or when another change arrives while the panel is
		// visible.
		if(isShowing()) refresh();
	}

	/**
	 * Like the property listeners, this returns while updating is set. With no resolvable cells it
	 * does nothing. Otherwise it looks up the layout holding the first selected cell and applies
	 * PrintLayouts.setBorder to all selected cells for the given side and state.
	 */
	private void applyBorder(BorderSide side, boolean on) {
		if(updating) return;
		List cells = getSelectedCells();
		if(!cells.isEmpty()) {
			TemplateLayout l = PrintLayouts.findLayout(target.getTarget().getLayouts(), (TemplateCell)cells.get(0));
			PrintLayouts.setBorder(doc, cells, l, on, side, target.getTarget().getDescriptor());
		}
	}
	
	/**
	 * Uses the same lookup as applyBorder: the layout is taken from the first selected cell, and
	 * all selected cells are rotated to rot degrees through PrintLayouts.rotateCells.
	 */
	private void rotate(int rot) {
		if(updating) return;
		List cells = getSelectedCells();
		if(!cells.isEmpty()) {
			TemplateLayout l = PrintLayouts.findLayout(target.getTarget().getLayouts(), (TemplateCell)cells.get(0));
			PrintLayouts.rotateCells(doc, cells, l, rot, target.getTarget().getDescriptor());
		}
	}

	/**
	 * A null list is rejected, and an empty list clears the selection. Passing the internal list
	 * itself, or a list equal to it, returns without refreshing.
	 */
	public void setSelectedItems(List selectedItems) {
		if(selectedItems == null) throw new IllegalArgumentException("selectedItems cannot be NULL, only empty list!");
		if(selectedItems != this.selectedItems && !this.selectedItems.equals(selectedItems)) {
			// All elements are checked before the internal list is touched, so a rejected list
			// leaves the previous selection in place.
			for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
				Object o = iter.next();
				if(!(o instanceof TemplateCell) && !(o instanceof CellBox)) {
					throw new IllegalArgumentException("selectedItems can only be TemplateCells or ContentBubbles");
				}
			}
	
			// Elements are copied, so later changes to the caller's list do not alter the
			// selection until setSelectedItems is called again.
			this.selectedItems.clear();
			this.selectedItems.addAll(selectedItems);
			refresh();
		}
	}

	/**
	 * A CellBox contributes its own content when that content is a CFormattedContent; a
	 * TemplateCell contributes every CFormattedContent among its contents. Duplicates are not
	 * removed, so selecting a cell and also a CellBox whose content is in that cell lists that
	 * content twice.
	 */
	public List<CFormattedContent> getFormattedContents() {
		List fc = new ArrayList();
		for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if(o instanceof CellBox) {
				CellBox cb = (CellBox)o;
				if(cb.content != null && cb.content instanceof CFormattedContent) {
					fc.add(cb.content);
				}
			} else if(o instanceof TemplateCell) {
				TemplateCell cell = (TemplateCell)o;
				for (Iterator iterator = cell.contents.iterator(); iterator.hasNext();) {
					Content str = (Content)iterator.next();
					if(str instanceof CFormattedContent) {
						fc.add(str);
					}
				}
			}
		}
		return fc;
	}

	/**
	 * A TemplateCell is added as it is. A CellBox is resolved by scanning layouts, rows and cells
	 * in order for the first cell whose contents contain the box's content. A box with no match
	 * adds nothing, and duplicates are not removed.
	 */
	public List<TemplateCell> getSelectedCells() {
		List cells = new ArrayList();
		outer: for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
			Object o = iter.next();
			if(o instanceof CellBox) {
				CellBox cb = (CellBox)o;
				for (Iterator iterator = target.getTarget().getLayouts().iterator(); iterator.hasNext();) {
					TemplateLayout type = (TemplateLayout)iterator.next();
					for (Iterator iter2 = type.rows.iterator(); iter2.hasNext();) {
						TemplateRow row = (TemplateRow)iter2.next();
						for (Iterator iterator2 = row.cells.iterator(); iterator2.hasNext();) {
							TemplateCell cell = (TemplateCell)iterator2.next();
							if(cell.contents.contains(cb.content)) {
								cells.add(cell);
								// Jumps to the next selected item, so a box maps to at most one
								// cell even if its content appears in several.
								continue outer;
							}
						}
					}
				}
			} else if(o instanceof TemplateCell) {
				cells.add(o);
			}
		}
		return cells;
	}

	/**
	 * Runs with updating set, so controls changed here are not written back. The finally block
	 * clears the flag even if a lookup throws.
	 */
	public void refresh() {
		try {
			updating = true;

			List fc = getFormattedContents();
			// The font controls show only the first formatted content's values; with a mixed
			// selection the other contents are not reflected. When nothing is found, the old
			// values stay visible but the controls are disabled below.
			if(!fc.isEmpty()) {
				updating = true;
				if(((CFormattedContent)fc.get(0)).serifFont) fontFamilyCombo.setSelectedItem(serifLabel);
				else fontFamilyCombo.setSelectedItem(sansLabel);
				fontSizeCombo.setSelectedItem(((CFormattedContent)fc.get(0)).fontSize);
				boldButton.setSelected(((CFormattedContent)fc.get(0)).bold);
				italicButton.setSelected(((CFormattedContent)fc.get(0)).italic);
				underlineButton.setSelected(((CFormattedContent)fc.get(0)).underlined);
				upperCaseButton.setSelected(((CFormattedContent)fc.get(0)).upperCase);
			}

			fontFamilyCombo.setEnabled(!fc.isEmpty());
			fontSizeCombo.setEnabled(!fc.isEmpty());

			boldButton.setEnabled(!fc.isEmpty());
			italicButton.setEnabled(!fc.isEmpty());
			underlineButton.setEnabled(!fc.isEmpty());
			upperCaseButton.setEnabled(!fc.isEmpty());

			// When no cell resolves, the border, rotation and alignment buttons keep whatever
			// state they had before.
			List cells = getSelectedCells();
			if(!cells.isEmpty()) {
				TemplateCell tc = (TemplateCell)cells.get(0);
	
				TemplateCell ln = null, rn = null, an = null, bn = null;
				
				// Each direction keeps the first neighbour found across the target's layouts;
				// later layouts are asked only about sides that are still unresolved.
				for(TemplateLayout l : target.getTarget().getLayouts()) {
					if(ln == null) {
						TemplateCell tmp = PrintLayouts.findNeighbour(l, tc, BorderSide.LEFT);
						if(tmp != null) ln = tmp;
					}
					if(rn == null) {
						TemplateCell tmp = PrintLayouts.findNeighbour(l, tc, BorderSide.RIGHT);
						if(tmp != null) rn = tmp;
					}
					if(an == null) {
						TemplateCell tmp = PrintLayouts.findNeighbour(l, tc, BorderSide.ABOVE);
						if(tmp != null) an = tmp;
					}
					if(bn == null) {
						TemplateCell tmp = PrintLayouts.findNeighbour(l, tc, BorderSide.BELOW);
						if(tmp != null) bn = tmp;
					}
				}

				// a border counts as set if either this cell or the adjacent neighbour draws it
				boolean a = (tc.border.top > 0) || (an != null && an.border.bottom > 0);
				// Example: tc.border.left is 0 but the left neighbour has border.right 1, so
				// borderLeft is shown as selected because the shared edge is drawn.
				boolean l = (tc.border.left > 0) || (ln != null && ln.border.right > 0);
				boolean r = (tc.border.right > 0) || (rn != null && rn.border.left > 0);
				boolean b = (tc.border.bottom > 0) || (bn != null && bn.border.top > 0);
	
				borderAbove.setSelected(a);
				borderBelow.setSelected(b);
				borderRight.setSelected(r);
				borderLeft.setSelected(l);
	
				// A rotation other than 0, 90, 180 or 270 matches none of the four comparisons.
				rotate0.setSelected(tc.rotation == 0);
				rotate90.setSelected(tc.rotation == 90);
				rotate180.setSelected(tc.rotation == 180);
				rotate270.setSelected(tc.rotation == 270);
				
				alignLeft.setSelected(tc.hAlign == TextAlignment.LEFT);
				alignCenter.setSelected(tc.hAlign == TextAlignment.CENTER);
				alignRight.setSelected(tc.hAlign == TextAlignment.RIGHT);

				alignTop.setSelected(tc.vAlign == TextAlignment.TOP);
				alignMiddle.setSelected(tc.vAlign == TextAlignment.MIDDLE);
				alignBottom.setSelected(tc.vAlign == TextAlignment.BOTTOM);
			}

			// Border, merge, rotation and alignment controls depend only on the raw selection
			// being non-empty, unlike the font controls, which need at least one formatted
			// content.
			borderPanel.setEnabled(!selectedItems.isEmpty());
			mergePanel.setEnabled(!selectedItems.isEmpty());
			rotationPanel.setEnabled(!selectedItems.isEmpty());

			alignLeft.setEnabled(!selectedItems.isEmpty());
			alignCenter.setEnabled(!selectedItems.isEmpty());
			alignRight.setEnabled(!selectedItems.isEmpty());

			alignTop.setEnabled(!selectedItems.isEmpty());
			alignMiddle.setEnabled(!selectedItems.isEmpty());
			alignBottom.setEnabled(!selectedItems.isEmpty());
	
			// PrintLayouts decides merge and split availability from the whole target, not from
			// the selection list held here.
			mergeButton.setEnabled(PrintLayouts.canMerge(target.getTarget()));
			splitButton.setEnabled(PrintLayouts.canSplit(target.getTarget()));

			// The rotation buttons are shown when at least one of the target's layouts supports
			// rotation and hidden when none does.
			boolean sR = false;
			for(TemplateLayout l : target.getTarget().getLayouts()) {
				if(l.supportsRotation) {
					sR = true;
					break;
				}
			}

			rotate0.setVisible(sR);
			rotate90.setVisible(sR);
			rotate180.setVisible(sR);
			rotate270.setVisible(sR);
		} finally {
			updating = false;
		}

	}
	
	/**
	 * Sets the translated merge and split labels. The constructor calls it once, and because it is
	 * public it can be called again to re-translate the labels.
	 */
	public void updateButtonTexts() {
		mergeButton.setText(Translator.translate("ZellenVerbinden"));
		splitButton.setText(Translator.translate("ZelleTeilen"));
	}
}
