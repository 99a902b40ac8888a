/*
 * A popup menu for picking an integer countable value, either from a list of formatted values
 * grouped into folder submenus or by typing. configure must run before the menu is shown, since it
 * stores the column prefs, seeds typedDigits from the current value and rebuilds the items. Typed
 * keys edit typedDigits, which updateSelection parses to select the matching item, or the display
 * item. A change listener on the shared MenuSelectionManager copies the value of any item the user
 * moves to back into typedDigits and the display item. Picking an item, or activating the display
 * item with a valid value, reports through the CountableSelectionListener.
 */
package com.telmelia.gui.celleditors;

import com.telmelia.controller.CountableFormat;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.selrenix.rest.settings.Translator;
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

/** a popup menu showing countables to choose from. */
public class CountableMenu extends BasePopupMenu {
	private CountableColumnPrefs prefs;
	private JMenuItem customItem;
	private JMenuItem displayItem;
	/**
	 * Text typed so far, in the column's countable format; a negative parse result is treated as
	 * no value.
	 */
	private String typedDigits = "";
	/**
	 * May be null, in which case selections are not reported.
	 */
	private CountableSelectionListener listener = null;
	/** set while the menu selects a path itself, so that the change listener ignores the change. */
	private boolean selectingPath = false; 

	public CountableMenu() {
		// Disabled, so it only labels the display item that follows it.
		customItem = new JMenuItem(Translator.translateLabel("EigenerWert"));
		customItem.setEnabled(false);
		displayItem = new JMenuItem(" ");
		displayItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Negative parse results are rejected, so empty or unparseable text reports
				// nothing.
				int value = CountableFormat.parseCountable(typedDigits, prefs.columnType);
				if (value >= 0 && listener != null) {
					listener.onCountableSelected(value);
				}
			}
		});
		// The default manager is shared by all menus, so the isComponentPartOfCurrentMenu check
		// below keeps this listener to changes inside this popup.
		MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Skips changes caused by updateSelection itself, so its own selection does not
				// overwrite the typed text.
				if(selectingPath) return;
				if (MenuSelectionManager.defaultManager().isComponentPartOfCurrentMenu(CountableMenu.this)) {
					MenuElement[] selectedPath = MenuSelectionManager.defaultManager().getSelectedPath();
					if(selectedPath.length > 0) {
						JMenuItem jMenuItem = null;
						// When the path ends at a popup or folder, the first item inside it, one
						// or two levels down, stands for the selection, e.g. opening a folder
						// shows its first value.
						if(selectedPath[selectedPath.length-1] instanceof JPopupMenu 
								|| selectedPath[selectedPath.length-1] instanceof JMenu) {
							MenuElement pm = selectedPath[selectedPath.length-1];
							if(pm.getSubElements().length > 0) {
								MenuElement subElement0 = pm.getSubElements()[0];
								if(subElement0 instanceof JMenuItem) {
									jMenuItem = (JMenuItem) subElement0;
								} else {
									if(subElement0.getSubElements().length > 0) {
										MenuElement subElement1 = subElement0.getSubElements()[0];
										if(subElement1 instanceof JMenuItem) {
											jMenuItem = (JMenuItem) subElement1;
										}
									}
								}
							}
						} else if(selectedPath[selectedPath.length-1] instanceof JMenuItem) {
							jMenuItem = (JMenuItem) selectedPath[selectedPath.length-1];
						}
						// Only value items carry a CountableAction; the label and display items
						// leave typedDigits as it is.
						if(jMenuItem != null && jMenuItem.getAction() instanceof CountableAction) {
							CountableAction cma = (CountableAction) jMenuItem.getAction();
							typedDigits = CountableFormat.formatCountable(cma.value, prefs.columnType);
							displayItem.setText(typedDigits);
						}
					}
				}
			}
		});
	}

	public void setListener(CountableSelectionListener countableSelectedListener) {
		this.listener = countableSelectedListener;
	}

	public CountableSelectionListener getListener() {
		return listener;
	}

	/** configures the contents to choose a new countable value to be set which baseline value is given as <code>selValue</code>.
	 * 
	 * @param colPrefs prefs
	 * @param selValue integer value of the countable value to be shown as "selected" in the popup menu
	 */
	public void configure(CountableColumnPrefs colPrefs, int selValue) {
		this.prefs = colPrefs;
		// Seeded before buildItems, which reads it to mark the current value's radio item.
		this.typedDigits = CountableFormat.formatCountable(selValue, colPrefs.columnType);
		buildItems(prefs);
	}

	/**
	 * Values run from minValue up to but excluding maxValue in steps of step, which must be
	 * positive for the loop to end; folderEvery must be non-zero. When folderEvery differs from
	 * step, a folder starts at each multiple of folderEvery. E.g. min 0, max 100, step 5,
	 * folderEvery 25 gives folders starting at 0, 25, 50 and 75, the first labelled with "< "
	 * before the formatted 0.
	 */
	protected void buildItems(CountableColumnPrefs prefs) {
		// Clears the items of an earlier configure, so repeated calls do not pile up items.
		removeAll();
		JMenu menu = null;
		for(int i=prefs.minValue; i<prefs.maxValue; i+=prefs.step) {

			// create a new folder menu 
			if(i % prefs.folderEvery == 0
					&& prefs.folderEvery != prefs.step) {
				// A folder is added only once the next one starts, and only if it received items;
				// values below firstFolderAt go to the top level, so an early folder can stay
				// empty and is dropped.
				if(menu != null 
						&& menu.getMenuComponentCount()>0) {
					add(menu); // only folders with content are added
					if(i == prefs.folderEvery) {
					}
				}
				if(i<prefs.folderEvery) {
					String s = CountableFormat.formatCountable(i, prefs.columnType);
					menu = new FolderMenu("< "+s);
				} else {
					String s = CountableFormat.formatCountable(i, prefs.columnType);
					menu = new FolderMenu(s);
				}
			}
			String s = CountableFormat.formatCountable(i, prefs.columnType);
			JRadioButtonMenuItem newMenuItem = new JRadioButtonMenuItem(new CountableAction(s, i));
			// Top level when no folder exists yet, when folders are off because step equals
			// folderEvery, or when the value is below firstFolderAt.
			if(menu == null || ((prefs.step == prefs.folderEvery) || i<prefs.firstFolderAt)) {
				add(newMenuItem);
			} else {
				menu.add(newMenuItem);
			}
			// Marks each item whose value equals the parsed seed value.
			if(CountableFormat.parseCountable(typedDigits, prefs.columnType) == i) {
				newMenuItem.setSelected(true);
			}
		}
		if(menu != null 
				&& menu.getMenuComponentCount()>0) {
			// The closing separator, label and display item always come after all values.
			add(menu); // the last folder has no following folder to add it
		}
		add(new JSeparator());
		add(customItem);
		add(displayItem);
	}

	/**
	 * Shows typedDigits in the display item, then selects the menu path to the item holding the
	 * parsed value; if none matches, the display item is selected.
	 */
	private void updateSelection() {
		displayItem.setText(typedDigits);
		int selectedIntValue = CountableFormat.parseCountable(typedDigits, prefs.columnType);
		// Text that does not parse stops here, so the current menu selection stays.
		if(selectedIntValue == -1) return;

		// Stays null unless a value item matches; the scan does not stop early, so if a value
		// occurs twice the last match wins.
		MenuElement[] menuSelectionPath = null;
		// Searches top-level items and items inside folders, along the path popup, folder, folder
		// popup, item.
		for(MenuElement m: getSubElements()) {
			if(m instanceof JMenuItem && ((JMenuItem) m).getAction() instanceof CountableAction
					&& selectedIntValue == ((CountableAction) ((JMenuItem) m).getAction()).value) {
				menuSelectionPath = new MenuElement[] {this, m};
			}
			for(MenuElement subMenu1: m.getSubElements()) {

				for(MenuElement subMenu2: subMenu1.getSubElements()) {

					if(subMenu2 instanceof JMenuItem) {

						JMenuItem jMenuItem = (JMenuItem) subMenu2;
						if(jMenuItem.getAction() instanceof CountableAction) {

							CountableAction countableMenuAction = (CountableAction) jMenuItem.getAction();
							if(selectedIntValue == countableMenuAction.value) {
								menuSelectionPath = new MenuElement[] {this, m, subMenu1, subMenu2};
							}
						}
					}
				}
			}
		}
		try {
			// setSelectedPath notifies the change listener during the call, so the flag is set
			// around it and reset in finally, so that it cannot stay set if selection throws.
			selectingPath = true;
			if(menuSelectionPath != null) {
				MenuSelectionManager.defaultManager().setSelectedPath(menuSelectionPath);
			} else {
				MenuSelectionManager.defaultManager().setSelectedPath(new MenuElement[]{this, displayItem});
			}
		} finally {
			selectingPath = false;
		}
	}

	/**
	 * Digits, punctuation and 'h' are appended on KEY_TYPED, and Backspace removes the last
	 * character on KEY_PRESSED. Events for these keys are consumed for every event ID and refresh
	 * the selection, so they never reach the default menu handling; other keys still do.
	 */
	@Override
	public void processKeyEvent(KeyEvent e, MenuElement path[], MenuSelectionManager manager) {
		String typedChar = e.getKeyChar()+"";

		if(typedChar.matches("[\\p{Digit}\\p{Punct}h]")) {

			if(e.getID() == KeyEvent.KEY_TYPED) {

				// Once the last group after a separator has two or more digits, the next key
				// starts over: "1:30" splits into ["1", "30"], so typing 5 gives "5", while "130"
				// has no separator and keeps growing.
				String[] numbers = typedDigits.split("[^0-9]");
				if(numbers.length > 1
						&& numbers[numbers.length -1].length() >= 2) {
					typedDigits ="";
				}
				typedDigits = typedDigits + typedChar;
			}
			e.consume();
			updateSelection();
		} 
		if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			if(e.getID() == KeyEvent.KEY_PRESSED) {
				if(!typedDigits.isEmpty()) {
					typedDigits = typedDigits.substring(0, typedDigits.length() - 1);
				}
			}
			e.consume();
			updateSelection();

		}
		if(!e.isConsumed()) {
			super.processKeyEvent(e, path, manager);
		}
	}

	/**
	 * Carries one item's integer value; updateSelection and the change listener match items by it,
	 * and firing it reports the value to the listener.
	 */
	class CountableAction extends AbstractAction {
		int value = 0;

		public CountableAction(String name, int itsValue) {
			super(name);
			this.value = itsValue;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(CountableMenu.this.listener != null) {
				CountableMenu.this.listener.onCountableSelected(value);
			}
		}

	}


	/**
	 * The selection is updated later on the event queue, once the popup is showing; the value
	 * seeded by configure highlights its item first, then typedDigits and the display are cleared
	 * so typing starts empty.
	 */
	@Override
	public void show(Component invoker, final int x, final int y) {
		super.show(invoker, x, y);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// update selection after the popup menu has been shown
				updateSelection();
				typedDigits = "";
				displayItem.setText("");
			}
		});

	}
}
