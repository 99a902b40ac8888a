/*
 * Shows and edits one scene from the model. A fixed-height top strip holds the episode, scene
 * number, mood, script day and set fields plus a tag thumbnail. Below it are a board button row
 * and a scrolling area with synopsis, category list and notes. The constructor builds the
 * components, wires the listeners and binds inspector keys. refreshFields then pulls labels,
 * values, visibility, write rights and mood colours from the document's column prefs and refreshes
 * each child panel. Text edits flow back through saveText, while mood and set open popups acting
 * on the current scene.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.celleditors.PopupMenu;
import com.telmelia.gui.columnprefs.ColumnsPanel;
import com.telmelia.gui.filmobjects.CategoryPopup;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.notes.NotesModel;
import com.telmelia.licensing.LicenseState;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocControllerEvent;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SceneInspectorPanel extends JPanel implements DataView, DocControllerListener {

	static final public Color BLACK = Color.black;

	/**
	 * Listeners and popups call managedDoc.getDocument() at each event, while doc below is
	 * captured once in the constructor.
	 */
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;

	/**
	 * Supplies scene and board; every adapter built in buildComponents asks it again on each call
	 * instead of keeping the scene, so children follow whatever scene it currently returns.
	 */
	private SceneInspectorModel model;
	ColumnButtonPanel boardView;
	SingleLineField episodeField;
	SingleLineField idField;
	SingleLineField scriptDayField;
	private TagPanel thumbnail;

	TextButtonPanel moodField;
	TextButtonPanel setField;

	SingleLineField synopsisField;
	private GridBagLayout layout;

	CategoryListPanel sceneStrip;
	private JPanel bottomPanel;

	private JScrollPane scrollPane;

	ColumnFieldPanel notesPanel;
	private JPanel topPanel;

	/**
	 * Main window: gives the managed document and the fallback category popup for the set field.
	 */
	private FuzWindow fuzWindow;

	/**
	 * Owning inspector, used only to bind its keys on bottomPanel.
	 */
	private InspectorPanel inspector;

	/**
	 * Order matters: addListeners attaches to fields that buildComponents creates, and initNotes
	 * binds keys on bottomPanel built there. Labels and values are only filled by refreshFields,
	 * which the constructor does not call.
	 */
	public SceneInspectorPanel(InspectorPanel inspector, FuzWindow fuzWindow, SceneInspectorModel model){
		this.fuzWindow = fuzWindow;
		this.managedDoc = this.fuzWindow.getManagedDoc();
		this.inspector = inspector;
		this.doc = managedDoc.getDocument();
		this.model = model;
		buildComponents();
		addListeners();

		initNotes();
		refreshTexts();
	}

	private void buildComponents() {

		setOpaque(false);

		// Null layout: doLayout places every child by hand in thirds of the width and two 55-pixel
		// rows.
		topPanel = new JPanel(null) {
			@Override
			public void doLayout() {
				// For a 300-pixel width oneThird is 100. Episode and id stack in 0–100, mood takes
				// 100–200 and script day 200–300 on row one, and set spans 100–300 on row two.
				// Rounding can shift a pixel, e.g. width 302 gives 101 and script day ends at 303.
				int oneThird = Math.round(getWidth()/3.0f);

				if (SceneInspectorPanel.this.episodeField.isVisible()) {
					SceneInspectorPanel.this.episodeField.setSize(oneThird,55);
					SceneInspectorPanel.this.episodeField.setLocation(0,0);
					SceneInspectorPanel.this.idField.setSize(oneThird,55);
					SceneInspectorPanel.this.idField.setLocation(0,55);
				} else {
					SceneInspectorPanel.this.idField.setSize(oneThird,110);
					SceneInspectorPanel.this.idField.setLocation(0,0);
				}
				SceneInspectorPanel.this.moodField.setBounds(oneThird,0,oneThird,55);
				SceneInspectorPanel.this.scriptDayField.setBounds(oneThird*2,0,oneThird,55);
				SceneInspectorPanel.this.setField.setBounds(oneThird, 55, oneThird*2, 55);

				int space = 2;
				// The thumbnail is right-aligned 2 pixels inside the left third, so it overlaps
				// the episode and id fields. With oneThird 100 and a 40-pixel wide thumbnail it
				// starts at x 58.
				SceneInspectorPanel.this.thumbnail.setSize(SceneInspectorPanel.this.thumbnail.getPreferredSize());
				SceneInspectorPanel.this.thumbnail.setLocation(oneThird - SceneInspectorPanel.this.thumbnail.getWidth()-space,0);
				// Index 0 paints on top, so the thumbnail stays above the fields it overlaps.
				// Setting idField to 1 after episodeField pushes episodeField to 2.
				SceneInspectorPanel.this.topPanel.setComponentZOrder(SceneInspectorPanel.this.thumbnail,0);
				SceneInspectorPanel.this.topPanel.setComponentZOrder(SceneInspectorPanel.this.episodeField,1);
				SceneInspectorPanel.this.topPanel.setComponentZOrder(SceneInspectorPanel.this.idField,1);
			}

			@Override
			public Dimension getPreferredSize(){
				// Height is pinned to 110, the two 55-pixel rows; width is left open for the
				// GridBag fill.
				return new Dimension(Integer.MAX_VALUE,110);
			}

			@Override
			public Dimension getMinimumSize(){
				return new Dimension(0,110);
			}

			@Override
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE,110);
			}
		};
		topPanel.setOpaque(true);
		this.episodeField = new SingleLineField();
		episodeField.setOpaque(false);
		this.idField = new SingleLineField();
		idField.setOpaque(false);
		idField.getTextField().setFont(AppFonts.getBold18Condensed());
		episodeField.getTextField().setFont(AppFonts.getBold18Condensed());
		scriptDayField = new SingleLineField();
		scriptDayField.getTextField().setFont(AppFonts.getBold18Condensed());
		scriptDayField.setOpaque(false);
		moodField = new TextButtonPanel();
		moodField.getButton().setFont(AppFonts.getBold18Condensed());
		moodField.setOpaque(false);
		setField = new TextButtonPanel();
		setField.getButton().setFont(AppFonts.getBold18Condensed());
		setField.setOpaque(false);
		synopsisField = new SingleLineField();
		this.moodField.setPaintedLines(new Insets(0, 1, 1, 0));
		this.scriptDayField.setPaintedLines(new Insets(0, 1, 1, 0));
		this.setField.setPaintedLines(new Insets(0, 1, 0, 0));
		thumbnail = new TagPanel(managedDoc, model);



		// Button-row adapter: it forwards board and strip to the model on each call and always
		// reports editable and shown in comments. Only countOf checks for a null model or scene,
		// returning 0.
		this.boardView = new ColumnButtonPanel(fuzWindow, new StripColumnModel() {
			@Override
			public NormalBoard getBoard() {
				return model.getBoard();
			}

			@Override
			public FilmObjectStrip getStrip() {
				return model.getScene();
			}

			@Override
			public boolean isEditable() {
				return true;
			}

			@Override
			public int countOf(CountableColumn countable) {
				if(model == null || model.getScene() == null)
					return 0;
				return model.getScene().getCountable(countable);
			}

			@Override
			public boolean isShownInComments(CountableColumn col) {
				return true;
			}
		});
		// Category list adapter: board and strip are read from the model on each call.
		this.sceneStrip = new CategoryListPanel(fuzWindow, new BoardStripProvider() {
			@Override
			public NormalBoard getBoard() {
				return model.getBoard();
			}

			@Override
			public FilmObjectStrip getStrip() {
				return model.getScene();
			}
		});



		// Notes adapter: the selected object is the current scene, and the columns are the
		// document's main-table text columns whose toggled flag is false.
		this.notesPanel = new ColumnFieldPanel(managedDoc, new NotesModel() {
						@Override
						public Localizable getSelectedObject() {
							return model.getScene();
						}

						@Override
						public List<MainTableTextColumn> getColumns() {
							return Lists.newArrayList(Iterables.filter(MainTablePrefs.getMainTableTextColumns(doc), new Predicate<MainTableTextColumn>() {
								@Override
								public boolean apply(MainTableTextColumn input) {
									return !input.isToggled();
								}
							}));
						}


						@Override
						public void fillPopupMenu(JPopupMenu pm) {
							pm.add(new JMenuItem(new AbstractAction(Translator.translate("NeuesNotizfeld")+"...") {
								@Override
								public void actionPerformed(ActionEvent e) {
									ColumnActions.showNotesColumnDialog(SceneInspectorPanel.this, managedDoc);
								}
							}));
							pm.add(new JMenuItem(new AbstractAction(Translator.translate("NotizfelderVerwalten")+"...") {
								@Override
								public void actionPerformed(ActionEvent e) {

									// Takes the first readable, non-built-in text column so the
									// column options open with it highlighted; if there is none,
									// an empty list is passed.
									Optional<MainTableTextColumn> optionalNotesCol = managedDoc.getDocument().content.prefs.columnPrefs.columns.stream()
											.filter(col -> col.canReadDoc(doc) && col instanceof MainTableTextColumn && !col.builtIn)
											.map(col -> (MainTableTextColumn) col)
											.findFirst();

									PrefsCtrl.showHighlightedOptions(fuzWindow, ColumnsPanel.class, optionalNotesCol.isPresent() ? Lists.newArrayList(optionalNotesCol.get()) : Lists.newArrayList());
								}
							}));

						}

						@Override
						public boolean isMenuVisible() {
							// The notes menu shows only when the user may edit the document and
							// the licensed edition is not the standard one.
							return RightsCtrl.canEditDocument(managedDoc) && ! LicenseState.getEditionOf(managedDoc).isStandard();
						}

			});


					// With horizontal scrolling off, bottomPanel below pins its width to the
					// scroll pane, so content grows downward only.
					this.scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
				@Override
				public void paint(Graphics arg0) {
					// The shadow goes on after super.paint so it lies over the scrolled content,
					// fading from black at alpha 50 to transparent over 4 pixels.
					super.paint(arg0);
					Graphics2D g2 = (Graphics2D) arg0;

					// thin shadow along the top edge
					int shadowStart = 0;
					int shadowEnd = 4;

					GradientPaint gp2 = new GradientPaint(0, shadowStart, new Color(0, 0, 0, 50), 0, shadowEnd, new Color(0, 0, 0, 0));
					g2.setPaint(gp2);
					g2.fillRect(0, shadowStart, getWidth(), shadowEnd);
				}
			};
			scrollPane.setOpaque(false);
						scrollPane.setBorder(null);

			GridBagLayout bottomGbl = new GridBagLayout();

			// All three sizes take the scroll pane's current width and keep only the GridBag
			// height, so the viewport never needs to scroll sideways. Before the scroll pane is
			// laid out, that width is 0.
			this.bottomPanel = new JPanel(bottomGbl) {
				@Override
				public Dimension getMinimumSize() {
					return new Dimension(scrollPane.getWidth(), super.getMinimumSize().height);
				}

				@Override
				public Dimension getMaximumSize() {
					return new Dimension(scrollPane.getWidth(), super.getMaximumSize().height);
				}

				@Override
				public Dimension getPreferredSize() {
					return new Dimension(scrollPane.getWidth(), super.getPreferredSize().height);
				}
			};
			bottomPanel.setOpaque(false);

			GridBagHelper.addComponent(bottomPanel, bottomGbl, this.synopsisField, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomPanel, bottomGbl, this.sceneStrip, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST);
			// Notes get weighty 1.0 but only horizontal fill, so they don't stretch vertically.
			// The empty label in row 3 also has weighty 1.0 and takes spare height, so the visible
			// rows stay at the top.
			GridBagHelper.addComponent(bottomPanel, bottomGbl, notesPanel, 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST);
			GridBagHelper.addComponent(bottomPanel, bottomGbl, new JLabel(), 0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, null, GridBagConstraints.NORTHWEST);

			this.scrollPane.setViewportView(bottomPanel);

		this.scrollPane.getViewport().setOpaque(false);

		this.layout = new GridBagLayout();
		setLayout(layout);

		topPanel.add(episodeField);
		topPanel.add(idField);
		topPanel.add(moodField);
		topPanel.add(scriptDayField);
		topPanel.add(setField);
		topPanel.add(thumbnail);

		GridBagHelper.addComponent(this, layout, topPanel, 0,0,1,1,1.0,0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, boardView,0,1,1,1,1.0,0.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);

		// GridBag skips the empty rows 2 to 5, so gridy 6 puts the scroll pane right under the
		// button row. As the only component here with weighty, it takes all remaining height.
		GridBagHelper.addComponent(this, layout, scrollPane, 0,6,1,1,1.0,1.0, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST);


		// the scroll pane must not consume the up/down arrow keys
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0));
		// Removing the keys from the ancestor map lets them reach bindings higher up the hierarchy
		// when a child of the scroll pane has focus.
		scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0));

	}

	private void addListeners() {


    // Every text field saves both on Enter and on focus loss, taking its column from the
    // document's current prefs. Pressing Enter and then leaving the field submits the same text
    // twice.
    episodeField.getTextField().addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
            saveText(managedDoc.getDocument().content.prefs.columnPrefs.episodeColumn, episodeField.getText());
        }
    });
		episodeField.getTextField().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.episodeColumn, episodeField.getText());
			}
		});

		idField.getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.idColumn, idField.getText());
			}
		});
		idField.getTextField().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.idColumn, idField.getText());

			}
		});

		synopsisField.getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.synopsisColumn, synopsisField.getText());
			}
		});
		synopsisField.getTextField().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.synopsisColumn, synopsisField.getText());

			}
		});

		scriptDayField.getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.scriptDayColumn, scriptDayField.getText());
			}
		});
		scriptDayField.getTextField().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveText(managedDoc.getDocument().content.prefs.columnPrefs.scriptDayColumn, scriptDayField.getText());
			}
		});

		moodField.getButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The mood popup opens just below the field, and only if the mood column is
				// writable; otherwise the click does nothing.
				if(managedDoc.getDocument().content.prefs.columnPrefs.moodColumn.canWriteDoc(doc)) {
					PopupMenu pm = new PopupMenu(managedDoc);
					pm.setScenes(Arrays.asList(model.getScene()), managedDoc.getDocument().content.prefs.columnPrefs.moodColumn);
				pm.show(moodField, 0, moodField.getHeight());
				}
			}
		});

		setField.getButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Only read access to the set column is checked here; write rights act through the
				// enabled state set in refreshFields.
				CategoryColumn	setcol = doc.content.prefs.columnPrefs.setCol;
				if(setcol.canReadDoc(doc)){

					Window windowAncestor = SwingUtilities.getWindowAncestor(SceneInspectorPanel.this);
					CategoryPopup picker;
					// In a separate inspector window, that window's own category picker is used;
					// otherwise the main window's shared popup is used.
					if(windowAncestor instanceof InspectorWindow){
						InspectorWindow iw = (InspectorWindow) windowAncestor;
						picker = iw.getFilmObjects();
					} else {
						picker = SceneInspectorPanel.this.fuzWindow.categoryPopup;
					}

					List<FilmObjectStrip> li = new ArrayList<>();
					li.add(model.getScene());
					// The picker gets a one-element list with the current scene, then is reset and
					// shown below the field.
					picker.setCategory(setcol.cat, li, null);
					Point showAt = new Point(setField.getWidth(), 0);

					picker.reset();

					picker.showAt(setField, 0, setField.getHeight());
				}
			}
		});




	}

	private void initNotes() {
		// Binds the inspector's keys on the lower panel holding synopsis, category list and notes.
		InspectorPanel.bindKeys(this.bottomPanel, inspector);
	}

	/**
	 * Writes text into textCol for a one-element list holding the current scene, passing the scene
	 * and this panel on to ColumnTextEditor.
	 */
	public void saveText(MainTableTextColumn textCol, String text) {
		ColumnTextEditor.setColumnText(this.managedDoc, Lists.newArrayList(model.getScene()), textCol, text, model.getScene(), this);
	}

	/**
	 * Steps run in order: labels from column names, then values from the scene, column binding,
	 * visibility and write rights, mood colours, and last the child panels.
	 */
	public void refreshFields() {
		this.episodeField.setLabelText(this.doc.content.prefs.columnPrefs.episodeColumn.getName2());
		this.idField.setLabelText(this.doc.content.prefs.columnPrefs.idColumn.getName2());
		this.scriptDayField.setLabelText(this.doc.content.prefs.columnPrefs.scriptDayColumn.getName2());
		this.moodField.setLabelText(this.doc.content.prefs.columnPrefs.moodColumn.getName2());
		this.setField.setLabelText(this.doc.content.prefs.columnPrefs.setCol.getName2());
		this.synopsisField.setLabelText(this.doc.content.prefs.columnPrefs.synopsisColumn.getName2());

		Scene scene = this.model.getScene();
		// With no scene every value is cleared, but the set button shows the translated "Motiv"
		// key as a placeholder.
		if(scene == null){
			this.idField.setText("");
			this.episodeField.setText("");
			this.scriptDayField.setText("");
			this.moodField.setButtonText("");
			this.synopsisField.setText("");
			this.setField.setButtonText(Translator.translate("Motiv"));
		} else {
			this.episodeField.setText(scene.getEpisode());
			this.idField.setText(scene.getSceneNr());
			this.scriptDayField.setText(scene.getScriptDay());
			// The same mood index chooses the shown mood value here and the fg/bg colour entries
			// further down.
			this.moodField.setButtonText(doc.content.prefs.columnPrefs.moodColumn.getValue(scene.getMoodIndex(doc)));
			this.synopsisField.setText(scene.getSynopsis());

			CategoryColumn	setCatColumn = doc.content.prefs.columnPrefs.setCol;
			// A scene with no set objects gets a blank button instead of a description.
			if(FilmObjectActions.filmObjectsInStripOrder(scene, this.doc.content.prefs.columnPrefs.setCol.cat).isEmpty()){
				this.setField.setButtonText("");
			} else {
				this.setField.setButtonText(FilmObjectActions.stripDescription(scene, this.doc.content.prefs.columnPrefs.setCol.cat, setCatColumn.count, false, true, false, null));
			}

		}
		episodeField.setColumn(doc.content.prefs.columnPrefs.episodeColumn);
		idField.setColumn(doc.content.prefs.columnPrefs.idColumn);
		scriptDayField.setColumn(doc.content.prefs.columnPrefs.scriptDayColumn);
		moodField.setColumn(doc.content.prefs.columnPrefs.moodColumn);
		setField.setColumn(doc.content.prefs.columnPrefs.setCol);
		synopsisField.setColumn(doc.content.prefs.columnPrefs.synopsisColumn);

		// A field is shown only if its column is among the main table columns. Hiding episode
		// makes doLayout give the id field the full height; the id field's own visibility is never
		// changed here.
		boolean episodeVisible =  MainTablePrefs.getMainTableColumns(doc).contains(doc.content.prefs.columnPrefs.episodeColumn);
		episodeField.setEditable(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.episodeColumn));
		episodeField.setVisible(episodeVisible);

		idField.setEditable(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.idColumn));
		scriptDayField.setEditable(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.scriptDayColumn));
		boolean scriptDayVisible =  MainTablePrefs.getMainTableColumns(doc).contains(doc.content.prefs.columnPrefs.scriptDayColumn);
		scriptDayField.setVisible(scriptDayVisible);

		boolean moodVisible =  MainTablePrefs.getMainTableColumns(doc).contains(doc.content.prefs.columnPrefs.moodColumn);
		moodField.setVisible(moodVisible);
		// Mood and set are buttons, so write rights switch them enabled rather than editable.
		moodField.setEnabled(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.moodColumn));

		boolean setVisible =  MainTablePrefs.getMainTableColumns(doc).contains(doc.content.prefs.columnPrefs.setCol);
		this.setField.setVisible(setVisible);
		this.setField.setEnabled(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.setCol));


		boolean synVisible =  MainTablePrefs.getMainTableColumns(doc).contains(doc.content.prefs.columnPrefs.synopsisColumn);
		this.synopsisField.setVisible(synVisible);
		this.synopsisField.setEditable(RightsCtrl.isItemWritable(doc, doc.content.prefs.columnPrefs.synopsisColumn));

		// mood colours need a scene
		if (scene != null) {
			// fg and bg are indexed by the same mood index, so that index must lie within both
			// arrays.
			Color fgColor = doc.content.prefs.moodPrefs.fg[scene.getMoodIndex(doc)];

			this.episodeField.setForeground(fgColor);
			this.episodeField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
			this.idField.setForeground(fgColor);
			this.idField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
			this.scriptDayField.setForeground(fgColor);
			this.scriptDayField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
			this.moodField.setForeground(fgColor);
			this.moodField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
			this.setField.setForeground(fgColor);
			this.setField.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);

			topPanel.setBackground(doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)]);
		}

		// Child panels refresh last, after this panel's own fields show the scene.
		this.boardView.refreshButtons();
		this.sceneStrip.refreshPanels();
		this.thumbnail.refreshTags();
		notesPanel.refresh();

	}


	@Override
	public void refreshTexts() {


	}

	@Override
	public void onControllerChange(DocControllerEvent ctrl) {

	}

	public SceneInspectorModel getModel(){
		return this.model;
	}

}
