/*
 * Inspector view for one comment strip: an editable title field, two checkboxes for the comment's
 * printable and call-sheet flags, the countable-column buttons and the category item list. The
 * CommentProvider is asked for the current comment and board on every access, and the nested
 * ColumnButtonPanel and CategoryListPanel reach the same selection through anonymous adapters.
 * Edits go to CommentActions, and refresh reads the comment back into the widgets; docChanged
 * calls refresh only while the panel is showing. The suppressEvents flag stops the checkbox
 * updates made by refresh from being written back as user edits.
 */
package com.telmelia.gui.inspector;

import com.telmelia.controller.CommentActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.AppFonts;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.google.common.collect.Lists;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.CheckBox;
import com.selrenix.tools.gui.Label;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class CommentPanel extends JPanel implements ColumnComponent, DataView, DocChangeListener, DocControllerListener {
	private ManagedDoc<FuzDocument> doc;

	private FuzDocument fuzDoc;

	private CommentProvider model;

	ColumnButtonPanel columnsPanelHolder;

	SingleLineField synopsisField;

	private JLabel titleLabel;

	private JCheckBox printableBox;

	private JCheckBox callSheetBox;

	private GridBagLayout layout;

	CategoryListPanel itemPanel;

	private JPanel bottomPanel;

	private JScrollPane scrollPane;

	private FuzWindow fuzWindow;

	/**
	 * Set only while refresh copies the comment's flags into the checkboxes.
	 */
	private boolean suppressEvents = false;

	private InspectorPanel inspector;

	public CommentPanel(InspectorPanel inspector, FuzWindow argFuzWindow, CommentProvider argModel) {
		fuzWindow = argFuzWindow;
		doc = fuzWindow.getManagedDoc();
		this.inspector = inspector;
		fuzDoc = doc.getDocument();
		model = argModel;
		// The components must exist before the listeners and key bindings attach to them, and
		// refreshTexts needs the field and both checkboxes.
		buildComponents();
		addListeners();
		bindInspector();
		refreshTexts();
	}

	private void buildComponents() {
		setOpaque(false);
		synopsisField = new SingleLineField();
		synopsisField.getTextField().setFont(AppFonts.getBold18Condensed());
		synopsisField.setOpaque(true);
		titleLabel = new Label();
		printableBox = new CheckBox();
		printableBox.setOpaque(false);
		callSheetBox = new CheckBox();
		callSheetBox.setOpaque(false);

		// Adapter that points the button row at the current comment; countOf falls back to 0 when
		// no comment is selected.
		columnsPanelHolder = new ColumnButtonPanel(fuzWindow, new StripColumnModel() {

			@Override
			public NormalBoard getBoard() {
				return model.getBoard();
			}

			@Override
			public FilmObjectStrip getStrip() {
				return model.getComment();
			}

			@Override
			public boolean isEditable() {
				// A null board counts as editable here.
				return model.getBoard() == null || RightsCtrl.isItemWritable(fuzDoc, model.getBoard());
			}

			@Override
			public int countOf(CountableColumn countable) {
				if (model != null && model.getComment() != null) return model.getComment().getCountable(countable);
				return 0;
			}

			@Override
			public boolean isShownInComments(CountableColumn column) {
				// Only columns whose prefs mark them for use in comments get a visible button.
				return column.prefs.useInComments;
			}
		});

		itemPanel = new CategoryListPanel(fuzWindow, new BoardStripProvider() {
			@Override
			public NormalBoard getBoard() {
				return model.getBoard();
			}

			@Override
			public FilmObjectStrip getStrip() {
				return model.getComment();
			}
		});
		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			// paints a small shadow along the top edge
			@Override
			public void paint(Graphics graphics) {
				super.paint(graphics);
				Graphics2D g2 = (Graphics2D) graphics;
				// The shadow fades from black at alpha 50 to transparent over the top 4 pixels,
				// and it is drawn after the normal paint so it lies over the content.
				int shadowStart = 0, shadowEnd = 4;
				GradientPaint gp2 = new GradientPaint(0, shadowStart, new Color(0, 0, 0, 50), 0, shadowEnd, new Color(0, 0, 0, 0));
				g2.setPaint(gp2);
				g2.fillRect(0, shadowStart, getWidth(), shadowEnd);
			}
		};
		GridBagLayout bottomGbl = new GridBagLayout();
		bottomPanel = new JPanel(bottomGbl) {
			@Override
			public Dimension getMinimumSize() {
				// The width is tied to the scroll pane's current width, to match the disabled
				// horizontal scrollbar; the heights come from the layout.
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
		itemPanel.setOpaque(false);
		GridBagHelper.addComponent(bottomPanel, bottomGbl, printableBox, 0, 0, 1, 1, 1., 0., GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(bottomPanel, bottomGbl, callSheetBox, 0, 1, 1, 1, 1., 0., GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(bottomPanel, bottomGbl, itemPanel, 0, 2, 1, 1, 1., 0., GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// An empty filler label with vertical weight takes the leftover height and keeps the rows
		// above it at the top.
		GridBagHelper.addComponent(bottomPanel, bottomGbl, new JLabel(), 0, 3, 1, 1, 1., 1., GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

		scrollPane.setViewportView(bottomPanel);
		// The viewport and the pane are made transparent so the panel behind them shows through.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setOpaque(false);
		scrollPane.setBorder(null);

		layout = new GridBagLayout();
		this.setLayout(layout);
		GridBagHelper.addComponent(this, layout, synopsisField, 0, 0, 1, 1, 1., 0., GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, columnsPanelHolder, 0, 3, 1, 1, 1., 0., GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, scrollPane, 0, 4, 1, 1, 1., 1., GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}

	private void addListeners() {
		// Losing focus and the field's action event both commit the field text as the current
		// comment's title, through the same renameComments call.
		synopsisField.getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent event) {
				CommentActions.renameComments(doc, Lists.newArrayList(model.getComment()), synopsisField.getText(), model.getComment());
			}
		});
		synopsisField.getTextField().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				CommentActions.renameComments(doc, Lists.newArrayList(model.getComment()), synopsisField.getText(), model.getComment());
			}
		});
		printableBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Ignores changes made by refresh itself, so only user clicks reach
				// CommentActions.
				if (suppressEvents) return;
				CommentActions.setPrintable(doc, model.getComment(), printableBox.isSelected());
			}
		});
		callSheetBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (suppressEvents) return;
				CommentActions.setAddToCallSheet(doc, model.getComment(), callSheetBox.isSelected());
			}
		});
	}

	private void bindInspector() {
		InspectorPanel.bindKeys(bottomPanel, inspector);
	}

	public void refresh() {
		Comment comment = model.getComment();
		// With no comment only the title is cleared; the checkboxes keep their last state.
		if (comment == null) {
			synopsisField.setText("");
		} else {
			synopsisField.setText(comment.title);
			try {
				// The flag guards the checkbox listeners while the checkboxes are set from the
				// comment, and finally clears it even if this throws.
				suppressEvents = true;
				printableBox.setSelected(comment.printable);
				callSheetBox.setSelected(comment.addToCallSheetTimeTable);
			} finally {
				suppressEvents = false;
			}
		}
		synopsisField.setBackground(fuzDoc.content.prefs.moodPrefs.bgComment);
		synopsisField.setForeground(fuzDoc.content.prefs.moodPrefs.fgComment);
		// Write rights come from the board and gate the title field and both checkboxes together.
		boolean editable = RightsCtrl.isItemWritable(fuzDoc, model.getBoard());
		synopsisField.setEditable(editable);
		printableBox.setEnabled(editable);
		callSheetBox.setEnabled(editable);

		// The nested panels are refreshed last, after the comment widgets, and read the same
		// comment through their adapters.
		columnsPanelHolder.refreshButtons();
		itemPanel.refreshPanels();
	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// A hidden panel skips the update, so a panel shown later keeps its old content until
		// refresh is called.
		if (this.isShowing()) refresh();
	}

	public void onControllerChange(DocController ctrl) {
	}

	public void refreshTexts() {
		synopsisField.setLabelText(Translator.translate("Kommentarzeilentext"));
		printableBox.setText(Translator.translate("KommentarzeileVisible"));
		callSheetBox.setText(Translator.translate("InDispoArbeitsbeginnTabelleAnzeigen"));
	}

	@Override
	public Optional<MainTableColumn> getColumn() {
		// Reports the document's synopsis column, looked up again on each call, as the column this
		// panel edits; the title field is the component returned for it.
		return Optional.of(this.doc.getDocument().content.prefs.columnPrefs.synopsisColumn);
	}

	@Override
	public JComponent getComponent() {
		return this.synopsisField;
	}

}
