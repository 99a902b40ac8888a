/*
 * A toolbar panel that shows and edits the formatting of the cells and cell contents selected in a
 * print layout table. Callers pass the selection to setSelectedItems, and updateFromSelection then
 * copies the first selected formatted content and the first selected cell into the combos and
 * toggle buttons. It also reruns on each document change while the panel is showing. User actions
 * flow the other way: font and alignment controls write a named property through PropertyActions,
 * while border, rotation, merge and split calls go to PrintLayoutCtrl, each using the layout or
 * row that holds the first selected cell. The shared updating flag keeps control changes made
 * during a refresh from being written back into the document.
 */
package com.telmelia.gui.print.layouteditor.cellstyle;

import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.controller.PrintLayoutCtrl.CellOrientation;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.DataView;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.PropertyActions;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.ComboBox;
import com.selrenix.tools.gui.FlowPanel;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.SegmentedToggleButton;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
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

public class CellStyleEditor extends FlowPanel implements DataView, DocChangeListener {

	/**
	 * The document every edit is sent to; addListeners also registers this editor on it for change
	 * events.
	 */
	private ManagedDoc<FuzDocument> docController;
	
	/**
	 * True only while updateFromSelection runs; every listener that writes to the document checks
	 * it first and returns early, so refreshing the display never becomes an edit.
	 */
	protected boolean updating = false;
	
	protected GridBagLayout layout = new GridBagLayout();
	
	/**
	 * The font family combo holds these two objects; the listener tells them apart by identity,
	 * not by text, so toString can return a translated label without affecting that check.
	 */
	final static Object serifItem = new Object() {
		@Override
		public String toString() {
			return Translator.translate("Serifenschrift");
		}
	};
	final static Object sansSerifItem = new Object() {
		@Override
		public String toString() {
			return Translator.translate("Serifenlose");
		}
	};
	
	@LabelKey(key="Formatierung")
	public JLabel formatLabel = new Label();
	public JToggleButton boldButton = new SegmentedToggleButton("first");
	public JToggleButton italicButton = new SegmentedToggleButton("middle");
	public JToggleButton underlinedButton = new SegmentedToggleButton("middle");
	public JToggleButton upperCaseButton = new SegmentedToggleButton("last");
	public JComboBox fontSizeCombo = new ComboBox();
	public JComboBox fontFamilyCombo = new ComboBox();
	
	public FlowPanel borderPanel;
	public FlowPanel rotationPanel;
	public FlowPanel mergePanel;
	
	@LabelKey(key="Textausrichtung")
	protected JLabel alignLabel = new Label();
	public JToggleButton alignLeftButton = new SegmentedToggleButton("first");
	public JToggleButton alignCenterButton = new SegmentedToggleButton("middle");
	public JToggleButton alignRightButton =	new SegmentedToggleButton("last");
	public JToggleButton alignTopButton = new SegmentedToggleButton("first");
	public JToggleButton alignMiddleButton = new SegmentedToggleButton("middle");
	public JToggleButton alignBottomButton = new SegmentedToggleButton("last");
	
	@LabelKey(key="Rahmen")
	protected JLabel borderLabel = new Label();
	public JToggleButton borderLeftButton = new SegmentedToggleButton("first");
	public JToggleButton borderTopButton = new SegmentedToggleButton("middle");
	public JToggleButton borderBottomButton = new SegmentedToggleButton("middle");
	public JToggleButton borderRightButton = new SegmentedToggleButton("last");
	
	public JToggleButton rotate0Button = new SegmentedToggleButton("first");
	public JToggleButton rotate90Button = new SegmentedToggleButton("middle");
	public JToggleButton rotate180Button = new SegmentedToggleButton("middle");
	public JToggleButton rotate270Button = new SegmentedToggleButton("last");
	
	public JButton mergeButton = new JButton();
	public JButton splitButton = new JButton();
	
	
	/**
	 * Supplies the table whose layouts, print prefs and selection checks every lookup and edit in
	 * this class relies on.
	 */
	private SelectionPanel inspector;
	
	/**
	 * Holds only TemplateCell and LayoutCell objects, which setSelectedItems enforces; it is
	 * copied into, never replaced, so the same list instance lasts for the editor's lifetime.
	 */
	protected List selectedItems = new ArrayList();
	
	/**
	 * initComponents must run before addListeners, because the listeners capture the components
	 * and docController it uses.
	 */
	public CellStyleEditor(SelectionPanel inspector, ManagedDoc<FuzDocument> argDocController) {
		this.docController = argDocController;
		this.inspector = inspector;
		initComponents();
		addListeners();
		
		setButtonTexts();
		
	}

	
	/**
	 * Builds and lays out every control; it runs before addListeners, so selection events fired
	 * while the combos are first filled reach no listener.
	 */
	protected void initComponents() {
		setLayout(layout);
		setOpaque(false);
				
		alignLeftButton.setIcon(ResourceIcons.alignLeft);
		alignCenterButton.setIcon(ResourceIcons.alignCenter);
		alignRightButton.setIcon(ResourceIcons.alignRight);		
		alignTopButton.setIcon(ResourceIcons.alignTop);
		alignMiddleButton.setIcon(ResourceIcons.alignMiddle);
		alignBottomButton.setIcon(ResourceIcons.alignBottom);
		
		// The horizontal and vertical alignment buttons sit in separate ButtonGroups, so one
		// choice of each kind can be active at a time, while the border buttons stay independent
		// toggles.
		ButtonGroup bg = new ButtonGroup();
		bg.add(alignLeftButton);
		bg.add(alignCenterButton);
		bg.add(alignRightButton);
		
		ButtonGroup bg2= new ButtonGroup();
		bg2.add(alignTopButton);
		bg2.add(alignMiddleButton);
		bg2.add(alignBottomButton);

		borderLeftButton.setIcon(ResourceIcons.borderLeft);
		borderTopButton.setIcon(ResourceIcons.borderTop);
		borderBottomButton.setIcon(ResourceIcons.borderBottom);
		borderRightButton.setIcon(ResourceIcons.borderRight);
		
		// One rotation can be active at a time; the four values 0, 90, 180 and 270 match the
		// checks in updateFromSelection.
		ButtonGroup bg3 = new ButtonGroup();
		bg3.add(rotate0Button);
		bg3.add(rotate90Button);
		bg3.add(rotate180Button);
		bg3.add(rotate270Button);
		
		rotate0Button.setIcon(ResourceIcons.rotation0);
		rotate90Button.setIcon(ResourceIcons.rotation90);
		rotate180Button.setIcon(ResourceIcons.rotation180);
		rotate270Button.setIcon(ResourceIcons.rotation270);
		
		// These client property keys are the macOS Aqua look-and-feel hints that draw merge and
		// split as the two ends of one small segmented control.
		mergeButton.putClientProperty("JButton.buttonType", "segmentedTextured");
	    mergeButton.putClientProperty("JButton.segmentPosition", "first");
	    mergeButton.putClientProperty("JComponent.sizeVariant", "small");
	    
	    splitButton.putClientProperty("JButton.buttonType", "segmentedTextured");
	    splitButton.putClientProperty("JButton.segmentPosition", "last");
	    splitButton.putClientProperty("JComponent.sizeVariant", "small");
		
		splitButton.setFocusable(false);
		mergeButton.setFocusable(false);
		
		// Sans-serif is added first and so becomes the initial selection of an empty combo.
		fontFamilyCombo.addItem(sansSerifItem);
		fontFamilyCombo.addItem(serifItem);
		// The loop bound is exclusive, so the offered sizes are 6 through 69 points; 64 Integer
		// items in all.
		for(int i=6; i<70; i++)	{
			fontSizeCombo.addItem(new Integer(i));
		}
				
		// Each value is shown as a whole number formatted with the "#" pattern, for example 12 is
		// drawn as "12", and the cast assumes every item is an Integer, as the loop above
		// guarantees.
		fontSizeCombo.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value,
					int index, boolean isSelected, boolean cellHasFocus) {
				JLabel l = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				DecimalFormat df = new DecimalFormat("#");
				l.setText(df.format((Integer)value));
				return l;
			}
			
		});
		
		fontFamilyCombo.setFocusable(false);
		fontSizeCombo.setFocusable(false);
			
		
		boldButton.setIcon(ResourceIcons.bold);
		italicButton.setIcon(ResourceIcons.italic);
		underlinedButton.setIcon(ResourceIcons.underlined);
		upperCaseButton.setIcon(ResourceIcons.uppercase);		
		
		// The right inset adds spacing only on macOS, 5 pixels after the family combo and 10 after
		// the size combo, and 0 on other platforms.
		GridBagHelper.addComponent(this, layout, fontFamilyCombo, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,PlatformUtils.isMac()?5:0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, fontSizeCombo, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,PlatformUtils.isMac()?10:0), GridBagConstraints.WEST);
		
		JPanel btnPnl = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		btnPnl.setOpaque(false);
		btnPnl.add(boldButton);
		btnPnl.add(italicButton);
		btnPnl.add(underlinedButton);
		btnPnl.add(upperCaseButton);
		
		GridBagHelper.addComponent(this, layout, btnPnl, 2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.WEST);
		
		GridBagHelper.addComponent(this, layout, alignLeftButton, 10, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, alignCenterButton, 11, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, alignRightButton, 12, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.WEST);
		
		GridBagHelper.addComponent(this, layout, alignTopButton, 13, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, alignMiddleButton, 14, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, alignBottomButton, 15, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.WEST);
		
		
		borderPanel = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		borderPanel.add(borderLeftButton);
		borderPanel.add(borderTopButton);
		borderPanel.add(borderBottomButton);
		borderPanel.add(borderRightButton);
		borderPanel.setOpaque(false);
		
		GridBagHelper.addComponent(this, layout, borderPanel, 16, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		
		rotationPanel = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		rotationPanel.add(rotate0Button);
		rotationPanel.add(rotate90Button);
		rotationPanel.add(rotate180Button);
		rotationPanel.add(rotate270Button);
		rotationPanel.setOpaque(false);
		
		GridBagHelper.addComponent(this, layout, rotationPanel, 17, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,0), GridBagConstraints.WEST);
		
		mergePanel = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		mergePanel.add(mergeButton);
		mergePanel.add(splitButton);
		mergePanel.setOpaque(false);
		
		GridBagHelper.addComponent(this, layout, mergePanel, 18, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), GridBagConstraints.WEST);
	}
	
		
	/**
	 * Builds the translated selection label used in undo-style action descriptions: for three
	 * selected contents it formats the key with 3 and the display name of the first content, and
	 * returns an empty string when nothing formatted is selected.
	 */
	public String describeSelection() {
		
		List<CFormattedContent> contents = getSelectedContents();
		
		if(contents.isEmpty()) return "";
		
		return Translator.format("_XElementeXAkkusativ", new Object[]{contents.size(), contents.get(0).getDisplayName()});
	}
	
	/**
	 * Wires each control to its edit. Font controls target getSelectedContents, and alignment
	 * controls target getSelectedCells. Border and rotation go through applyBorder and
	 * applyRotation, which both check updating. Merge and split skip that check, because refreshes
	 * never click buttons. Each property name string must match the field that updateFromSelection
	 * reads back, such as serifFont, fontSize, bold or hAlign; renaming a field needs a matching
	 * change here.
	 */
	protected void addListeners() {
		docController.addDocChangeListener(this);
		
		// JComboBox.setSelectedItem fires action events, so without the updating check a refresh
		// would write the displayed family straight back to the document.
		fontFamilyCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				// True selects the serif font; any other item, including sans-serif, writes false.
				boolean value =  (fontFamilyCombo.getSelectedItem()==serifItem);
				ActionDescr ad = new ActionDescr("_SchriftartAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				// The descriptor is built and passed through RightsCtrl before the property is
				// set, so that call can adjust it for the current document and print prefs.
				PropertyActions.setProperty(docController, getSelectedContents(), "serifFont", value, ad);
				
			}
		});
		
		fontSizeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				int value = (Integer)fontSizeCombo.getSelectedItem();
				ActionDescr ad = new ActionDescr("_SchriftgroesseAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedContents(), "fontSize", value, ad);
				
			}
		});
		
		// Toggle buttons write their new isSelected state, so each click flips the property for
		// every selected content to the same value, even when the contents differed before.
		boldButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("_SchriftstilAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedContents(), "bold", boldButton.isSelected(), ad);
				
			}
		});
		
		italicButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("_SchriftstilAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedContents(), "italic", italicButton.isSelected(), ad);
				
			}
		});
		
		underlinedButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("_SchriftstilAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedContents(), "underlined", underlinedButton.isSelected(), ad);
				
			}
		});
		
		upperCaseButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("_SchriftstilAendernFuerXInAusdruckX", new Object[]{describeSelection(), inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedContents(), "upperCase", upperCaseButton.isSelected(), ad);
			}
		});
		
		// Merging uses the row of the first selected cell for the whole selection; an empty
		// selection does nothing.
		mergeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				List<TemplateCell> selCells = getSelectedCells();
				if(!selCells.isEmpty()) {

					TemplateRow row = PrintLayoutCtrl.findRowContainingCell(inspector.getTable().getLayouts(), selCells.get(0));

					PrintLayoutCtrl.mergeCells(docController, row, selCells, inspector.getTable().getPrintPrefs());
				}
			}
		});
		
		// Splitting locates the row from the first selected cell the same way merging does, and
		// passes every selected cell along.
		splitButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				List<TemplateCell> selCells = getSelectedCells();
				if(!selCells.isEmpty()) {
					TemplateCell firstCell = selCells.get(0);
				
					TemplateRow row = PrintLayoutCtrl.findRowContainingCell(inspector.getTable().getLayouts(), firstCell);

					PrintLayoutCtrl.splitCells(docController, row, selCells, inspector.getTable().getPrintPrefs());
				}
			}});
		
		// The new border state is read from the clicked button itself after Swing has toggled it,
		// so true means the side should now get a border.
		borderTopButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				applyBorder(CellOrientation.ABOVE, ((AbstractButton)e.getSource()).isSelected());
				
			}
		});
		
		borderBottomButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				applyBorder(CellOrientation.BELOW, ((AbstractButton)e.getSource()).isSelected());
				
			}
		});
		
		borderLeftButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				applyBorder(CellOrientation.LEFT, ((AbstractButton)e.getSource()).isSelected());
				
			}
		});
		
		borderRightButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				applyBorder(CellOrientation.RIGHT, ((AbstractButton)e.getSource()).isSelected());
				
			}
		});
		
		// Each rotation button passes its fixed angle in degrees.
		rotate0Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyRotation(0);
			}
		});
		
		rotate90Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyRotation(90);	
			}
		});

		rotate180Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyRotation(180);	
			}
		});

		rotate270Button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyRotation(270);	
			}
		});
		
		// Alignment edits go to the selected cells rather than their contents, so a selected
		// LayoutCell changes the alignment of the whole cell that holds it.
		alignLeftButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "hAlign", TextAlignment.LEFT, ad);
			}
		});
		
		alignCenterButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "hAlign", TextAlignment.CENTER, ad);
			}
		});
		
		alignRightButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "hAlign", TextAlignment.RIGHT, ad);
			}
		});
		
		alignTopButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "vAlign", TextAlignment.TOP, ad);
			}
		});
		
		alignMiddleButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "vAlign", TextAlignment.MIDDLE, ad);
			}
		});
		
		alignBottomButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(updating) return;
				ActionDescr ad = new ActionDescr("AusrichtungAendernInZellenImAusdruckX", new Object[]{inspector.getTable().getPrintPrefs().getName2()});
				RightsCtrl.restrictActionVisibility(ad, docController, inspector.getTable().getPrintPrefs());
				PropertyActions.setProperty(docController, getSelectedCells(), "vAlign", TextAlignment.BOTTOM, ad);
			}
		});
	}
	
	/**
	 * Only refreshes while the panel is on screen; a hidden editor keeps stale controls until it
	 * is shown and another change arrives, or setSelectedItems is called.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		if(isShowing()) 
			updateFromSelection();
	}

	/**
	 * Looks up the layout that holds the first selected cell and applies the border side to all
	 * selected cells with that one layout.
	 */
	private void applyBorder(CellOrientation orientation, boolean border) {
		if(updating) return;
		List<TemplateCell> selCells = getSelectedCells();
		if(!selCells.isEmpty()) {
			TemplateLayout layout = PrintLayoutCtrl.findLayoutContainingCell(inspector.getTable().getLayouts(), selCells.get(0));

			PrintLayoutCtrl.setCellBorder(docController, selCells, layout, border, orientation, inspector.getTable().getPrintPrefs());
		}
	}
	
	/**
	 * Like applyBorder, it uses the first selected cell's layout for every selected cell and does
	 * nothing when no cell is selected.
	 */
	private void applyRotation(int rotation) {
		if(updating) return;
		List<TemplateCell> selCells = getSelectedCells();
		if(!selCells.isEmpty()) {
			TemplateLayout layout = PrintLayoutCtrl.findLayoutContainingCell(inspector.getTable().getLayouts(), selCells.get(0));
			PrintLayoutCtrl.setCellRotation(docController, selCells, layout, rotation, inspector.getTable().getPrintPrefs());
		}
	}
	
	/**
	 * Replaces the selection and refreshes the controls; null is rejected, and an empty list is
	 * the way to clear.
	 */
	public void setSelectedItems(List selectedItems) {
		if(selectedItems==null) 
			throw new IllegalArgumentException("selectedItems cannot be NULL, only empty list!");
		
		// Passing this editor's own list returns early; otherwise clear would empty it before
		// addAll could copy it.
		if(selectedItems==this.selectedItems &&
				this.selectedItems.equals(selectedItems)) return;
		
		// Every element is checked before anything changes, so a list with a foreign element
		// throws and leaves the previous selection intact.
		for(Object o : selectedItems) {
			if(!(o instanceof TemplateCell || o instanceof LayoutCell)) 
				throw new IllegalArgumentException("selectedItems can only be TemplateCells or ContentBubbles");
		}
		
		// Elements are copied, so later changes to the caller's list do not reach this editor.
		this.selectedItems.clear();
		this.selectedItems.addAll(selectedItems);

		updateFromSelection();
	}
	
	/**
	 * Collects the formatted contents behind the selection: a LayoutCell adds its own content, and
	 * a TemplateCell adds every formatted content it holds. Other content types are skipped, and
	 * selecting both a cell and a LayoutCell inside it lists that content twice.
	 */
	public List<CFormattedContent> getSelectedContents() {
		
		List<CFormattedContent> formattedSelectedContentOnly = new ArrayList<CFormattedContent>();
		
		for(Object o : selectedItems) {
			if(o instanceof LayoutCell) {
				LayoutCell bubble = (LayoutCell)o;
				if(bubble.content!=null && bubble.content instanceof CFormattedContent) {
					formattedSelectedContentOnly.add((CFormattedContent)bubble.content);
				}
			} else if(o instanceof TemplateCell){
				TemplateCell cell = (TemplateCell)o;
				for(Content content : cell.contents) {
					if(content instanceof CFormattedContent) {
						formattedSelectedContentOnly.add((CFormattedContent)content);
					}
				}
			}
		
		}
		
		return formattedSelectedContentOnly;
	}
	
	/**
	 * Maps the selection to layout cells: a TemplateCell is taken as is, and a LayoutCell is
	 * replaced by the cell whose contents contain its content. A LayoutCell with no such cell adds
	 * nothing, and duplicates can appear when a cell and its LayoutCell are both selected.
	 */
	public List<TemplateCell> getSelectedCells() {
		
		List<TemplateCell> selectedCells = new ArrayList<TemplateCell>();
		
		// The labelled continue stops searching once the first matching cell is found, so each
		// LayoutCell adds at most one cell even if several layouts contain its content.
		outer : for(Object o : selectedItems) {
			if(o instanceof LayoutCell) {
				LayoutCell bubble = (LayoutCell)o;
				for(TemplateLayout layout : inspector.getTable().getLayouts()) {
					for(TemplateRow row : layout.rows) {
						for(TemplateCell cell : row.cells) {
							if(cell.contents.contains(bubble.content)) {
								selectedCells.add(cell);
								continue outer;
							}
						}
					}
				}
			} else if(o instanceof TemplateCell){
				selectedCells.add((TemplateCell)o);
			}
		
		}
		
		return selectedCells;
	}
	
	/**
	 * Mirrors the selection into the controls inside a try/finally, so updating is reset even if a
	 * lookup throws. Font controls show the first formatted content and are disabled when there is
	 * none. Border, rotation and alignment show the first selected cell; with no cell they keep
	 * their previous states, but are enabled whenever the selection is non-empty.
	 */
	public void updateFromSelection() {
		try {
			this.updating = true;
			
			List<CFormattedContent> formattedSelectedContentOnly = getSelectedContents();
					
			if(!formattedSelectedContentOnly.isEmpty()) {
				
				this.updating = true; // for all of the lines below!
				
				// With a mixed selection only the first content is shown; for example bold plus
				// plain contents show the bold button pressed.
				if(formattedSelectedContentOnly.get(0).serifFont)
					fontFamilyCombo.setSelectedItem(serifItem);
				else fontFamilyCombo.setSelectedItem(sansSerifItem);
				fontSizeCombo.setSelectedItem(formattedSelectedContentOnly.get(0).fontSize);
				boldButton.setSelected(formattedSelectedContentOnly.get(0).bold); 
				italicButton.setSelected(formattedSelectedContentOnly.get(0).italic);
				underlinedButton.setSelected(formattedSelectedContentOnly.get(0).underlined);
				upperCaseButton.setSelected(formattedSelectedContentOnly.get(0).upperCase);
			}
			
			fontFamilyCombo.setEnabled(!formattedSelectedContentOnly.isEmpty());
			fontSizeCombo.setEnabled(!formattedSelectedContentOnly.isEmpty());
			boldButton.setEnabled(!formattedSelectedContentOnly.isEmpty());
			italicButton.setEnabled(!formattedSelectedContentOnly.isEmpty());
			underlinedButton.setEnabled(!formattedSelectedContentOnly.isEmpty());
			upperCaseButton.setEnabled(!formattedSelectedContentOnly.isEmpty());
			
			
			// Cell state is taken from the first selected cell only.
			List<TemplateCell> selectedCells = getSelectedCells();
			
			if(!selectedCells.isEmpty()) {
				TemplateCell cell = selectedCells.get(0);
				
				TemplateCell cellLeft = null;
				TemplateCell cellRight = null;
				TemplateCell cellAbove = null;
				TemplateCell cellBelow = null;
				
				// Neighbours are searched in every layout and the first one found on each side is
				// kept, so later layouts cannot override a side already filled.
				for(TemplateLayout layout : inspector.getTable().getLayouts()) {
					if(cellLeft==null) {
						TemplateCell foundCell = PrintLayoutCtrl.getNeighbourCell(layout, cell, CellOrientation.LEFT);
						if(foundCell!=null) cellLeft = foundCell;
					}
					if(cellRight==null) {
						TemplateCell foundCell = PrintLayoutCtrl.getNeighbourCell(layout, cell, CellOrientation.RIGHT);
						if(foundCell!=null) cellRight = foundCell;
					}
					
					if(cellAbove==null) {
						TemplateCell foundCell = PrintLayoutCtrl.getNeighbourCell(layout, cell, CellOrientation.ABOVE);
						if(foundCell!=null) cellAbove = foundCell;
					}
					
					if(cellBelow==null) {
						TemplateCell foundCell = PrintLayoutCtrl.getNeighbourCell(layout, cell, CellOrientation.BELOW);
						if(foundCell!=null) cellBelow = foundCell;
					}
				}
				
				// A side is shown as bordered when either the cell or the neighbour facing it has
				// a width above zero; for example, top 0 on the cell and bottom 1 on the cell
				// above still presses the top button.
				boolean borderTop = cell.border.top>0 || (cellAbove!=null && cellAbove.border.bottom>0);
				boolean borderLeft= cell.border.left>0 || (cellLeft!=null && cellLeft.border.right>0);
				boolean borderRight = cell.border.right>0 || (cellRight!=null && cellRight.border.left>0);
				boolean borderBottom = cell.border.bottom>0 || (cellBelow!=null && cellBelow.border.top>0);
				
				borderTopButton.setSelected(borderTop);
				borderBottomButton.setSelected(borderBottom);
				borderRightButton.setSelected(borderRight);
				borderLeftButton.setSelected(borderLeft);
							
				// Setting the matching button selects it, and its ButtonGroup deselects the
				// others.
				rotate0Button.setSelected(cell.rotation==0);
				rotate90Button.setSelected(cell.rotation==90);
				rotate180Button.setSelected(cell.rotation==180);
				rotate270Button.setSelected(cell.rotation==270);
				
				alignLeftButton.setSelected(cell.hAlign==TextAlignment.LEFT);
				alignCenterButton.setSelected(cell.hAlign==TextAlignment.CENTER);
				alignRightButton.setSelected(cell.hAlign==TextAlignment.RIGHT);
				
				alignTopButton.setSelected(cell.vAlign==TextAlignment.TOP);
				alignMiddleButton.setSelected(cell.vAlign==TextAlignment.MIDDLE);
				alignBottomButton.setSelected(cell.vAlign==TextAlignment.BOTTOM);
				
			} 
			
			// Enabling follows selectedItems, not the resolved cells, so a LayoutCell with no
			// owning cell still enables these controls.
			borderPanel.setEnabled(!selectedItems.isEmpty());
			mergePanel.setEnabled(!selectedItems.isEmpty());
			rotationPanel.setEnabled(!selectedItems.isEmpty());
			
			alignLeftButton.setEnabled(!selectedItems.isEmpty());
			alignCenterButton.setEnabled(!selectedItems.isEmpty());
			alignRightButton.setEnabled(!selectedItems.isEmpty());
			alignTopButton.setEnabled(!selectedItems.isEmpty());
			alignMiddleButton.setEnabled(!selectedItems.isEmpty());
			alignBottomButton.setEnabled(!selectedItems.isEmpty());
						
			// Merge and split availability come from PrintLayoutCtrl's checks on the whole table,
			// not from the lists built above.
			mergeButton.setEnabled(PrintLayoutCtrl.isContiguousSelection(inspector.getTable()));
			splitButton.setEnabled(PrintLayoutCtrl.hasMergedCells(inspector.getTable()));
			
			// The rotation buttons appear when at least one layout of the table supports rotation,
			// and are hidden otherwise.
			boolean rotationVisible = false;
			for(TemplateLayout layout : inspector.getTable().getLayouts()) {
				if(layout.supportsRotation) {
					rotationVisible = true;
					break;
				}	
			}
			
			rotate0Button.setVisible(rotationVisible);
			rotate90Button.setVisible(rotationVisible);
			rotate180Button.setVisible(rotationVisible);
			rotate270Button.setVisible(rotationVisible);
			
		} finally {
			this.updating = false;
		}
	}

	/**
	 * Sets the translated merge and split labels; it is public, so it can be called again to
	 * refresh the text.
	 */
	public void setButtonTexts() {
		
		mergeButton.setText(Translator.translate("ZellenVerbinden"));
		splitButton.setText(Translator.translate("ZelleTeilen"));
	}
}
