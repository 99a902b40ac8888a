package com.telmelia.gui.fuzwindow;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.MenuActions2;
import com.telmelia.actions2.NewPlanAction;
import com.telmelia.actions.actions2.OpenFileAction;
import com.telmelia.actions2.QuitAction;
import com.telmelia.actions.actions2.SaveAction;
import com.telmelia.actions2.SaveAsAction;
import com.telmelia.actions2.TimeMachineAction;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.DataView;
import com.selrenix.rest.actions.ActionBase;
import com.selrenix.rest.actions.undo.RedoAction;
import com.selrenix.rest.actions.undo.UndoAction;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocStateListener;
import com.selrenix.rest.gui.DocOwner;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.ManagerListener;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class DocumentWindow extends JFrame implements DataView, DocOwner<ManagedDoc<FuzDocument>>, DocChangeListener, DocStateListener, ManagerListener {
	
	public final ManagedDoc<FuzDocument> doc;
	public ActionBase undoAction;
	public ActionBase redoAction;
	public ActionBase newAction;
	public ActionBase openFileAction;
	public ActionBase saveAction;
	public ActionBase saveAsAction;
	public ActionBase quitAction;
	public ActionBase duplicateAction;
	public TimeMachineAction timeMachineAction;

	
	
	private void initActions() {
		newAction = new NewPlanAction(doc);
		openFileAction = new OpenFileAction(doc);
		if (doc instanceof FuzManagedFileDoc) {
			saveAction = new SaveAction((FuzManagedFileDoc)doc);
			saveAsAction = new SaveAsAction((FuzManagedFileDoc)doc);
		}
		quitAction = new QuitAction(doc);
		undoAction = (ActionBase) new UndoAction(this, 1);
		redoAction = (ActionBase) new RedoAction(this, 1);
		timeMachineAction = new TimeMachineAction(currentDoc().getTimeMachine());
		duplicateAction =  new MenuActions2.DuplicateDocumentAction(doc);
	}
	
	
	
	private void showProjectPrefsIfNeeded() {
		//shows prefs if doc is empty
		if ( 
				( (currentDoc() instanceof ManagedOnlineDoc && currentDoc().getPages().size() <= 2L ) || (currentDoc().getPages().size() < 1L) ) &&
				!((FuzDocument)currentDoc().getDoc()).dontOpenProjectPrefsWindowAfterOpeningDoc) {
			SwingUtilities.invokeLater(()-> {
				if (currentDoc() instanceof ManagedOnlineDoc) {
					ManagedOnlineDoc olDoc =  ((ManagedOnlineDoc)currentDoc());
					DocumentActions.openPrefs(olDoc, olDoc.getProjectName());
				}
				DocumentActions.showProjectPrefs(this, null, new LinkedList());
			});
		} 
		
	}
	

	@Override
	public void setVisible(boolean bl) {
		super.setVisible(bl);
		if (bl) {
			showProjectPrefsIfNeeded();
		}
	}



	public void initKeyBindings() {
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(undoAction.getKeyStroke(), "undoAction");
		getRootPane().getActionMap().put("undoAction", undoAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(redoAction.getKeyStroke(), "redoAction");
		getRootPane().getActionMap().put("redoAction", redoAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(newAction.getKeyStroke(), "newAction");
		getRootPane().getActionMap().put("newAction", newAction);

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(openFileAction.getKeyStroke(),
		"openFileAction");
		getRootPane().getActionMap().put("openFileAction", openFileAction);

		if (doc instanceof FuzManagedFileDoc) {
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAction.getKeyStroke(), "saveAction");
			getRootPane().getActionMap().put("saveAction", saveAction);
			getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(saveAsAction.getKeyStroke(),
			"saveAsAction");
			getRootPane().getActionMap().put("saveAsAction", saveAsAction);
		}

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
				"minimize_window");
		getRootPane().getActionMap().put("minimize_window", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				setExtendedState(JFrame.ICONIFIED);						
			}
		});

		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(quitAction.getKeyStroke(), "quitAction");
		getRootPane().getActionMap().put("quitAction", quitAction);

		//ctrl + tab - focus next window
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK),
		"moveFocusToNextWindow");
		getRootPane().getActionMap().put("moveFocusToNextWindow", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				BoardActions2.moveFocus(doc, true);		
			}
		});
		//ctrl + shift + tab - focus previous window
		getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
		"moveFocusToPreviousWindow");
		getRootPane().getActionMap().put("moveFocusToPreviousWindow", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				BoardActions2.moveFocus(doc, false);		
			}
		});
	}
	

	
	
}
