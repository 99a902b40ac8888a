/*
 * Edits one category item of a managed document in a Swing panel: prefix, name, group, highlight
 * colours, notes, two contacts, and the blocking-times calendar of the first contact. The panel
 * never changes the item itself; each edit is handed to a static FilmObjectActions method together
 * with docController. setItem stores the item, points the contact panels and calendar at it, then
 * calls refresh. refresh calls updateFields to copy model values into the widgets and then applies
 * the RightsCtrl write checks. While widgets are filled, the shared updating flag makes the combo
 * and colour listeners return early. docChanged repeats this whenever the document changes.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.ResourceConfig;
import com.telmelia.calendarevents.CalendarEventEditor;
import com.telmelia.calendarevents.ContactSearcher;
import com.telmelia.calendarevents.FilmObjectCalendar;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesPanel;
import com.telmelia.gui.calendar.blockingtimes.BlockingTimesSource;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactPanel;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactSelectionListener;
import com.telmelia.gui.highlights.ColorButton;
import com.telmelia.gui.notes.NotesModel;
import com.telmelia.gui.notes.NotesPanel;
import com.telmelia.gui.notecolumns.NotesDialog;
import com.telmelia.licensing.LicenseState;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.Buttons.HelpButton;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.DataView;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.SafariBookmarkButtonUI;
import com.selrenix.rest.gui.fields.EditorPromptField;
import com.selrenix.rest.gui.fields.EditorTextField;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.HintTextField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultCaret;

public class FilmObjectPanel extends JPanel implements DataView, DocChangeListener {
	
	
	/**
	 * Sentinel placed first in the group combo; onGroupChanged compares by identity and maps it to
	 * a null group, and toString supplies the translated label the combo displays. It is an
	 * instance field, so each panel compares against its own object.
	 */
	public final Object noGroupItem = new Object() { public String toString() { return Translator.translate("KeineGruppe"); }};
	
	/**
	 * Pixel width that nameLabel and groupLabel report as preferred, minimum and maximum size, so
	 * labels in one column line up.
	 */
	public static final int LABEL_WIDTH = 80;
	
	public static final int WIDTH_NARROW = 670;
	/**
	 * Width reported by all three size getters of this panel: layouts keep it 680 pixels wide
	 * while the height follows the content.
	 */
	public static final int PANEL_WIDTH = 680;
	
	private GridBagLayout mainLayout;
	// actions
	JToggleButton bookmarkButton;
	// field panel
	private GridBagLayout fieldLayout;
	private JPanel fieldPanel;
	private JLabel nameLabel;
	private JLabel titleLabel;
	private JTextField prefixField;
	public HintTextField nameField;
	public JLabel groupLabel;
	public JComboBox groupCombo;
	public AbstractButton groupHelpButton;
	// highlighting
	public ColorButton highlightChooser;
	// scrolling panel
	private JScrollPane scrollPane;
	/**
	 * Layout of scrollContent: the notes panel spans row 3, and the two contact panels sit side by
	 * side in row 4.
	 */
	private GridBagLayout notesLayout = new GridBagLayout();
	private JPanel scrollContent;
	private JLabel calendarLabel;
	private ContactPanel contact1Panel;
	private ContactPanel contact2Panel;
	private NotesPanel notesPanel;
	/**
	 * Passed to every FilmObjectActions, RightsCtrl and child-panel call, so edits and rights
	 * checks go through the managed document.
	 */
	private ManagedDoc<FuzDocument> docController;
	/**
	 * Captured once in the constructor; some lookups use this field and others go through
	 * docController.getDocument().
	 */
	private FuzDocument doc;
	/**
	 * Item being shown: null shows nothing, a Folder shows only its name, and any other non-null
	 * item is cast to FilmObject in setItem and docChanged.
	 */
	private CategoryItem currentItem;
	private Component parentComponent;
	private Category category;
	private BlockingTimesPanel calendarPanel;
	/**
	 * True while updateFields writes model values into the group combo and colour chooser, so
	 * their listeners return instead of writing the same values back.
	 */
	private boolean updating = false;

	/**
	 * initComponents must run before addListeners, because the listeners attach to fields created
	 * there. nameLabel and groupLabel get their text only in retranslate.
	 */
	public FilmObjectPanel(ManagedDoc<FuzDocument> docCont, Category cat, Component parent) {
		docController = docCont;
		category = cat;
		doc = docCont.getDocument();
		parentComponent = parent;

		initComponents();
		addListeners();	
	}
	
	private void initComponents() {
		setOpaque(true);
		
		mainLayout = new GridBagLayout();
		setLayout(mainLayout);
		
		bookmarkButton = new JToggleButton();
		bookmarkButton.setUI(new SafariBookmarkButtonUI());
		bookmarkButton.setIcon(ResourceIcons.squareArrowRight2);
		bookmarkButton.setOpaque(false);
		
		// FIELD PANEL
		fieldLayout = new GridBagLayout();
		fieldPanel = new JPanel(fieldLayout);
		fieldPanel.setOpaque(false);
		
		// Fixed at LABEL_WIDTH in all three sizes, so GridBagLayout can neither stretch nor shrink
		// it.
		nameLabel = new Label() {
			public Dimension getPreferredSize() {
				return new Dimension(LABEL_WIDTH, super.getPreferredSize().height);
			}
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		
		titleLabel = new Label();
		
		prefixField = new EditorTextField(5);
		
		// The caret policy is NEVER_UPDATE while text is replaced, so the text that refresh
		// rewrites after each document change does not move the caret. ALWAYS_UPDATE is restored
		// afterwards so typing moves the caret normally.
		nameField = new EditorPromptField(18) {
			public void setText(String txt) {
				((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
				super.setText(txt);
				((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
			}
		};
		
		calendarLabel = new Label();
		
		groupLabel = new Label() {
			public Dimension getPreferredSize() {
				return new Dimension(LABEL_WIDTH, super.getPreferredSize().height);
			}
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		
		groupCombo = new JComboBox();
		// The combo's width comes from this prototype text rather than from the longest group.
		// Being editable, it lets the user type a new group name, which onGroupChanged stores
		// through toString.
		groupCombo.setPrototypeDisplayValue("Junge Erwachs");
		groupCombo.setEditable(true);
		
		groupHelpButton = new HelpButton();
		
		// HIGHLIGHTING
		highlightChooser = new ColorButton();
		
		// CALENDAR
		calendarPanel = new BlockingTimesPanel(docController, new CalendarEventEditor(docController) {
			// Both canEdit overloads defer to isBlocking, so the calendar allows editing only of
			// calendars that pass that test.
			@Override
			public boolean canEdit(CalendarBase cal) {
				return isBlocking(cal);
			}
			@Override
			public boolean canEdit(CalendarEvent e) {
				CalendarBase cal = e.getCalendar();
				return isBlocking(cal);
			}
			// Calendars of type FilmObjectCalendar or Board are always read-only here. For any
			// other calendar, the answer depends only on the current item: it must be a FilmObject
			// whose blocking times hold a FuzContact that is editable in the document.
			private boolean isBlocking(CalendarBase cal) {
				if (cal instanceof FilmObjectCalendar)
					return false;
				
				if (cal instanceof Board) 
					return false;
				
				if (currentItem instanceof FilmObject) {
					FilmObject fo = (FilmObject) currentItem;
					if (FilmObjectActions.getBlockingTimes(fo) != null) { 
						if (FilmObjectActions.getBlockingTimes(fo).contact != null
								&& FilmObjectActions.getBlockingTimes(fo).contact instanceof FuzContact) { 
							return ((FuzContact)FilmObjectActions.getBlockingTimes(fo).contact).isEditableIn(docController);
						}
					}
				}
				return false;
			}
		}, new ContactSearcher(docController));
		
		
		
		// SCROLL PANEL
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			// After normal painting, a 4-pixel gradient from black at alpha 50 to transparent is
			// drawn along the top edge, but only when the viewport is scrolled down (view y > 0).
			// It marks content hidden above.
			public void paint(Graphics arg0) {
				super.paint(arg0);
				
				// draw top shadow
				Graphics2D g2 = (Graphics2D) arg0;
				if (getViewport().getViewPosition().y > 0) {
					int shadowStart = 0;
					int shadowEnd = 4;
					
					GradientPaint gp2 = new GradientPaint(0, shadowStart,
							new Color(0,0,0,50), 0, shadowEnd, new Color(
									0, 0, 0, 0));
					g2.setPaint(gp2);
					g2.fillRect(0, shadowStart, getWidth() - 0,shadowEnd);
				}
				                
				}
		};
		scrollPane.setOpaque(false);
		scrollPane.setBorder(null);
		
		// Preferred and maximum width are pinned to the scroll pane's current width, so content
		// fits the viewport; the horizontal scroll bar is never shown.
		scrollContent = new JPanel(notesLayout) {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(scrollPane.getWidth(), super
						.getPreferredSize().height);
			}
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(scrollPane.getWidth(),
						super.getMaximumSize().height);
			}
		};
		scrollContent.setOpaque(false);
		
		scrollPane.setViewportView(scrollContent);
		scrollPane.getViewport().setOpaque(false);
		
		// Notes are offered only for a FilmObject; getSelectedObject returns null for folders and
		// for no item.
		notesPanel = new NotesPanel(docController, new NotesModel() {
			@Override
			public Localizable getSelectedObject() {
				if (currentItem instanceof FilmObject)
					return (FilmObject) currentItem;
				return null;
			}
			
			@Override
			public List<? extends ProtectableItemType> getColumns() {
				// Only the category column's notes columns that the document may write are listed.
				return RightsCtrl.filterWritable((Iterable) ColumnActions.findCategoryColumn(docController, category).notesColumns, (SerializableData) doc);
			}
			
			@Override
			public void fillPopupMenu(JPopupMenu pm) {
				pm.add(new JMenuItem(new AbstractAction(Translator.translate("NeuesNotizfeld")+"...") {
					public void actionPerformed(ActionEvent e) {
						// A new notes column is added to the category column of the current
						// category.
						NotesColumnActions.showCreateNotesColumnDialog(FilmObjectPanel.this, ColumnActions.findCategoryColumn(doc, category), docController, false);
					}
				}));
				pm.add(new JMenuItem(new AbstractAction(Translator.translate("NotizfelderVerwalten")+"...") {
					public void actionPerformed(ActionEvent e1) {
						NotesDialog dlg = new NotesDialog(SwingUtilities.getWindowAncestor(FilmObjectPanel.this), docController);
						dlg.setCategory(ColumnActions.findCategoryColumn(docController, category));
						dlg.refresh();
						dlg.pack();
						dlg.setLocationRelativeTo(null);
						dlg.setVisible(true);
					} 
				}));
			}
			
			@Override
			public boolean isMenuVisible() {
				return 
					category != null && 
					ColumnActions.findCategoryColumn(doc, category).canWriteDoc((SerializableData) doc) &&
					!LicenseState.getEditionOf((SerializableData) docController).isStandard();
			}
		});
		
		notesPanel.setOpaque(false);
		
		// Each contact panel reports a selection back with its fixed index, 1 or 2, which
		// applyContact hands on to FilmObjectActions.setContact.
		contact1Panel = new ContactPanel(parentComponent, docController, new ContactSelectionListener() {
			@Override
			public void onContactSelected(FuzContact newContact, boolean alreadyInDocument) {
				FilmObjectPanel.this.applyContact(1, newContact, alreadyInDocument);
			}}, false);
		
		
		contact2Panel = new ContactPanel(parentComponent, docController, new ContactSelectionListener() {
			@Override
			public void onContactSelected(FuzContact newContact, boolean alreadyInDocument) {
				FilmObjectPanel.this.applyContact(2, newContact, alreadyInDocument);
			}}, true);
		
		
		// LAYOUT
		
		// field panel
        GridBagHelper.addComponent(fieldPanel, fieldLayout, nameLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,   new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(fieldPanel, fieldLayout, prefixField, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE,   new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(fieldPanel, fieldLayout, titleLabel, 2, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,   new Insets(0, 0, 0, 2), GridBagConstraints.BASELINE_LEADING);
        // nameField is the only field-row column with horizontal weight 1, so it takes the spare
        // width of the row.
        GridBagHelper.addComponent(fieldPanel, fieldLayout, nameField, 3, 0, 1, 1, 1, 0, GridBagConstraints.NONE,   new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(fieldPanel, fieldLayout, groupCombo, 4, 0, 1, 1, 0, 0, GridBagConstraints.NONE,  new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(fieldPanel, fieldLayout, groupHelpButton, 5, 0, 1, 1, 0, 0, GridBagConstraints.NONE,  new Insets(0, 3, 0, 0), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(fieldPanel, fieldLayout, highlightChooser, 6, 0, 1, 1, 0, 0, GridBagConstraints.NONE,  new Insets(0, 10, 0, 0), GridBagConstraints.BASELINE_LEADING);
        
        // scroll panel
        GridBagHelper.addComponent(scrollContent, notesLayout, notesPanel, 0, 3, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL,   new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
        // Both contact panels have weight 1 in row 4, so they split the width equally below the
        // notes panel.
        GridBagHelper.addComponent(scrollContent, notesLayout, contact1Panel, 0, 4, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,   new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(scrollContent, notesLayout, contact2Panel, 1, 4, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,   new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        
        // main view
        GridBagHelper.addComponent(this, mainLayout, fieldPanel, 0, 0, 1, 1, 1, 0, GridBagConstraints.BOTH,   new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);        
        // Only the scroll pane has vertical weight 1 in the main layout, so it takes spare height;
        // the field row above and the calendar below keep their preferred heights.
        GridBagHelper.addComponent(this, mainLayout, scrollPane, 0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH,   new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, mainLayout, calendarPanel.getPanel(), 0, 2, 1, 1, 1, 0, GridBagConstraints.BOTH,   new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}
	
	public static void main(String[] s) {
	}
	
	/**
	 * Prefix and name are committed both when focus is lost and on Enter, so an edit is written
	 * whichever way the user leaves the field.
	 */
	private void addListeners() {        
		        
        prefixField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				onPrefixEdited();
			}
		});
        
        nameField.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {}
			public void focusLost(FocusEvent e) {
				onNameEdited();
			}
		});
		
		prefixField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onPrefixEdited();
			}
		});
		nameField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onNameEdited();
			}
		});
		
		// Programmatic changes from updateFields (removeAllItems, addItem, setSelectedItem) also
		// fire action events; the updating guard keeps them from being written back.
		groupCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (updating)
					return;
				onGroupChanged();
			}
		});
		
		groupCombo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (updating)
					return;
				onGroupChanged();
			}
		});
		
		// Shows a translated explanation dialog with an icon from the streamline resources.
		groupHelpButton.addActionListener(e -> {
				Dialogs.showMessage(FilmObjectPanel.this, Translator.translate("WieFunktioniertKomparsenZaehlung"), "Komparsen", -1,
						
						(Icon) ResourceConfig.streamlineResources.get("gentleman"));
		});
		
		// Every change writes both the background and the text colour in one FilmObjectActions
		// call.
		highlightChooser.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {                
				if (updating)
					return;
				
				if (currentItem != null && currentItem instanceof FilmObject && !updating) {
					Color bgToSet = null;
					Color fgToSet = null;
					bgToSet = highlightChooser.getBackgroundColor();
					fgToSet = highlightChooser.getTextColor();
					FilmObjectActions.changeHighlightColors(docController, (FilmObject)currentItem, bgToSet, fgToSet, FilmObjectPanel.this);
				}
				
			}
		});
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(PANEL_WIDTH, super.getMinimumSize().height);
	}
	
	@Override
	public Dimension getMaximumSize() {
		return new Dimension(PANEL_WIDTH, super.getMaximumSize().height);
	}
	
	/**
	 * Points both contact panels at the category column of the new category, or clears it for
	 * null. It does not refresh; labels and rights follow the new category only on the next
	 * refresh or setItem.
	 */
	public void setCategory(Category cat) {
		this.category = cat;
		
		if(cat != null) {
			contact1Panel.setPreferredCategory(ColumnActions.findCategoryColumn(doc, cat));
			contact2Panel.setPreferredCategory(ColumnActions.findCategoryColumn(doc, cat));
		} else {
			contact1Panel.setPreferredCategory((CategoryColumn)null);
			contact2Panel.setPreferredCategory((CategoryColumn)null);		
		}

	}
	
	public Category getCategory() {
		return category;
	}
	
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g.setColor(ResourceConfig.colorPalette.getColor("InspectorBackground"));
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.setColor(ColorUtils.gray(180));
		g2.setStroke(new BasicStroke(1));
		Point trans = new Point();
		trans = SwingUtilities.convertPoint(scrollContent, new Point(0, 0), this);
		g2.translate(trans.x, trans.y);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(-trans.x, -trans.y);
	}	
	
	public void setContactTitles(String c1Title, String c2Title) {
		contact1Panel.setTitle(c1Title);
		contact2Panel.setTitle(c2Title);
	}
	
	/**
	 * Package-private: the bookmark toggle's action listeners are attached from inside this
	 * package.
	 */
	void addBookmarkListener(ActionListener al) {
		bookmarkButton.addActionListener(al);
	}
	
	/**
	 * Only a FilmObject takes contacts. The inverse of alreadyInDocument is passed on, so
	 * setContact is told whether the contact still has to be added to the document.
	 */
	public void applyContact(int contactIndex, FuzContact newContact, boolean alreadyInDocument) {
		if (currentItem instanceof FilmObject) {
			FilmObjectActions.setContact(docController, (FilmObject) currentItem, contactIndex, newContact, !alreadyInDocument, this);
		}
	}
	
	/**
	 * Setting the same reference again returns without a refresh; changes to that item are picked
	 * up through docChanged instead.
	 */
	public void setItem(final CategoryItem argCatItem) {
		if (currentItem == argCatItem) {			
			return;
		}
		if (currentItem != null) {
		}		
		currentItem = argCatItem;
	
		if (currentItem != null && !(currentItem instanceof Folder)) {
		    final FilmObject fo = (FilmObject) currentItem;
			contact1Panel.setContact(fo.contact1);
			contact2Panel.setContact(fo.contact2);
			// The source reads fo.contact1 and the category on each call, so the calendar follows
			// later contact or category changes of this same object.
			calendarPanel.setProvider(new BlockingTimesSource() {
				@Override
				public Contact getContact() {
					return fo.contact1;
				}
				
				@Override
				public FuzDocument getDocument() {
					return docController.getDocument();
				}
				
				@Override
				public String getTitle() {
					 return ColumnActions.findCategoryColumn(docController, category).i18nStringContact1;
				}
			});
		} else {
			// Folders and null clear both contacts and detach the calendar.
			contact1Panel.setContact((FuzContact) null);
			contact2Panel.setContact((FuzContact) null);
			calendarPanel.setProvider((BlockingTimesSource) null);
		}
		
		refresh();
	}

	public CategoryItem getItem() {
		return currentItem;
	}
	
	/**
	 * Only FilmObjects have a prefix; the field text is written as is, including an empty string.
	 */
	private void onPrefixEdited() {
		if (updating) {
			return;
		}
		
		if (currentItem instanceof FilmObject)
			FilmObjectActions.changePrefix(docController, (FilmObject)currentItem, prefixField.getText(), this);
	}

	/**
	 * Unlike the prefix, any non-null item can be renamed, folders included.
	 */
	private void onNameEdited() {
		if (updating) {
			return;
		}
		
		if (currentItem != null)
			FilmObjectActions.renameItem(parentComponent, docController, currentItem, nameField.getText());
	}
	
	/**
	 * The sentinel maps to a null group. Any other selection — a default name, a category group or
	 * typed text — is stored through toString; for example, choosing the translated children's
	 * entry stores that translated string.
	 */
	private void onGroupChanged() {		
		if (currentItem != null && currentItem instanceof FilmObject) {
			String stringToSet = null;
			if (groupCombo.getSelectedItem() == noGroupItem)
				stringToSet = null;
			else
				stringToSet = groupCombo.getSelectedItem().toString();
			FilmObjectActions.changeGroup(docController, (FilmObject) currentItem, stringToSet, this);
		}
		
	}	
	
	/**
	 * updateFields runs first so the widgets hold current values; labels, prompt and rights are
	 * applied after.
	 */
	public void refresh() {
		updateFields();
		
		CategoryColumn catcol = ColumnActions.findCategoryColumn(doc, category);
		String titleOfNameField = catcol.getNameLabel(docController); 
		titleLabel.setText(titleOfNameField);
		nameField.setPrompt(titleOfNameField);
		contact1Panel.refresh();
		contact2Panel.refresh();
		
		boolean catEditable = RightsCtrl.isItemWritableIn(docController, ColumnActions.findCategoryColumn(doc, getCategory()));
		boolean catEditableAndFO = catEditable && currentItem instanceof FilmObject; 
		
		// An empty contact slot counts as editable. For example, take a FilmObject with a
		// read-only contact1, an empty contact2 and a writable category: contact1's panel is
		// locked, contact2's is editable, and the calendar is not editable.
		boolean c1Editable = contact1Panel.getContact() == null || RightsCtrl.isItemWritableIn(docController, contact1Panel.getContact());
		boolean c2Editable = contact2Panel.getContact() == null || RightsCtrl.isItemWritableIn(docController, contact2Panel.getContact());
		
		contact1Panel.setEditable(catEditableAndFO && c1Editable);
		contact2Panel.setEditable(catEditableAndFO && c2Editable);
		// New contacts are marked sensitive only in the roles column; contact 2 creates companies
		// in every column except the set column.
		contact1Panel.setNewContactsSensitive(catcol == doc.content.prefs.columnPrefs.rolesCol);
		contact2Panel.setNewContactsAsCompany(catcol != doc.content.prefs.columnPrefs.setCol);
		
		notesPanel.setEnabled(catEditableAndFO);
		
		notesPanel.refreshRows();
		// With a contact1, the calendar label names that contact and its function from the
		// category column; otherwise it shows the plain translated calendar title.
		if (getItem() != null && getItem() instanceof FilmObject && ((FilmObject)getItem()).contact1 != null)
			calendarLabel.setText(Translator.format("_KalenderFuerX_InFunktionX", new Object[]{ContactEditor.getDisplayName(((FilmObject)getItem()).contact1), Translator.translate(catcol.i18nStringContact1)}));        
		else
			calendarLabel.setText(Translator.translate("Kalender"));
		
		if (currentItem instanceof FilmObject) {
		    FilmObject fo = (FilmObject) currentItem;
			// The calendar is editable only when contact1 is set and writable, and it is refreshed
			// only for FilmObjects.
			calendarPanel.setEditable(fo.contact1 != null && c1Editable);
			calendarPanel.refresh();
		}
		else
			calendarPanel.setEditable(false);
	}
	
	/**
	 * Write rights come from the current category's column. The name field is enabled only when an
	 * item is shown and editable only with those rights; the prefix also needs a FilmObject.
	 */
	public void updateFields() {
		boolean hasWriteRights = RightsCtrl.isItemWritable(doc, ColumnActions.findCategoryColumn(doc, category));
		
		nameField.setEnabled(currentItem != null);
		nameField.setEditable(hasWriteRights);
		prefixField.setEditable(hasWriteRights && currentItem instanceof FilmObject);
		
		if (currentItem == null) {
			prefixField.setText("");
			nameField.setText("");
		} else {
			if (currentItem instanceof FilmObject) {
				prefixField.setText(((FilmObject) currentItem).prefix);
			}
			else
				prefixField.setText("");
			nameField.setText(currentItem.getName());
		}
		
		nameLabel.setEnabled(currentItem instanceof FilmObject);
		
		// finally resets updating even if a lookup throws, so later user edits are not silently
		// ignored.
		try {
			updating = true;
			CategoryColumn catcol = ColumnActions.findCategoryColumn(docController, category);
			
			// The group controls are shown only for a FilmObject in a category column with
			// useFilmObjectGroups; the label and help button follow the combo.
			groupCombo.setVisible(currentItem != null && currentItem instanceof FilmObject && catcol.useFilmObjectGroups);
			groupLabel.setVisible(groupCombo.isVisible());
			groupHelpButton.setVisible(groupCombo.isVisible());
			// The items are cleared even when the combo is hidden, so no stale groups remain from
			// the previous item.
			groupCombo.removeAllItems();
			if (groupCombo.isVisible()) {
			    FilmObject fo = (FilmObject) currentItem;
				// Order: sentinel, then five translated defaults, then the category's own groups.
				// getIndexOf skips duplicates, so a category group equal to a default name appears
				// once.
				groupCombo.addItem(noGroupItem);
				List<String> allDefaultItems = Arrays.asList(Translator.translate("Erwachsene"), Translator.translate("Kinder"), Translator.translate("Senioren"), Translator.translate("ErwachseneW"), Translator.translate("ErwachseneM"));
				for (String gr : allDefaultItems) {
					if ( ((DefaultComboBoxModel) groupCombo.getModel()).getIndexOf(gr) < 0)
						groupCombo.addItem(gr);
				}
				
				for (String gr : catcol.cat.getGroups()) {
					if ( ((DefaultComboBoxModel) groupCombo.getModel()).getIndexOf(gr) < 0)
						groupCombo.addItem(gr);	
				}
				
				// Because the combo is editable, setSelectedItem also shows a group that is not in
				// the list.
				if (fo.belongsToGroup((String) null))
					groupCombo.setSelectedItem(noGroupItem);
				else
					groupCombo.setSelectedItem(fo.group);
			}
			groupCombo.setEnabled(hasWriteRights);
			
			// The chooser is shown only for FilmObjects outside the standard edition; a missing
			// colour displays as white background or black text.
			highlightChooser.setVisible(currentItem instanceof FilmObject && !LicenseState.getEditionOf((SerializableData) docController).isStandard());
			if (currentItem instanceof FilmObject) {
			    FilmObject filmObject = (FilmObject) currentItem;
				highlightChooser.setBackgroundColor(filmObject.highlightBg == null ? Color.white : filmObject.highlightBg);
				highlightChooser.setTextColor(filmObject.highlightFg == null ? Color.black : filmObject.highlightFg);
			}
			highlightChooser.setEnabled(hasWriteRights);
			
			
		} finally {
			updating = false;
		}
	}
	
	/**
	 * refresh runs first, with the contacts the panels already held. The item's current contacts
	 * are then loaded, a panel whose contact reference changed is refreshed, and the event is
	 * forwarded to both panels.
	 */
	@Override
	public void docChanged(DocChangeEvent event) {
		refresh();
		Contact oldC1 = contact1Panel.getContact();
		Contact oldC2 = contact2Panel.getContact();
		if (currentItem != null && !(currentItem instanceof Folder)) {
			contact1Panel.setContact(((FilmObject)currentItem).contact1);
			contact2Panel.setContact(((FilmObject)currentItem).contact2);
		} else {
			contact1Panel.setContact((FuzContact) null);
			contact2Panel.setContact((FuzContact) null);
		}
		if(contact1Panel.getContact() != oldC1) 
			contact1Panel.refresh();
		if(contact2Panel.getContact() != oldC2) 
			contact2Panel.refresh();
		contact1Panel.docChanged(event);
		contact2Panel.docChanged(event);
	}

	/**
	 * Returns the controller, not the FuzDocument itself.
	 */
	public ManagedDoc<FuzDocument> getDocument() {
		return this.docController;
	}
	
	/**
	 * Sets the translated label texts and asks the child panels to update theirs.
	 */
	public void retranslate() {
		
		nameLabel.setText(Translator.translate("Kuerzel"));
		groupLabel.setText(Translator.translate("Gruppe"));
		contact1Panel.updateTooltips();
		contact2Panel.updateTooltips();
		calendarPanel.updateLabels();
	}
	
	
}
