package com.telmelia.gui.transfer;

import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.onlinedoc.OnlineProjectChooser.AlreadyOpenException;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.documents.DocumentList;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.telmelia.manager.OnlineLicenseManager;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.doccontroller.DocumentException;
import com.selrenix.rest.files.FileChooser;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.Label;
import com.selrenix.tools.gui.SmallButton;
import com.selrenix.tools.swing.EdtRunner;
import com.selrenix.tools.windows.WindowUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * T is the element type that getSelectedDatas returns; each selected Data is cast to T without a
 * check.
 */
public abstract class AbstractTransferDialog<T> extends JDialog {

    public static enum TransferDirection {

        IMPORT, EXPORT
    }

    // >>> Panels
    protected GridBagLayout mainLayout = new GridBagLayout();

    // from
    protected GridBagLayout fromPanelLayout = new GridBagLayout();
    /**
     * The preferred size is pinned to PANEL_SIZE whatever the panel contains, so the source and
     * target columns stay the same width.
     */
    protected JPanel fromPanel = new JPanel(fromPanelLayout) {

        @Override
        public Dimension getPreferredSize() {
            return PANEL_SIZE;
        }
    };
    // to
    protected GridBagLayout toPanelLayout = new GridBagLayout();
    protected JPanel toPanel = new JPanel(toPanelLayout) {

        @Override
        public Dimension getPreferredSize() {
            return PANEL_SIZE;
        }
    };

    // >>> Etc
    // from
    private JLabel fromNameLabel = new JLabel();
    private JScrollPane fromScrollPane;
    private JButton selectAllButton;
    private JButton selectNoneButton;
    /**
     * Stays null until buildFromPanel runs, which for IMPORT happens only after a source document
     * has been chosen; refreshView and getSelectedDatas check for that.
     */
    protected DocumentList fromList;
    /**
     * Its visibility follows the loaded flag of the source list's TransferListModel, set in
     * refreshView.
     */
    protected JLabel fromHiddenLabel = new Label();
    // to
    private JLabel toNameLabel = new JLabel();
    private JScrollPane toScrollPane;
    protected DocumentList toList;
    protected JLabel toHiddenLabel = new Label();
    // middle
    protected JButton transferButton = new JButton();
    private JButton closeButton = new JButton();
    private JLabel infoLabel = new JLabel();
    private JPanel filePanel;
    private JButton chooseFileButton = new JButton();
    private JButton onlineFileButton = new JButton();

    private JButton reportToggleButton = new JButton();

    protected GridBagLayout bottomLayout = new GridBagLayout();
    protected JPanel bottomPanel = new JPanel(bottomLayout);

    private TransferDirection direction;

    protected ManagedDoc<FuzDocument> fromDoc;

    protected ManagedDoc<FuzDocument> toDoc;
    protected JPanel bottomWrapper;
    protected GridBagLayout bottomWrapperLayout = new GridBagLayout();
    protected static final Dimension PANEL_SIZE = new Dimension(300, 350);
    protected JScrollPane reportScrollPane;
    protected JLabel reportLabel = new JLabel();

    protected StringBuilder reportBuilder = new StringBuilder();

    /**
     * IDs to preselect in the chosen document's list once it has been built; the constructor
     * replaces the contents only when a non-null collection is passed, otherwise the set stays
     * empty.
     */
    protected Collection<String> selectedIds = new HashSet();

    private FuzWindow fuzWindow;

    /**
     * Stores state only; no component is built until initDialog runs.
     */
    public AbstractTransferDialog(FuzWindow parent, final TransferDirection direction,
        ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc,
        Collection<String> optIdsToSelectAfterOpening) {
        super(parent, ModalityType.DOCUMENT_MODAL);
        this.fuzWindow = parent;
        this.fromDoc = fromDoc;
        this.toDoc = toDoc;
        this.direction = direction;
        if (optIdsToSelectAfterOpening != null) {
            this.selectedIds.clear();
            this.selectedIds.addAll(optIdsToSelectAfterOpening);
        }
    }

    public FuzWindow getFuzWindow() {
        return fuzWindow;
    }

    /**
     * Called once for each side, when that side's DocumentList is created in buildFromPanel or
     * buildToPanel; refreshView later casts the list's model back to TransferListModel.
     */
    protected abstract TransferListModel createListPanel(ManagedDoc<FuzDocument> doc);

    /**
     * updateTexts must come last: it reads reportScrollPane.isVisible(), and reportScrollPane is
     * only created inside layoutComponents.
     */
    protected void initDialog() {
        layoutComponents();
        addListeners();
        WindowUtils.apply(this, false);
        updateTexts();
    }

    public TransferDirection getDirection() {
        return direction;
    }

    public void setDirection(TransferDirection direction) {
        this.direction = direction;
    }

    /**
     * The grid puts the source side in columns 0–1 and the target side in columns 2–3, both on row
     * 3. The file panel sits in whichever of those slots has no document yet, and onDocumentChosen
     * swaps it out for the matching list panel.
     */
    private void layoutComponents() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        fromNameLabel.setFont(fromNameLabel.getFont().deriveFont(Font.BOLD));
        toNameLabel.setFont(toNameLabel.getFont().deriveFont(Font.BOLD));

        setLayout(mainLayout);
        // ---- Bottom panel
        bottomWrapper = new JPanel(bottomWrapperLayout);
        reportToggleButton.setVisible(false);
        reportScrollPane = new JScrollPane(reportLabel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED) {

            @Override
            public Dimension getPreferredSize() {
                return new Dimension(200, 150);
            }

        };
        reportLabel.setBackground(Color.white);
        reportLabel.setForeground(Color.darkGray);
        reportLabel.setFont(reportLabel.getFont().deriveFont(10f));
        reportScrollPane.setVisible(false);

        // ---- file panel
        filePanel = new JPanel(new GridBagLayout()) {

            @Override
            public Dimension getPreferredSize() {
                return PANEL_SIZE;
            }

        };
        // Borrows the default border of a fresh JScrollPane so the file panel is framed like the
        // list scroll panes next to it.
        filePanel.setBorder((new JScrollPane()).getBorder());
        filePanel.setBackground(Color.white);
        GridBagHelper.addComponent(filePanel, chooseFileButton, 0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 30), GridBagConstraints.SOUTH);
        GridBagHelper.addComponent(filePanel, onlineFileButton, 0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.HORIZONTAL, new Insets(10, 30, 10, 30), GridBagConstraints.NORTH);

        // ---- etc
        GridBagHelper.addComponent(this, mainLayout, infoLabel, 0, 0, 4, 1, 1.0, 0.0,
            GridBagConstraints.HORIZONTAL, new Insets(25, 15, 15, 15), GridBagConstraints.NORTHWEST);
        // Only the fixed side's list is built here: for IMPORT that is the target list, with the
        // file panel on the left (x=0); for EXPORT it is the source list, with the file panel on
        // the right (x=2).
        if (this.direction == TransferDirection.IMPORT) {
            buildToPanel();
            GridBagHelper.addComponent(this, mainLayout, filePanel, 0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
        if (this.direction == TransferDirection.EXPORT) {
            buildFromPanel();
            GridBagHelper.addComponent(this, mainLayout, filePanel, 2, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }
        // Rows 20 and 21 just keep the bottom area and the transfer button below row 3;
        // GridBagLayout ignores the empty rows in between.
        GridBagHelper.addComponent(this, mainLayout, bottomWrapper, 0, 20, 2, 1, 1.0, 0,
            GridBagConstraints.BOTH, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, mainLayout, transferButton, 0, 21, 4, 1, 1.0, 0.0,
            GridBagConstraints.NONE, new Insets(5, 25, 25, 25), GridBagConstraints.SOUTHEAST);
        GridBagHelper.addComponent(bottomWrapper, bottomPanel, 0, 0, 3, 1, 0.0, 0.0,
            GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), GridBagConstraints.NORTHWEST);
        // Stays disabled until the source list's change listener in buildFromPanel reports a
        // non-empty selection.
        transferButton.setEnabled(false);

    }

    private void addListeners() {
        // Undoes the list registrations made when the side panels were built, once the dialog has
        // been disposed.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                if (fromDoc != null) {
                    fromDoc.unregister(fromList);
                }
                if (toDoc != null) {
                    toDoc.unregister(toList);
                }
            }

        });
        transferButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                performTransfer();
            }

        });
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
                dispose();
            }

        });
        // Flips the report pane, relabels the toggle through updateTexts and then resizes the
        // dialog to fit the pane's new state.
        reportToggleButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                reportScrollPane.setVisible(!reportScrollPane.isVisible());
                updateTexts();
                setSize(getPreferredSize());
            }

        });

        chooseFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                Window parent = AbstractTransferDialog.this;

                // The mode argument and the button caption depend on the direction; the chooser
                // starts in the last project folder.
                File f = FileChooser.choose(
                    parent,
                    (direction == TransferDirection.IMPORT) ? 0 : 1,
                    direction == TransferDirection.IMPORT ? Translator.translate("Auswaehlen") : Translator.translate("Exportieren"), null,
                    com.telmelia.settings.ProgramSettings.getLastProjectDirectory()
                );
                // && binds tighter than ||, so this cancels when nothing was chosen, or when an
                // import file does not exist. An export target may be new and is created below.
                if (f == null || direction == TransferDirection.IMPORT && !f.exists()) {
                    return;
                }
                // The folder is remembered before the export file is created, so it is stored even
                // if creation then fails.
                com.telmelia.settings.ProgramSettings
                    .setLastProjectDirectory(
                        f.getParent()
                    );
                // Creates an empty export file. If createNewFile returns false, the dialog returns
                // silently without choosing a document.
                if (direction == TransferDirection.EXPORT && !f.exists()) {
                    try {
                        boolean result = f.createNewFile();
                        if (!result) {
                            return;
                        }
                    } catch (IOException ex) {
                        Dialogs
                            .showMessage(
                                parent,
                                Translator.translate("SichernFehler"),
                                Translator.translate("Exportieren"),
                                0
                            );
                        return;
                    }
                }
                // reuse the document if this file is already open
                ManagedFileDoc mdoc = null;
                Collection<ManagedDoc> openManagedDocs = DemoSettings.getInstance().getOpenDocs();
                for (ManagedDoc currentMDoc : openManagedDocs) {
                    if (!(currentMDoc instanceof ManagedFileDoc)) {
                        continue;
                    }
                    if (Strings.nullToEmpty(((ManagedFileDoc) currentMDoc).getFilePath()).equalsIgnoreCase(f.
                        getAbsolutePath()
                    )) {
                        mdoc = (ManagedFileDoc) currentMDoc;
                        break;
                    }
                }
                if (mdoc == null) {
                    try {
                        // If opening fails, an error dialog is shown and mdoc stays null, so no
                        // document is chosen.
                        mdoc = DocumentActions.openFile(f, false, true, false);
                    } catch (DocumentException ex) {
                        Dialogs
                            .showError(
                                AbstractTransferDialog.this, ex,
                                Translator.translate("UngueltigeDatei"),
                                Translator.translate("Fehler")
                            );
                    }
                }
                if (mdoc != null) {
                    onDocumentChosen(mdoc);
                }
            }

        });
        onlineFileButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                Window parent = AbstractTransferDialog.this;
                // The callback has three outcomes: the document is already open, an error, or
                // success. Only the first and the last lead to onDocumentChosen.
                OnlineLicenseManager.getInstance().openDocumentAsync(parent, new ResultCallback<ManagedOnlineDoc, Exception>() {

                    @Override
                    public void onResult(ManagedOnlineDoc mdoc, Exception opObj) {
                        // An online document that is already open is reused, but only when the
                        // exception carries a ManagedOnlineDoc.
                        if (mdoc == null && opObj instanceof AlreadyOpenException) {
                            AlreadyOpenException docIsAlreadyOpenException = (AlreadyOpenException) opObj;
                            if (docIsAlreadyOpenException.getDocument() instanceof ManagedOnlineDoc) {
                                mdoc = (ManagedOnlineDoc) docIsAlreadyOpenException.getDocument();
                                onDocumentChosen(mdoc);
                            }
                        }
                        else if (opObj != null) {
                            // On an error, a document that was still returned is closed so it does
                            // not stay open.
                            if (mdoc != null) {
                                mdoc.close(true);
                            }
                        } else if (mdoc != null) {
                            // Marks the freshly opened online document for transfer use before
                            // handing it to the dialog.
                            mdoc.setOpenForTransfer(true);
                            onDocumentChosen(mdoc);
                        }
                    }

                });
            }
        });
    }

    /**
     * Rejects picking the side the dialog already holds, then stores the pick, replaces the file
     * panel with the matching list panel, redraws, resizes, and preselects the requested IDs in
     * the new list.
     */
    public void onDocumentChosen(ManagedDoc mdoc) {
        // documents not shown in a window are closed together with the dialog
        boolean closeFileAfterTransfer = mdoc.getWindow()
            == null;
        boolean sameFile = false;
        if (direction == TransferDirection.IMPORT) {
            sameFile = toDoc == mdoc;
        } else {
            sameFile = fromDoc == mdoc;
        }
        // Sides are compared by identity, so reusing the already open document in the chooser
        // paths is what makes a same-file pick detectable. A document without a window is closed
        // again right away.
        if (sameFile) {
            Dialogs
                .showMessage(
                    this,
                    Translator.translate("SelbeDateiFuerTransferAusgewaehlt")
                );
            if (closeFileAfterTransfer) {
                mdoc.close(true);
            }
            return;
        }
        if (direction == TransferDirection.IMPORT) {
            fromDoc = mdoc;
        } else {
            toDoc = mdoc;
        }
        // A document that was opened just for this dialog (it has no window) is closed when the
        // dialog closes.
        if (fromDoc != null && toDoc != null && closeFileAfterTransfer) {
            addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent we) {
                    mdoc.close(true);
                }

            });
        }
        // The file panel is removed from the dialog here; refreshView's setVisible call on it then
        // no longer affects what is shown.
        remove(filePanel);
        if (fromDoc != null && toDoc != null) {
            if (direction == TransferDirection.IMPORT) {
                buildFromPanel();
            } else {
                buildToPanel();
            }
        }
        refreshView();
        setSize(getPreferredSize());
        if (selectedIds != null && !selectedIds.isEmpty()) {
            DocumentList listForSelection = getDirection() == TransferDirection.IMPORT ? fromList : toList;
            final ManagedDoc<FuzDocument> mdocForData = getDirection() == TransferDirection.IMPORT ? fromDoc : toDoc;
            Set<Data> datasToSelect = selectedIds.stream().filter(mdocForData.getDocument()::containsId)
                .map(mdocForData.getDocument()::findById).collect(Collectors.toSet());
            if (!datasToSelect.isEmpty()) {
                listForSelection.model.setSelection(datasToSelect);
            }
        }
        // For transfer types without selectable elements there is nothing to pick, so the transfer
        // starts as soon as the second document is known.
        if (!getTransferType().transferWithSelectableElements) {
            performTransfer();
        }

    }

    /**
     * Its transferWithSelectableElements flag decides whether the list panels are laid out and
     * whether the transfer waits for the button.
     */
    abstract public TransferType getTransferType();

    /**
     * The list is created and registered even when the transfer type hides it, so refreshView and
     * getSelectedDatas still have a model to work with. The panel is only added to the dialog when
     * elements are selectable.
     */
    protected void buildFromPanel() {
        selectAllButton = new SmallButton(Translator.translate("Alle"));
        selectNoneButton = new SmallButton(Translator.translate("Nichts"));
        fromList = new DocumentList(createListPanel(fromDoc), fromDoc, true);
        fromScrollPane = new JScrollPane(fromList);
        fromDoc.register(fromList);
        // Closing the source document closes the dialog too.
        fromDoc.addControllerListener(new DocControllerListener() {

            @Override
            public void docClosed(DocController ctrl) {
                setVisible(false);
                dispose();
            }

        });
        // Only the source list drives the transfer button: it is enabled while at least one source
        // element is selected.
        fromList.model.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                transferButton.setEnabled(hasSelection());
            }

        });
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fromList.model.selectAll();
            }

        });
        selectNoneButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fromList.model.clearSelection();
            }

        });
        if (getTransferType().transferWithSelectableElements) {
            GridBagHelper.addComponent(fromPanel, fromNameLabel, 0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(fromPanel, fromScrollPane, 0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(fromPanel, selectAllButton, 0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NONE, new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(fromPanel, selectNoneButton, 1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 15), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(fromPanel, fromHiddenLabel, 0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), GridBagConstraints.NORTH);
            GridBagHelper.addComponent(this, mainLayout, fromPanel, 0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }

    }

    /**
     * Disposes the dialog first and shows the report later on the event thread, parented to the
     * main window, so the message does not depend on the dialog that has just gone.
     */
    public final void finishWithReport(String report) {
        setVisible(false);
        dispose();
        SwingUtilities.invokeLater(()
            -> Dialogs.showMessage(getFuzWindow(), report, Translator.translate("ImportAbgeschlossen"), JOptionPane.INFORMATION_MESSAGE)
        );
    }

    /**
     * Mirrors buildFromPanel for the target side, but uses registerView, has no select buttons and
     * no selection listener, and spans only one grid column inside its panel.
     */
    protected void buildToPanel() {
        toList = new DocumentList(createListPanel(toDoc), toDoc, false);
        toScrollPane = new JScrollPane(toList);
        toDoc.registerView(toList);
        toDoc.addControllerListener(new DocControllerListener() {

            @Override
            public void docClosed(DocController ctrl) {
                setVisible(false);
                dispose();
            }

        });
        if (getTransferType().transferWithSelectableElements) {
            GridBagHelper.addComponent(toPanel, toNameLabel, 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(toPanel, toScrollPane, 0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(0, 15, 5, 15), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(toPanel, toHiddenLabel, 0, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), GridBagConstraints.NORTH);
            GridBagHelper.addComponent(this, mainLayout, toPanel, 2, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.BOTH, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
        }

    }

    /**
     * Every online side must accept beginEdit before doTransfer runs; if one refuses, the failure
     * is logged and the method returns without transferring. Any other exception is logged and
     * shown with a direction-specific message.
     */
    private final void performTransfer() {
        try {
            if (fromDoc instanceof ManagedOnlineDoc) {
                ManagedOnlineDoc fromOnlineDoc = (ManagedOnlineDoc) fromDoc;
                try {
                    fromOnlineDoc.beginEdit(this);
                } catch (DocumentException ex) {
                    Logger.getLogger(AbstractTransferDialog.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            if (toDoc instanceof ManagedOnlineDoc) {
                ManagedOnlineDoc toOnlineDoc = (ManagedOnlineDoc) toDoc;
                try {
                    toOnlineDoc.beginEdit(this);
                } catch (DocumentException ex) {
                    Logger.getLogger(AbstractTransferDialog.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            doTransfer();
        } catch (Exception ex) {
            Logger.getLogger(AbstractTransferDialog.class.getName()).log(Level.SEVERE, "Error during transfer.", ex);
            Dialogs
                .showMessage(
                    this,
                    Translator.format(
                        "FehlerBeimTransferX",
                        direction
                            == TransferDirection.IMPORT ? Translator.translate("Importieren") : Translator
                                .translate("Exportieren")
                    ),
                    "",
                    JOptionPane
                        .ERROR_MESSAGE
                );
        } finally {
            // The finally block runs on every exit, including the early returns after a failed
            // beginEdit, so endEdit is requested for each online side and refreshView reloads the
            // lists.
            EdtRunner.run(()
                -> {
                if (fromDoc instanceof ManagedOnlineDoc) {
                    ManagedOnlineDoc fromOnlineDoc = (ManagedOnlineDoc) fromDoc;
                    fromOnlineDoc.endEdit(AbstractTransferDialog.this);
                }
            });
            EdtRunner.run(()
                -> {
                if (toDoc instanceof ManagedOnlineDoc) {
                    ManagedOnlineDoc toOnlineDoc = (ManagedOnlineDoc) toDoc;
                    toOnlineDoc.endEdit(AbstractTransferDialog.this);
                }
            });
            refreshView();
        }
    }

    abstract protected void doTransfer();

    /**
     * The file panel is meant to show while a side is missing, and the bottom panel only once both
     * are set. Each side's model is reloaded and repainted only when its document is set, and each
     * hidden-rows label follows its model's loaded flag.
     */
    public void refreshView() {
        filePanel.setVisible(fromDoc == null || toDoc == null);
        bottomPanel.setVisible(fromDoc != null && toDoc != null);
        if (fromDoc != null) {
            fromList.model.reload();
            fromList.repaint();
        }
        if (toDoc != null) {
            toList.model.reload();
            toList.repaint();
        }

        if (fromList != null) {
            fromHiddenLabel.setVisible(((TransferListModel) fromList.getModel()).loaded);
        }
        if (toList != null) {
            toHiddenLabel.setVisible(((TransferListModel) toList.getModel()).loaded);
        }
        doLayout();
        updateTexts();
    }

    /**
     * Walks the source model in list order and keeps the selected entries. It returns an empty
     * list while fromList is null, for example during an IMPORT before a source has been chosen.
     */
    protected List<T> getSelectedDatas() {
        List<T> datas = new ArrayList();
        if (fromList != null) {
            for (int i = 0; i < fromList.getModel().getSize(); i++) {
                Data d = fromList.model.dataAt(i);
                if (fromList.model.isSelected(d)) {
                    datas.add((T) d);
                }
            }
        }
        return datas;
    }

    /**
     * Rebuilds the full selection list on each call, so every selection change costs one pass over
     * the source model.
     */
    protected boolean hasSelection() {
        return !getSelectedDatas().isEmpty();
    }

    /**
     * Every text is read again from Translator, and the info text, document names and icons depend
     * on which sides are set, so this is called after each state change. Online documents get one
     * folder icon and file documents the other.
     */
    public void updateTexts() {
        closeButton.setText(Translator.translate("Fertig"));
        chooseFileButton.setText(Translator.translate("DateiAuswaehlen") + "...");
        onlineFileButton.setText(Translator.translate("OnlineDateiOeffnen") + "...");
        if (fromDoc != null && toDoc != null) {
            infoLabel.setText(Translator.translate("ImportInfoText"));
        } else {
            infoLabel.setText(Translator.translate("ImportInfoTextDateiWahl"));
        }
        fromHiddenLabel.setText(Translator.translate("MancheVerstecktWegenFehlenderRechte"));
        toHiddenLabel.setText(Translator.translate("MancheVerstecktWegenFehlenderRechte"));
        setTitle(this.direction == TransferDirection.IMPORT ? Translator.translate("Importieren") :
            Translator.translate("Exportieren"));
        transferButton.setText(this.direction == TransferDirection.IMPORT ? Translator.translate("Importieren") :
            Translator.translate("Exportieren"));
        if (fromDoc != null) {
            fromNameLabel.setText(fromDoc.getDisplayName());
            fromNameLabel.setIcon(fromDoc instanceof ManagedOnlineDoc ? OnlineIcons.folder2 : OnlineIcons.folder1);
        }
        if (toDoc != null) {
            toNameLabel.setText(toDoc.getDisplayName());
            toNameLabel.setIcon(toDoc instanceof ManagedOnlineDoc ? OnlineIcons.folder2 : OnlineIcons.folder1);
        }
        // The toggle label follows the current visibility of the report pane, which is why the
        // toggle listener calls this after flipping it.
        if (reportScrollPane.isVisible()) {
            reportToggleButton.setText(Translator.translate("ImportBerichtAusblenden"));
        } else {
            reportToggleButton.setText(Translator.translate("ImportBerichtAnzeigen"));
        }

    }

}
