/*
 * Modal Swing dialog base that moves content between two managed documents: doc is the source
 * whose entries are picked in the left list, otherDoc the target shown in the right list. The mode
 * decides which of the two the user still chooses, through a file chooser or an online-open flow,
 * in a picker panel that fills the empty side. setDocument stores the pick, builds the missing
 * list, restores earlier selected ids and, for content kinds that are not selectable, starts the
 * transfer at once. Subclasses supply the list model, the content kind and runOnlineTransfer, and
 * must call initialize after construction.
 */
package com.telmelia.gui.documents;

import com.telmelia.contactsync.ContentKind;
import com.telmelia.actions2.DocumentOpener;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.google.common.base.Strings;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.doccontroller.DocEvent;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridHelper;
import com.selrenix.tools.dialogs.DialogHelper;
import com.selrenix.tools.widgets.FlatButton;
import com.selrenix.tools.widgets.HintLabel;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * getSelectedDocs fills its list with Data entries from the left list's selection and returns it
 * as List<T> without a type check.
 */
public abstract class PrintDialog<T> extends JDialog {

    /**
     * IMPORT leaves doc to be chosen for the left list; EXPORT leaves otherDoc to be chosen for
     * the right list.
     */
    public static enum TransferMode {
        IMPORT, EXPORT
    }
    /**
     * doc feeds the selectable left list (documentList) and otherDoc the right list (exportList);
     * either may be null until setDocument fills the side the mode leaves open.
     */
    protected ManagedDoc<FuzDocument> doc,  otherDoc;
    protected GridBagLayout mainLayout = new GridBagLayout();
    protected GridBagLayout buttonLayout = new GridBagLayout();
    /**
     * Holds the source title, list and select-all/none buttons; the fixed preferred size matches
     * bottomPanel and the picker panel, so both sides of the grid get the same space.
     */
    protected JPanel buttonPanel = new JPanel(buttonLayout) {

        @Override
        public Dimension getPreferredSize() {
            return DEFAULT_SIZE;
        }
    };
    protected GridBagLayout bottomLayout = new GridBagLayout();
    /**
     * Holds the target title, list and hidden-entries notice, sized like buttonPanel.
     */
    protected JPanel bottomPanel = new JPanel(bottomLayout) {

        @Override
        public Dimension getPreferredSize() {
            return DEFAULT_SIZE;
        }
    };
    private JLabel titleLabel = new JLabel();
    private JScrollPane listScroll;
    private JButton selectAllButton;
    private JButton selectNoneButton;
    protected DocumentList documentList;
    /**
     * Shown by refresh only when the left list's model reports hiddenEntries.
     */
    protected JLabel hiddenNoticeLabel = new HintLabel();
    private JLabel fileInfoLabel = new JLabel();
    private JScrollPane exportListScroll;
    protected DocumentList exportList;
    /**
     * Shown by refresh only when the right list's model reports hiddenEntries.
     */
    protected JLabel secondHiddenNoticeLabel = new HintLabel();
    protected JButton transferButton = new JButton();
    private JButton doneButton = new JButton();
    private JLabel importInfoLabel = new JLabel();
    private JPanel contentPanel;
    private JButton browseButton = new JButton();
    private JButton onlineButton = new JButton();
    private JButton toggleReportButton = new JButton();
    protected GridBagLayout contentLayout = new GridBagLayout();
    /**
     * Placed inside reportPanel; refresh shows it only once both documents are set.
     */
    protected JPanel centerPanel = new JPanel(contentLayout);
    private TransferMode mode;
    protected JPanel reportPanel;
    protected GridBagLayout reportLayout = new GridBagLayout();
    /**
     * Shared preferred size of the side panels and the picker panel, so the dialog keeps its
     * proportions whichever side is filled.
     */
    protected static final Dimension DEFAULT_SIZE = new Dimension(300, 350);
    protected JScrollPane reportScroll;
    protected JLabel reportLabel = new JLabel();
    protected StringBuilder reportText = new StringBuilder();
    /**
     * Ids to preselect once a document is picked; setDocument keeps only those present in that
     * document.
     */
    protected Collection<String> selectedIds = new HashSet<String>();
    private FuzWindow owner;

    /**
     * Stores both documents and the mode without building any UI. A null id collection leaves
     * selectedIds empty; otherwise the ids are copied into the set, so later changes to the
     * caller's collection are not seen. DOCUMENT_MODAL blocks input to the owner's window
     * hierarchy while the dialog is shown.
     */
    public PrintDialog(FuzWindow owner, TransferMode mode, ManagedDoc<FuzDocument> doc, ManagedDoc<FuzDocument> otherDoc, Collection<String> currentlySelectedIds) {
        super(owner, Dialog.ModalityType.DOCUMENT_MODAL);
        this.owner = owner;
        this.doc = doc;
        this.otherDoc = otherDoc;
        this.mode = mode;
        if (currentlySelectedIds != null) {
            selectedIds.clear();
            selectedIds.addAll(currentlySelectedIds);
        }
    }

    public FuzWindow getParentWindow() {
        return owner;
    }

    /**
     * Builds the list model for one side: initSelectionButtons passes doc, initDocumentList passes
     * otherDoc.
     */
    protected abstract TransferListModel createModel(ManagedDoc<FuzDocument> newDoc);

    /**
     * Must run once after the subclass constructor, because buildUi calls createModel and
     * getContentKind. The UI has to exist before listeners are attached to its buttons, and
     * updateTexts reads reportScroll, which buildUi creates.
     */
    protected void initialize() {
        buildUi();
        addListeners();
        DialogHelper.showDialog(this, false);
        updateTexts();
    }

    public TransferMode getMode() {
        return mode;
    }

    /**
     * Only the field changes; panels already placed by buildUi stay as they are, while later calls
     * to setDocument, transfer and updateTexts read the new value.
     */
    public void setMode(TransferMode newMode) {
        mode = newMode;
    }

    /**
     * Lays out the main grid: info label in row 0 across four columns, side panels in row 3 (left
     * at column 0, right at column 2), report panel in row 20 and transfer button in row 21. In
     * IMPORT mode the right list for otherDoc is built and the picker sits left; in EXPORT mode
     * the left list for doc is built and the picker sits right.
     */
    private void buildUi() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        fileInfoLabel.setFont(fileInfoLabel.getFont().deriveFont(Font.BOLD));
        setLayout(mainLayout);
        reportPanel = new JPanel(reportLayout);
        // The report toggle and report scroll start hidden; the toggle listener later flips the
        // scroll's visibility.
        toggleReportButton.setVisible(false);
        reportScroll = new JScrollPane(reportLabel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED) {

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(200, 150);
            }
        };
        reportLabel.setBackground(Color.white);
        reportLabel.setForeground(Color.darkGray);
        reportLabel.setFont(reportLabel.getFont().deriveFont(10f));
        reportScroll.setVisible(false);

        contentPanel = new JPanel(new GridBagLayout()) {

            @Override
            public Dimension getPreferredSize() {
                return DEFAULT_SIZE;
            }
        };
        // Borrows a default scroll pane border so the picker panel matches the list scroll panes
        // beside it.
        contentPanel.setBorder(new JScrollPane().getBorder());
        contentPanel.setBackground(Color.white);

        GridHelper.addGrid(contentPanel, browseButton, 0, 0, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 30), GridBagConstraints.SOUTH);
        GridHelper.addGrid(contentPanel, onlineButton, 0, 1, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 30), GridBagConstraints.NORTH);

        GridHelper.addGridWithLayout(this, mainLayout, importInfoLabel, 0, 0, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25, 15, 15, 15), GridBagConstraints.NORTHWEST);
        if (mode == TransferMode.IMPORT) {
            initDocumentList();
            GridHelper.addGridWithLayout(this, mainLayout, contentPanel, 0, 3, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
        if (mode == TransferMode.EXPORT) {
            initSelectionButtons();
            GridHelper.addGridWithLayout(this, mainLayout, contentPanel, 2, 3, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
        GridHelper.addGridWithLayout(this, mainLayout, reportPanel, 0, 20, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridHelper.addGridWithLayout(this, mainLayout, transferButton, 0, 21, 4, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 25, 25, 25), GridBagConstraints.SOUTHEAST);
        GridHelper.addGrid(reportPanel, centerPanel, 0, 0, 3, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        // Stays disabled until the left list's selection listener finds a selected entry.
        transferButton.setEnabled(false);
    }

    private void addListeners() {
        // Detaches each list from its document when the dialog closes; the null checks skip sides
        // that were never picked.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                if (doc != null) {
                    doc.removeListener(documentList);
                }
                if (otherDoc != null) {
                    otherDoc.removeListener(exportList);
                }
            }
        });
        transferButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                transfer();
            }
        });
        doneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // Flips the report's visibility, relabels the toggle through updateTexts and resizes the
        // dialog to the new preferred size.
        toggleReportButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                reportScroll.setVisible(!reportScroll.isVisible());
                updateTexts();
                setSize(getPreferredSize());
            }
        });
        // Picks a file for the open side; in IMPORT mode the file must already exist, in EXPORT
        // mode a missing file is created empty first.
        browseButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                PrintDialog c = PrintDialog.this;
                File f = com.selrenix.rest.chooser.FileChoosers.chooseFile(c, mode == TransferMode.IMPORT ? 0 : 1, mode == TransferMode.IMPORT ? com.selrenix.rest.i18n.Texts.text("Auswaehlen") : com.selrenix.rest.i18n.Texts.text("Exportieren"), null, com.telmelia.prefs.DirectoryPrefs.getDefaultDirectory());
                // A null file means the chooser was cancelled; in import mode a chosen file that
                // does not exist is ignored.
                if (f != null && (mode != TransferMode.IMPORT || (f.exists()))) {
                    // Remembers the folder so the next chooser starts there.
                    com.telmelia.prefs.DirectoryPrefs.rememberDirectory(f.getParent());
                    if (mode == TransferMode.EXPORT && !f.exists()) {
                        try {
                            // createNewFile returns false if the file already exists by now; the
                            // handler then stops without a message.
                            if (!f.createNewFile()) {
                                return;
                            }
                        } catch (IOException ex) {
                            com.selrenix.ui.swing.dialog.MessageBox.showMessage(c, com.selrenix.rest.i18n.Texts.format("SichernFehler", new Object[0]), com.selrenix.rest.i18n.Texts.text("Exportieren"), 0);
                            return;
                        }
                    }
                    // This local shadows the doc field; setDocument decides which field receives
                    // it.
                    ManagedFileDoc doc = null;
                    // Reuses an already open document whose file path equals the chosen absolute
                    // path ignoring case; a null path becomes empty and so never matches.
                    for (ManagedDoc<?> d : (List<ManagedDoc<?>>) (List) com.selrenix.rest.manager.DocManager.getInstance().getDocs()) {
                        if (d instanceof ManagedFileDoc) {
                            if (Strings.nullToEmpty(((ManagedFileDoc) d).getFilePath()).equalsIgnoreCase(f.getAbsolutePath())) {
                                doc = (ManagedFileDoc) d;
                                break;
                            }
                        }
                    }
                    if (doc == null) {
                        try {
                            // Opens the file only when no open document matched; on failure an
                            // error dialog shows, doc stays null and nothing is set.
                            doc = DocumentOpener.open(f, false, true, false);
                        } catch (DocException ex) {
                            com.selrenix.tools.errors.ErrorDialogs.showError(PrintDialog.this, ex, com.selrenix.rest.i18n.Texts.text("UngueltigeDatei"), com.selrenix.rest.i18n.Texts.text("Fehler"));
                        }
                    }
                    if (doc != null) {
                        setDocument(doc);
                    }
                }
            }
        });
        // Opens an online document asynchronously; the callback decides from result and error
        // which document, if any, becomes the pick.
        onlineButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                PrintDialog c = PrintDialog.this;
                com.telmelia.manager.OnlineDocs.getInstance().open(c, new ResultCallback<ManagedOnlineDoc, Exception>() {

                    @Override
                    public void onResult(ManagedOnlineDoc res, Exception err) {
                        // An OpenDocumentException may still carry the document it concerns; if
                        // that is a ManagedOnlineDoc it is used as the pick.
                        if (res == null && err instanceof com.telmelia.online.DocumentAccess.OpenDocumentException) {
                            com.telmelia.online.DocumentAccess.OpenDocumentException drex = (com.telmelia.online.DocumentAccess.OpenDocumentException) err;
                            if (drex.getDocument() instanceof ManagedOnlineDoc) {
                                ManagedOnlineDoc mod = (ManagedOnlineDoc) drex.getDocument();
                                setDocument(mod);
                            }
                        } else if (err != null) {
                            if (res != null) {
                                res.close(true);
                            }
                        } else if (res != null) {
                            // A result without error is marked temporary before it becomes the
                            // pick.
                            res.setTemporary(true);
                            setDocument(res);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the side the mode leaves open, then rebuilds the view. A document with no window of
     * its own was opened only for this dialog: it is closed right away if rejected, or when the
     * dialog closes once both sides are set. Choosing the document already on the other side is
     * refused with an error message, since source and target must differ.
     */
    public void setDocument(final ManagedDoc newDoc) {
        boolean closeNewOnDispose = newDoc.getWindow() == null;
        boolean setOtherDoc = false;
        if (mode == TransferMode.IMPORT) {
            // Compared by reference, so only the very same managed document instance counts as a
            // clash.
            if (otherDoc == newDoc) {
                setOtherDoc = true;
            }
        } else if (doc == newDoc) {
            setOtherDoc = true;
        }
        if (setOtherDoc) {
            com.selrenix.ui.swing.dialog.MessageBox.showError(this, com.selrenix.rest.i18n.Texts.text("SelbeDateiFuerTransferAusgewaehlt"));
            if (closeNewOnDispose) {
                newDoc.close(true);
            }
            return;
        }
        if (mode == TransferMode.IMPORT) {
            doc = newDoc;
        } else {
            otherDoc = newDoc;
        }
        // The close hook is added only when this pick completes both sides; a pick that leaves one
        // side empty adds none.
        if (doc != null && otherDoc != null) {
            if (closeNewOnDispose) {
                addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosed(WindowEvent e) {
                        newDoc.close(true);
                    }
                });
            }
        }

        // Takes the picker panel out of the main grid so the list built next can take its cell.
        remove(contentPanel);
        // IMPORT has just set doc, so the left list is built; EXPORT has just set otherDoc, so the
        // right list.
        if (doc != null && otherDoc != null) {
            if (mode == TransferMode.IMPORT) {
                initSelectionButtons();
            } else {
                initDocumentList();
            }
        }
        refresh();
        // Resizes to the preferred size of the changed layout.
        setSize(getPreferredSize());

        // Restores the earlier selection on the side just set: ids missing from that document are
        // dropped and the rest are mapped to their elements. Example: ids {a, b} with only a in
        // the document select just a's element; if none exist, the selection is left untouched.
        if (selectedIds != null && !selectedIds.isEmpty()) {
            DocumentList list = mode == TransferMode.IMPORT ? documentList : exportList;
            ManagedDoc d = mode == TransferMode.IMPORT ? doc : otherDoc;
            
            Set ids = selectedIds.stream()
                    .filter(((FuzDocument) d.getDoc())::containsElementWithId)
                    .map(((FuzDocument) d.getDoc())::getElementById)
                    .collect(Collectors.toSet());
            if (!ids.isEmpty()) {
                list.selection.selectIds(ids);
            }
        }
        
        // content kinds without a selection step start the transfer right away
        if (!getContentKind().selectable) {
            transfer();
        }
    }

    /**
     * Builds the left, selectable list for doc and wires its buttons. Any change event from doc
     * closes the dialog, and every selection change updates the transfer button. The panel enters
     * the main grid only for selectable content kinds; otherwise the list is still built and
     * getSelectedDocs reads it.
     */
    protected void initSelectionButtons() {
        selectAllButton = new FlatButton(com.selrenix.rest.i18n.Texts.text("Alle"));
        selectNoneButton = new FlatButton(com.selrenix.rest.i18n.Texts.text("Nichts"));
        documentList = new DocumentList<>(createModel(doc), doc, true);
        listScroll = new JScrollPane(documentList);
        // Registered so the list follows doc; the window-closed listener removes it again.
        doc.addListener(documentList);
        doc.addDocListener(new DocListener() {

            public void onChange(DocEvent event) {
                setVisible(false);
                dispose();
            }
        });
        // hasSelection rescans the whole list on each change, so the button follows select-all and
        // select-none alike.
        documentList.selection.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                transferButton.setEnabled(hasSelection());
            }
        });
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                documentList.selection.selectAll();
            }
        });
        selectNoneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                documentList.selection.selectNone();
            }
        });
        if (getContentKind().selectable) {
            GridHelper.addGrid(buttonPanel, titleLabel, 0, 0, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(buttonPanel, listScroll, 0, 2, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(buttonPanel, selectAllButton, 0, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(buttonPanel, selectNoneButton, 1, 3, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 15), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(buttonPanel, hiddenNoticeLabel, 0, 4, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), GridBagConstraints.NORTH);
            GridHelper.addGridWithLayout(this, mainLayout, buttonPanel, 0, 3, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
    }

    /**
     * Builds the right list for otherDoc, passing false where the left list passes true, and
     * closes the dialog on any change event from otherDoc. As on the left, the panel enters column
     * 2 of the main grid only for selectable content kinds.
     */
    protected void initDocumentList() {
        exportList = new DocumentList<>(createModel(otherDoc), otherDoc, false);
        exportListScroll = new JScrollPane(exportList);
        otherDoc.registerListener(exportList);
        otherDoc.addDocListener(new DocListener() {

            public void onChange(DocEvent event) {
                setVisible(false);
                dispose();
            }
        });
        if (getContentKind().selectable) {
            GridHelper.addGrid(bottomPanel, fileInfoLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(bottomPanel, exportListScroll, 0, 2, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
            GridHelper.addGrid(bottomPanel, secondHiddenNoticeLabel, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), GridBagConstraints.NORTH);
            GridHelper.addGridWithLayout(this, mainLayout, bottomPanel, 2, 3, 2, 1, 1, 1, GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
    }

    /**
     * Closes this dialog first and shows the message later on the event thread with the parent
     * window as owner, after this dialog is gone.
     */
    public final void showMessage(final String message) {
        setVisible(false);
        dispose();
        SwingUtilities.invokeLater(() -> {
                com.selrenix.ui.swing.dialog.MessageBox.showMessage(getParentWindow(), message, com.selrenix.rest.i18n.Texts.text("ImportAbgeschlossen"), 1);
        });
    }

    /**
     * Loads each online side before delegating to runOnlineTransfer. A load failure is logged and
     * ends the transfer without a message; an exception from the transfer itself is logged and
     * reported with the mode's label. Early returns still pass through finally, which schedules
     * the unlocks and refreshes the lists.
     */
    private final void transfer() {
        try {
            if (doc instanceof ManagedOnlineDoc) {
                ManagedOnlineDoc od = (ManagedOnlineDoc) doc;
                try {
                    od.load(PrintDialog.this);
                } catch (DocException ex) {
                    Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            if (otherDoc instanceof ManagedOnlineDoc) {
                ManagedOnlineDoc od = (ManagedOnlineDoc) otherDoc;
                try {
                    od.load(PrintDialog.this);
                } catch (DocException ex) {
                    Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            runOnlineTransfer();
        } catch (Exception ex) {
            Logger.getLogger(PrintDialog.class.getName()).log(Level.SEVERE, "Error during transfer.", ex);
            com.selrenix.ui.swing.dialog.MessageBox.showMessage(PrintDialog.this, com.selrenix.rest.i18n.Texts.textWithArgs("FehlerBeimTransferX", new Object[]{mode == TransferMode.IMPORT ? com.selrenix.rest.i18n.Texts.text("Importieren") : com.selrenix.rest.i18n.Texts.text("Exportieren")}), "", 0);
        } finally {
            // Each unlock reads the field when it runs, so it acts on whichever document is set at
            // that time.
            com.selrenix.tools.concurrent.Tasks.runLater(() -> {
                if (doc instanceof ManagedOnlineDoc) {
                    ((ManagedOnlineDoc) doc).unlock(this);
                }
            });
            com.selrenix.tools.concurrent.Tasks.runLater(() -> {
                if (otherDoc instanceof ManagedOnlineDoc) {
                    ((ManagedOnlineDoc) otherDoc).unlock(this);
                }
            });
            refresh();
        }
    }

    protected abstract void runOnlineTransfer();

    /**
     * Shows the picker while a side is still empty and the center panel once both are set, then
     * reloads each list whose document is set and shows each hidden-entries notice from its
     * model's hiddenEntries flag.
     */
    public void refresh() {
        contentPanel.setVisible(doc == null || otherDoc == null);
        centerPanel.setVisible(doc != null && otherDoc != null);
        if (doc != null) {
            documentList.reload();
            documentList.repaint();
        }
        if (otherDoc != null) {
            exportList.reload();
            exportList.repaint();
        }
        if (documentList != null) {
            hiddenNoticeLabel.setVisible(((TransferListModel) documentList.getModel()).hiddenEntries);
        }
        if (exportList != null) {
            secondHiddenNoticeLabel.setVisible(((TransferListModel) exportList.getModel()).hiddenEntries);
        }
        // doLayout re-runs the grid after panels changed visibility; updateTexts then relabels for
        // the current documents.
        doLayout();
        updateTexts();
    }

    /**
     * Walks the left list by index and collects each element its selection marks as selected, in
     * list order; without a left list the result is empty.
     */
    protected List<T> getSelectedDocs() {
        List selectedDocs = new ArrayList<>();
        if (documentList != null) {
            for (int i = 0; i < documentList.getModel().getSize(); i++) {
                Data data = documentList.selection.getElementAt(i);
                if (documentList.selection.isSelected(data)) {
                    selectedDocs.add(data);
                }
            }
        }
        return selectedDocs;
    }

    /**
     * True when at least one left-list entry is selected; it rebuilds the full list on each call.
     */
    protected boolean hasSelection() {
        return !getSelectedDocs().isEmpty();
    }

    /**
     * Sets every label from the Texts resources, so it can be re-run after a pick or a toggle. The
     * info text switches once both documents are set, and each side's title label gets the
     * document title with an online or file icon.
     */
    public void updateTexts() {
        doneButton.setText(com.selrenix.rest.i18n.Texts.text("Fertig"));
        browseButton.setText(com.selrenix.rest.i18n.Texts.text("DateiAuswaehlen") + "...");
        onlineButton.setText(com.selrenix.rest.i18n.Texts.text("OnlineDateiOeffnen") + "...");
        if (doc != null && otherDoc != null) {
            importInfoLabel.setText(com.selrenix.rest.i18n.Texts.text("ImportInfoText"));
        } else {
            importInfoLabel.setText(com.selrenix.rest.i18n.Texts.text("ImportInfoTextDateiWahl"));
        }
        hiddenNoticeLabel.setText(com.selrenix.rest.i18n.Texts.text("MancheVerstecktWegenFehlenderRechte"));
        secondHiddenNoticeLabel.setText(com.selrenix.rest.i18n.Texts.text("MancheVerstecktWegenFehlenderRechte"));
        setTitle(mode == TransferMode.IMPORT ? com.selrenix.rest.i18n.Texts.text("Importieren") : com.selrenix.rest.i18n.Texts.text("Exportieren"));
        transferButton.setText(mode == TransferMode.IMPORT ? com.selrenix.rest.i18n.Texts.text("Importieren") : com.selrenix.rest.i18n.Texts.text("Exportieren"));
        if (doc != null) {
            titleLabel.setText(doc.getTitle());
            titleLabel.setIcon(doc instanceof ManagedOnlineDoc ? com.telmelia.gui.icons.docs.DocIcons.ONLINE_ICON : com.telmelia.gui.icons.docs.DocIcons.FILE_ICON);
        }
        if (otherDoc != null) {
            fileInfoLabel.setText(otherDoc.getTitle());
            fileInfoLabel.setIcon(otherDoc instanceof ManagedOnlineDoc ? com.telmelia.gui.icons.docs.DocIcons.ONLINE_ICON : com.telmelia.gui.icons.docs.DocIcons.FILE_ICON);
        }
        // The toggle label reads the report's current visibility, which is why the toggle listener
        // calls this after flipping it.
        if (reportScroll.isVisible()) {
            toggleReportButton.setText(com.selrenix.rest.i18n.Texts.text("ImportBerichtAusblenden"));
        } else {
            toggleReportButton.setText(com.selrenix.rest.i18n.Texts.text("ImportBerichtAnzeigen"));
        }
    }
    
    /**
     * Decides whether the side panels are placed and whether setDocument starts the transfer
     * without waiting for a selection.
     */
    public abstract ContentKind getContentKind();
}
