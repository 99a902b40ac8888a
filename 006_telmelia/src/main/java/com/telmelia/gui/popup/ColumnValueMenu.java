package com.telmelia.gui.popup;

import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.actions.CountableFormatter;
import com.selrenix.rest.text.FCLocalizer;
import com.selrenix.tools.gui.menu.FolderMenu;
import com.selrenix.tools.gui.popup.BasePopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A menu that contains a list of values from a preference object and can select / deselect a value
 */
public class ColumnValueMenu extends BasePopupMenu {

	/** The column preferences that we're working with */
	private CountableColumnPrefs prefs;

	/** A disabled label item shown above the custom input */
	private JMenuItem customItem;

	/** Input item shows the current typed value that we're working with */
	private JMenuItem inputItem;

	/** The currently typed input string */
	private String typedText = "";

	/** A callback to notify when selecting a value in the menu */
	private Callback callback = null;

	/** Set to true when we're selecting a menu item to ignore that */
	private boolean ignoreSelection = false;

	/** The callback for this object */
	public void setCallback(Callback aCallback) {
		this.callback = aCallback;
	}

	/** The callback for this object */
	public Callback getCallback() {
		return callback;
	}

	/** Sets the preferences and the current value for drawing */
	public void setPrefsAndValue(CountableColumnPrefs prefs, int value) {

		//set the preferences which re-builds the menu items
		this.prefs = prefs;

		//remember the current value as typed input
		this.typedText = CountableFormatter.format(value, prefs.columnType);
		rebuildItems(this.prefs);
	}

	public ColumnValueMenu() {

		//create the custom value item
		customItem = new JMenuItem(FCLocalizer.localize("EigenerWert"));
		customItem.setEnabled(false);
		inputItem = new JMenuItem(" ");
		inputItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent anEvent) {

				//try to parse the typed string
				int newValue = CountableFormatter.parse(typedText, prefs.columnType);

				//check if we got a valid number
				if (newValue >= 0 && callback != null) {
					callback.accept(newValue);
				}
			}

		});

		MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent anEvent) {

				//check if we're ignoring this
				if (ignoreSelection) {
					return;
				}

				//only for our menu
				if (!MenuSelectionManager.defaultManager().isComponentPartOfCurrentMenu(ColumnValueMenu.this)) {
					return;
				}

				//get the last menu item in the selected path
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				JMenuItem lastItem = null;
				if (path.length > 0) {
					// Opening a sub-menu puts its popup or menu last in the path; its first item,
					// looked up at most one level deeper, stands in for the selection.
					if (path[path.length -1] instanceof JPopupMenu || path[path.length -1] instanceof JMenu) {

						//checking a full sub-menu -so get the first item in that sub-menu
						MenuElement parentElement = path[path.length -1];
						if (parentElement.getSubElements().length > 0) {
							MenuElement subElement = parentElement.getSubElements()[0];
							if (subElement instanceof JMenuItem) {
								lastItem = (JMenuItem) subElement;
							}
							else if (subElement.getSubElements().length > 0) {
								subElement = subElement.getSubElements()[0];
								if (subElement instanceof JMenuItem) {
									lastItem = (JMenuItem) subElement;
								}
							}
						}
					}
					else if (path[path.length -1] instanceof JMenuItem) {
						lastItem = (JMenuItem) path[path.length - 1];
					}
				}

				//check if there's a menu-item at the newly selected path
				if (lastItem != null && lastItem.getAction() instanceof ValueAction) {

					//get the value and select it in our text
					ValueAction valueAction = (ValueAction) lastItem.getAction();
					typedText = CountableFormatter.format(valueAction.value, prefs.columnType);
					inputItem.setText(typedText);
				}
			}
		});
	}

	/** Re-build all the items in the menu */
	protected void rebuildItems(CountableColumnPrefs aPrefs) {

		//remove any existing items
		removeAll();

		//prepare the folder menu
		FolderMenu folderMenu = null;

		//add all the regular menu items
		for (int s = aPrefs.minValue; s < aPrefs.maxValue; s += aPrefs.step) {

			// A folder starts at every multiple of folderEvery, so folderEvery must not be zero.
			// No folders exist when it equals step. E.g. step 5 and folderEvery 30 open folders at
			// 0, 30, 60 and so on, with the one at 0 labelled "< 0".
			if (s % aPrefs.folderEvery == 0 && aPrefs.folderEvery != aPrefs.step) {

				//don't add a sub menu if it's empty
				if (folderMenu != null && folderMenu.getMenuComponentCount() > 0) {
					// A folder is added when the next boundary or the end is reached, and only if it
					// received items.
					add(folderMenu);
					if (s == aPrefs.folderEvery) {
					}
				}

				//get the values for this folder menu
				if (s < aPrefs.folderEvery) {
					String folderLabel = CountableFormatter.format(s, aPrefs.columnType);
					folderMenu = new FolderMenu("< " + folderLabel);
				}
				else {
					String folderLabel = CountableFormatter.format(s, aPrefs.columnType);
					folderMenu = new FolderMenu(folderLabel);
				}
			}

			//create the menu item
			String label = CountableFormatter.format(s, aPrefs.columnType);
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(new ValueAction(label, s));

			//check if we should add it to the normal menu or to the sub-folder menu
			if (folderMenu == null || aPrefs.step == aPrefs.folderEvery || s < aPrefs.firstFolderAt) {
				add(item);
			}
			else {
				folderMenu.add(item);
			}

			//select the item if it matches the typed input
			if (CountableFormatter.parse(typedText, prefs.columnType) == s) {
				item.setSelected(true);
			}
		}

		//add the last folder if it has items
		if (folderMenu != null && folderMenu.getMenuComponentCount() > 0) {
			add(folderMenu);
		}

		//add the custom input
		add(new JSeparator());
		add(customItem);
		add(inputItem);
	}

	/** Checks if the typed value is also in the menu and maybe selects it */
	private void selectMatchingValue() {

		//update the input label and check if we have an existing value for this
		inputItem.setText(typedText);
		int currentValue = CountableFormatter.parse(typedText, prefs.columnType);
		// A result of -1 means the typed text is not a value, so the current selection stays as it
		// is.
		if (currentValue == -1) {
			return;
		}

		//search three levels deep for the item with our value
		MenuElement[] pathElements = null;
		// The nesting matches this popup, a folder menu, the folder's popup and its items. With
		// duplicate values the last match wins, and with no match the input item is selected.
		// Items placed directly in this popup are matched at the first level.
		for (MenuElement firstLevelChild : this.getSubElements()) {
			if (firstLevelChild instanceof JMenuItem) {
				JMenuItem topItem = (JMenuItem) firstLevelChild;
				if (topItem.getAction() instanceof ValueAction && currentValue == ((ValueAction) topItem.getAction()).value) {
					pathElements = new MenuElement[]{ this, firstLevelChild };
				}
			}
			for (MenuElement secondLevelChild : firstLevelChild.getSubElements()) {
				for (MenuElement thirdLevelChild : secondLevelChild.getSubElements()) {

					//check if we found our value
					if (thirdLevelChild instanceof JMenuItem) {
						JMenuItem checkItem = (JMenuItem) thirdLevelChild;
						if (checkItem.getAction() instanceof ValueAction && currentValue == ((ValueAction) checkItem.getAction()).value) {
							pathElements = new MenuElement[]{ this, firstLevelChild, secondLevelChild, thirdLevelChild };
						}
					}
				}
			}
		}

		try {

			//select the found item or the input item while ignoring the change events
			ignoreSelection = true;
			if (pathElements != null) {
				MenuSelectionManager.defaultManager().setSelectedPath(pathElements);
			}
			else {
				MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[] { this, inputItem });
			}
		}
		finally {
			ignoreSelection = false;
		}
	}

	/** Overridden to collect typed digits and punctuation as custom input
	 *
	 * @see javax.swing.JPopupMenu#processKeyEvent(java.awt.event.KeyEvent, javax.swing.MenuElement[], javax.swing.MenuSelectionManager) */
	@Override
	public void processKeyEvent(KeyEvent anEvent, MenuElement[] aPath, MenuSelectionManager aManager) {

		//check if we have a digit, punctuation or 'h'
		String newChar = "" + anEvent.getKeyChar();
		// Only KEY_TYPED appends a character; the matching pressed and released events are still
		// consumed so that digits never reach mnemonic or navigation handling. Once the text holds
		// a separator and at least two digits after it, the next character starts a new value,
		// e.g. "1:30" then "2" gives "2", while "1:" keeps growing because split drops the
		// trailing empty part.
		if (newChar.matches("[\\p{Digit}\\p{Punct}h]")) {

			//check if it's a typed letter or pressed key
			if (anEvent.getID() == KeyEvent.KEY_TYPED) {

				//check if we should clear the current typed input
				String[] splitted = typedText.split("[^0-9]");
				if (splitted.length > 1 && splitted[splitted.length - 1].length() >= 2) {
					typedText = "";
				}

				//append the new char
				typedText += newChar;
			}
			anEvent.consume();
			this.selectMatchingValue();
		}
		if (anEvent.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			// Only KEY_PRESSED removes a character; other backspace events are just consumed.
			if (anEvent.getID() == KeyEvent.KEY_PRESSED && !typedText.isEmpty()) {
				typedText = typedText.substring(0, typedText.length() -1);
			}
			anEvent.consume();
			this.selectMatchingValue();
		}

		if (!anEvent.isConsumed()) {
			super.processKeyEvent(anEvent, aPath, aManager);
		}
	}

	/** The action for the value menu items */
	class ValueAction extends AbstractAction {

		/** The value for this menu item */
		int value = 0;

		public ValueAction(String aLabel, int aValue) {

			//call super and remember value
			super(aLabel);
			value = aValue;
		}

		@Override
		public void actionPerformed(ActionEvent anE) {
			if (callback != null) {
				callback.accept(value);
			}
		}
	}

	/** Overridden to select the matching value once the menu is shown and to clear the input
	 *
	 * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int) */
	@Override
	public void show(Component anInvoker, int aX, int aY) {
		super.show(anInvoker, aX, aY);

		//run after the menu has been shown
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				selectMatchingValue();
				typedText = "";
				inputItem.setText("");
			}
		});
	}

}
