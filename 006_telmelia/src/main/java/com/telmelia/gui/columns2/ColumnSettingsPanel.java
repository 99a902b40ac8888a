/*
 * Shows and edits the settings of the one main-table column selected in the owning prefs panel's
 * column table. A selection change first commits any pending name edit, then calls setColumn,
 * which stores the column and calls refresh to fill the controls and show or hide them by column
 * type. Each control's listener records its change through a SerializationContext, wraps it in a
 * BlockAction, checks rights with DocumentRights.requireRight and applies it to the managed
 * document. Document change events call refresh again while the panel is showing, and the updating
 * flag mutes the check box listeners during that refill.
 */
package com.telmelia.gui.columns2;

import com.telmelia.IconRegistry;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.LabelBinder;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.gui.ib.SuggestionPopup;
import com.telmelia.gui.ib.IconChooserListener;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.widgets.TextInputField;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.color.ColorChooserButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnSettingsPanel extends JPanel {

	/**
	 * Taken from the prefs panel, so this panel edits and listens to the same document as the
	 * column table.
	 */
	private final ManagedDoc<FuzDocument> doc;
	private final GridBagLayout layout = new GridBagLayout();

	@LabelKey2("Spaltentyp")
	public JLabel typeLabel = new JLabel();
	/**
	 * Shows the icon and localized name of the selected column's type; both are set in refresh.
	 */
	public JLabel iconLabel = new JLabel();
	@LabelKey2("Spaltentitel")
	public JLabel titleLabel = new JLabel();
	/**
	 * A name typed here is committed through applyName on Enter or when focus leaves the field.
	 */
	public JTextField textField = new TextInputField(5);
	@LabelKey2("Symbol")
	public JLabel symbolLabel = new JLabel();
	/**
	 * Holds the one-character symbol of a TagColumn and offers the entries of
	 * IconRegistry.symbols.
	 */
	private final JComboBox symbolCombo = new JComboBox();
	/**
	 * Opens a SuggestionPopup to pick the icon of a CategoryColumn.
	 */
	private final JButton iconButton = new JButton();
	private final ColorChooserButton colorButton = new ColorChooserButton();
	@LabelKey("InKommentarzeilenVerwendbar")
	public JCheckBox commentCheck = new JCheckBox();
	@LabelKey("EinFilmObjektAuswaehlbar")
	public JCheckBox singleSelectCheck = new JCheckBox();

	/**
	 * Has no label key; refresh sets its text from the category's i18nStringContact1.
	 */
	private final JCheckBox conflictCheck = new JCheckBox();

	private final ColumnPrefsPanel prefsPanel;
	/**
	 * The column being edited, or null when nothing is selected; every listener reads this field
	 * at the moment it fires.
	 */
	private MainTableColumn column;
	// suppresses the check box listeners while refresh() fills the controls
	private boolean updating = false;

	/**
	 * addListeners reads the prefs panel's document and columnTable, so both must exist before
	 * this panel is built.
	 */
	public ColumnSettingsPanel(ColumnPrefsPanel prefsPanel) {
		this.doc = prefsPanel.getDocument();
		this.prefsPanel = prefsPanel;
		initComponents();
		addListeners();
		bindDocument();
	}

	/**
	 * Row 0 holds the type labels, row 4 the title field with the symbol, icon and color controls,
	 * and rows 10 to 12 the check boxes spanning six grid columns.
	 */
	protected void initComponents() {
		iconLabel.setIconTextGap(15);

		this.setLayout(layout);

		GridBagLayout l = new GridBagLayout();
		JPanel iconPanel = new JPanel(l);

		symbolCombo.setEditable(true);

		// Accepts only a String selection of exactly one character, so "ab" or an empty entry
		// fails verification and focus is not handed on.
		symbolCombo.setInputVerifier(new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				if (!(input instanceof JComboBox))
					return false;
				else {
					JComboBox textField = (JComboBox) input;
					if (!(textField.getSelectedItem() instanceof String))
						return false;

					String text = (String) textField.getSelectedItem();

					return text.length() == 1;
				}
			}
		});

		Stream.of(IconRegistry.symbols).forEach(symbolCombo::addItem);

		LayoutUtil.addComponent(this, layout, typeLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addComponent(this, layout, iconLabel, 1, 0, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);

		LayoutUtil.addComponent(this, layout, titleLabel, 0, 4, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 15, 15), GridBagConstraints.WEST);
		LayoutUtil.addComponent(this, layout, textField, 1, 4, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 15, 15), GridBagConstraints.WEST);

		LayoutUtil.addComponent(this, layout, symbolLabel, 2, 4, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 15, 15, 5), GridBagConstraints.EAST);
		LayoutUtil.addComponent(this, layout, symbolCombo, 3, 4, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 5, 15, 15), GridBagConstraints.EAST);

		LayoutUtil.addComponent(this, layout, iconButton, 4, 4, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 5, 15, 15), GridBagConstraints.EAST);

		LayoutUtil.addComponent(this, layout, colorButton, 5, 4, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 5, 15, 15), GridBagConstraints.EAST);

		LayoutUtil.addComponent(this, layout, commentCheck, 0, 10, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, layout, singleSelectCheck, 0, 11, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, layout, conflictCheck, 0, 12, 6, 1, 0, 0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
	}

	/**
	 * Registers one listener per control plus the document and selection listeners that drive
	 * refresh and setColumn.
	 */
	protected void addListeners() {
		doc.addDocChangeListener((DocChangeListener) (DocChangeEvent e) -> {
			// Change events that arrive while the panel is hidden are dropped.
			if (isShowing())
				refresh();
		});

		prefsPanel.columnTable.selection.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the final selection event so a mouse drag does not rename or switch
				// columns at each step.
				if (e.getValueIsAdjusting()) {
					return;
				}
				// Runs before the switch so the text typed for the previous column is applied to
				// that column, not to the newly selected one.
				commitName();

				int selection = prefsPanel.columnTable.selection.getSelectedIndex();
				if (selection < 0)
					setColumn(null);
				else {
					MainTableColumn col = prefsPanel.columnTable.getTableModel().getColumnAt(selection);
					// Reselecting the same column keeps the controls as they are.
					if (column != col)
						setColumn(col);
				}
			}
		});

		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyName();
			}
		});
		textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				applyName();
			}
		});
		commentCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Ignores events while refresh is filling the controls or when no column is
				// selected.
				if (updating || column == null)
					return;
				SerializationContext c = new SerializationContext();
				if (column instanceof CategoryColumn) {
					CategoryColumn catCol = (CategoryColumn) column;
					// An unchanged value returns early so no empty action reaches the document.
					if (catCol.useInComments == commentCheck.isSelected())
						return;
					// The change is written to the object returned by the context's edit call; the
					// BlockAction carries that context, and the shown column object is not
					// assigned here.
					CategoryColumn catColMod = c.edit(catCol);
					catColMod.useInComments = commentCheck.isSelected();
				} else if (column instanceof CountableColumn) {
					CountableColumnPrefs prefs = ((CountableColumn) column).prefs;
					if (prefs.useInComments == commentCheck.isSelected())
						return;
					CountableColumnPrefs modPrefs = c.edit(prefs);
					modPrefs.useInComments = commentCheck.isSelected();
				}
				// The description key takes the column name as its argument; the same key serves
				// all three check boxes.
				BlockAction ba = new BlockAction(
						new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[] { column.getName() }), c,
						new FuzData[] { column });
				// Rights are checked before the action is applied to the document.
				DocumentRights.requireRight(ba.description, doc, column);
				doc.apply(ba);
			}
		});
		// Only a CategoryColumn carries singleSelect.
		singleSelectCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (updating || column == null)
					return;
				SerializationContext c = new SerializationContext();
				if (column instanceof CategoryColumn) {
					CategoryColumn catCol = (CategoryColumn) column;
					if (catCol.singleSelect == singleSelectCheck.isSelected())
						return;
					CategoryColumn catColMod = c.edit(catCol);
					catColMod.singleSelect = singleSelectCheck.isSelected();
				}
				BlockAction ba = new BlockAction(
						new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[] { column.getName() }), c,
						new FuzData[] { column });
				DocumentRights.requireRight(ba.description, doc, column);
				doc.apply(ba);
			}
		});
		// Stores on a CategoryColumn whether its first contact field conflicts when used at the
		// same time.
		conflictCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (updating || column == null)
					return;
				SerializationContext c = new SerializationContext();
				if (column instanceof CategoryColumn) {
					CategoryColumn catCol = (CategoryColumn) column;
					if (catCol.c1CausesConflictWhenUsedSimulatenously == conflictCheck.isSelected())
						return;
					CategoryColumn catColMod = c.edit(catCol);
					catColMod.c1CausesConflictWhenUsedSimulatenously = conflictCheck.isSelected();
				}
				BlockAction ba = new BlockAction(
						new ActionDescr("_SpalteneinstellungenXVeraendern", new Object[] { column.getName() }), c,
						new FuzData[] { column });
				DocumentRights.requireRight(ba.description, doc, column);
				doc.apply(ba);
			}
		});
		iconButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passed to the popup so it can mark the icon in use; it stays null for columns
				// other than CategoryColumn.
				String currentIcon = null;
				if (column instanceof CategoryColumn) {
					currentIcon = ((CategoryColumn) column).icon;
				}
				SuggestionPopup p = new SuggestionPopup(ColumnSettingsPanel.this, new IconChooserListener() {
					@Override
					public void onIconChosen(String iconName) {
						// Reads the column current when the icon is chosen, which may differ from
						// the one selected when the popup opened.
						if (column == null)
							return;
						SerializationContext c = new SerializationContext();
						if (column instanceof CategoryColumn) {
							CategoryColumn catCol = (CategoryColumn) column;
							// Choosing the icon already set does nothing.
							if (catCol.icon.equals(iconName))
								return;
							CategoryColumn catColMod = c.edit(catCol);
							catColMod.icon = iconName;
						}
						BlockAction ba = new BlockAction(
								new ActionDescr("_IconFuerSpalteXVeraendern", new Object[] { column.getName() }), c,
								new FuzData[] { column });
						DocumentRights.requireRight(ba.description, doc, column);
						doc.apply(ba);
					}
				});
				p.setCurrentIcon(currentIcon);
				p.setLocationRelativeTo(null);
				p.setVisible(true);
			}
		});
		symbolCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				MainTableColumn c = null;
				if (column instanceof TagColumn) {
					TagColumn tagCol = (TagColumn) column;
					String currentIcon = tagCol.textualIcon;
					// The selected item is compared with the stored symbol; an equal value ends
					// here without an action.
					if (tagCol.textualIcon.equals(symbolCombo.getSelectedItem()))
						return;
					String s = (String) symbolCombo.getSelectedItem();
					// An emptied combo entry is ignored rather than stored.
					if (s.isEmpty())
						return;
					SerializationContext context = new SerializationContext();
					tagCol = context.edit(tagCol);
					// Only the first character is kept, so an entry of "ab" stores "a".
					tagCol.textualIcon = s.substring(0, 1);
					BlockAction ba = new BlockAction(
							new ActionDescr("_IconFuerSpalteXVeraendern", new Object[] { column.getName() }), context,
							new FuzData[] { column });
					DocumentRights.requireRight(ba.description, doc, column);
					doc.apply(ba);
				}
			}
		});

		colorButton.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// The column must be Data so it can be edited through the context, and
				// ItemWithColor so its color can be read and set.
				if (!(column instanceof Data) || !(column instanceof ItemWithColor))
					return;

				ItemWithColor col = (ItemWithColor) column;

				// A null stored color never matches, so the picked color is always applied in that
				// case.
				if (col.getColor() != null && col.getColor().equals(colorButton.getColor()))
					return;

				SerializationContext c = new SerializationContext();
				ItemWithColor itemElem = (ItemWithColor) c.edit((Data) col);
				itemElem.setColor(colorButton.getColor());
				BlockAction ba = new BlockAction(
						new ActionDescr("_FarbeFuerSpalteXVeraendern", new Object[] { column.getName() }), c,
						new FuzData[] { column });
				DocumentRights.requireRight(ba.description, doc, column);
				doc.apply(ba);
			}
		});
	}

	/**
	 * Renames only when a column is selected and the user may edit it; the text is trimmed first,
	 * so "  Genre " becomes "Genre".
	 */
	private void applyName() {
		if (column != null && DocumentRights.canEdit(doc, column)) {
			ColumnOperations.rename(doc, column, textField.getText().trim(), this);
		}
	}

	/**
	 * Identity comparison: passing the current column again skips refresh.
	 */
	public void setColumn(MainTableColumn column) {
		if (this.column == column)
			return;
		this.column = column;
		refresh();
	}

	public MainTableColumn getColumn() {
		return column;
	}

	/**
	 * Called by the selection listener before it switches columns.
	 */
	public void commitName() {
		if (column != null) {
			applyName();
		}
	}

	/**
	 * updating is set inside try and cleared in finally, so an exception while filling does not
	 * leave the check box listeners muted.
	 */
	public void refresh() {
		try {
			updating = true;
			colorButton.setActive(false);
			symbolCombo.setEditable(true);
			if (column == null) {
				// With no column every direct child of the panel is disabled.
				for (int i = 0; i < this.getComponentCount(); ++i) {
					this.getComponent(i).setEnabled(false);
				}
			} else {
				// Enabled state follows the edit right for the column, so read-only columns are
				// shown but cannot be changed.
				boolean editable = DocumentRights.canEdit(doc, column);
				for (int i = 0; i < this.getComponentCount(); ++i) {
					this.getComponent(i).setEnabled(editable);
				}
				textField.setText(column.getName());
				// All optional controls are hidden first; each type branch below shows only those
				// that apply to it.
				commentCheck.setVisible(false);
				symbolLabel.setVisible(false);
				iconButton.setVisible(false);
				singleSelectCheck.setVisible(false);
				conflictCheck.setVisible(false);
				colorButton.setVisible(false);
				symbolCombo.setVisible(false);
				// The combo stays non-editable while the type branches run and is made editable
				// again at the end, also when no column is selected.
				symbolCombo.setEditable(false);
				if (column instanceof CategoryColumn) {
					CategoryColumn catCol = (CategoryColumn) column;
					iconLabel.setIcon(Resources.categoryIcon);
					iconLabel.setText(Messages.getString("KategorieSpalte"));
					conflictCheck.setText(Messages.getString("_KontakFeldXErzeugtKonfliktBeiGleichzeitigerBenutztung",
							new Object[] { catCol.i18nStringContact1 }));
					commentCheck.setSelected(catCol.useInComments);
					commentCheck.setVisible(false);
					// The icon name stored on the category is looked up in IconRegistry.icons.
					iconButton.setIcon((Icon) IconRegistry.icons.get(catCol.icon));
					iconButton.setVisible(true);
					symbolLabel.setVisible(true);
					singleSelectCheck.setSelected(catCol.singleSelect);
					singleSelectCheck.setVisible(false);
					conflictCheck.setSelected(catCol.c1CausesConflictWhenUsedSimulatenously);
					conflictCheck.setVisible(false);
				} else if (column instanceof CountableColumn) {
					CountableColumn col = (CountableColumn) column;
					iconLabel.setIcon(Resources.countableIcon);
					iconLabel.setText(Messages.getString("ZaehlbareSpaltenTyp"));
					commentCheck.setSelected(col.prefs.useInComments);
					commentCheck.setVisible(false);
				} else if (column instanceof EnumColumn) {
					EnumColumn col = (EnumColumn) column;
					iconLabel.setIcon(Resources.enumIcon);
					iconLabel.setText(Messages.getString("AufzaehlSpaltenTyp"));
				} else if (column instanceof MainTableTextColumn) {
					MainTableTextColumn col = (MainTableTextColumn) column;
					iconLabel.setIcon(Resources.textIcon);
					iconLabel.setText(Messages.getString("Notizfeld"));
				} else if (column instanceof TagColumn) {
					TagColumn col = (TagColumn) column;
					iconLabel.setIcon(Resources.tagIcon);
					iconLabel.setText(Messages.getString("TagSpaltentyp"));
					symbolCombo.setSelectedItem(col.textualIcon);
					symbolCombo.setVisible(true);
					symbolLabel.setVisible(true);
					colorButton.setColor(col.color);
					colorButton.setVisible(true);
				}
			}
			symbolCombo.setEditable(true);
		} finally {
			updating = false;
		}
	}

	/**
	 * Called once from the constructor, after the components and listeners are set up.
	 */
	public void bindDocument() {
		LabelBinder.bind(this);
	}
}
