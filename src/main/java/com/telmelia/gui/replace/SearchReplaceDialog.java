/*
 * Modeless search-and-replace dialog tied to one managed document. Typing three or more
 * characters, pressing Enter, toggling case sensitivity or clicking search builds a TextSearch,
 * fills the shared matches list and mirrors it into the list model through refreshResults. The
 * replace buttons rewrite the chosen entries against lastContext and merge the per-entry actions
 * into one BlockAction, which runs on the document. A document change listener drops matches whose
 * elements were affected. Replacing relies on a prior search, since the replace controls only show
 * once matches is non-empty and only search fills it.
 */
package com.telmelia.gui.replace;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.search.TextSearch;
import com.telmelia.toolkit.ToolWindows;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.annotations.DocPanel;
import com.telmelia.annotations.LabelKey;
import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.search.SearchEntry;
import com.telmelia.gui.list.ResultRenderer;
import com.telmelia.gui.list.SearchResultList;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.gui.CheckBox;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.GridBagHelper;
import com.telmelia.gui.fuzwindow.FuzWindow;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class SearchReplaceDialog extends JDialog
{
    /**
     * Document that is searched and edited; it is also handed to the result list and checked for
     * edit rights.
     */
    private final       ManagedDoc<FuzDocument> doc;
    private final       JTextField                searchField      = new JTextField(5);
    private final       JCheckBox                 caseSensitiveBox = new CheckBox(Translator.translate("GrossKleinschreibungBeachten"));
    
    @LabelKey (key = "Suchen")
    public              JButton                   searchButton     = new JButton();
    
    @LabelKey (key = "ImGanzenProjektSuchen")
    public              JRadioButton              wholeProjectRadio    = new JRadioButton();
    
    @LabelKey (key = "NurInBestimmtenElementenSuchen")
    public              JRadioButton              selectedElementsRadio = new JRadioButton();
    
    private final       JLabel                    statusLabel      = new JLabel(" ");
    /**
     * Raw model holding SearchEntry objects, which getSelectedMatches casts back.
     */
    private final       DefaultListModel          resultModel      = new DefaultListModel();
    private             SearchResultList                resultList;
    @ColonLabelKey (key = "ErsetzenDurch")
    public              JLabel                    replaceLabel         = new JLabel();
    public               JTextField                replaceField         = new JTextField(5);
    @LabelKey (key = "AusgewaehlteErsetzen")
    public              JButton                   replaceSelectedButton = new JButton();
    @LabelKey (key = "AlleErsetzen")
    public              JButton                   replaceAllButton     = new JButton();
    /**
     * Source of truth for the results; resultModel is rebuilt from it on every refresh.
     */
    private final       List<SearchEntry>         matches              = new ArrayList<>();
    
    /**
     * Context of the most recent search, or null before any search; replacement uses its text and
     * case rules, not the current field text.
     */
    private             TextSearch           lastContext      = null;
    
    public SearchReplaceDialog(FuzWindow documentWindow)
    {
        // Modeless, so the document window stays usable while the dialog is open.
        super(documentWindow, ModalityType.MODELESS);
        this.doc = documentWindow.getManagedDoc();
        initComponents();
        addListeners();
    }
    
    private void initComponents()
    {
        DocPanel.applyI18nLabels(this);
        updateTitle();
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        
        resultList = new SearchResultList(doc);
        resultList.setModel(resultModel);
        ResultRenderer r = new ResultRenderer(resultList);
        resultList.setCellRenderer(r);
        // refreshResults sets the height to 35, so this value only holds until the first refresh.
        resultList.setFixedCellHeight(40);
        
        searchButton.setDefaultCapable(true);
        
        GridBagHelper.setupField(searchField);
        JPanel topPanel = new JPanel();
        topPanel.add(searchField);
        topPanel.add(caseSensitiveBox);
        // Grid rows are search field 0, checkbox 1, status 10, list 11, label 12 and replace row
        // 13; only the list row has vertical weight 1, so it takes up all extra height.
        GridBagHelper.addComponent(this, layout, searchField, 0, 0, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, caseSensitiveBox, 0, 1, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(2,15,15,15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, statusLabel,  0, 10, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, new JScrollPane(resultList), 0, 11, 4, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 15, 15, 15), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, replaceLabel, 0, 12, 4, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5,15,0,15), GridBagConstraints.NORTHWEST);
        // The replace field spans columns 0–1 and stretches, while the two buttons sit at columns
        // 2 and 3 with zero horizontal weight.
        GridBagHelper.addComponent(this, layout, replaceField,  0, 13, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0,15,15,10), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, replaceSelectedButton, 2, 13, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0,15,15,10), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, layout, replaceAllButton, 3, 13, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0,0,15,15), GridBagConstraints.NORTHWEST);

        // pack computes preferred sizes, but the explicit 800x500 size then replaces the packed
        // size; the window cannot shrink below 500x400.
        pack();
        setSize(800, 500);
        setMinimumSize(new Dimension(500, 400));
        setResizable(true);
    }
    
    private void addListeners()
    {
        doc.addDocChangeListener(e -> {
            // Removes every entry whose element id the change affects, so the list never offers
            // entries for changed elements.
            matches.removeIf(r -> e.affects(r.getData().getId()));
            refreshResults();
        });
        
        caseSensitiveBox.addActionListener(e -> search());
        
        searchField.addActionListener(e -> search());
        
        searchField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(DocumentEvent e)
            {
                // Any edit clears the old results at once; a query shorter than 3 characters is
                // only searched on Enter or the button.
                matches.clear();
                refreshResults();
                if(searchField.getText().length() >= 3)
                    search();
            }
        });
        
        searchButton.addActionListener(e -> search());
        
        replaceSelectedButton.addActionListener(e -> {
            List toReplace = resultList.getSelectedValuesList();
            // An empty selection does nothing, with no message.
            if(toReplace.isEmpty())
                return;
            replaceMatches(toReplace);
        });
        
        // Passes the live matches list; it is only read during the loop, and the document action
        // runs after the loop ends.
        replaceAllButton.addActionListener(e -> replaceMatches(matches));
    }
    
    private void search()
    {
        // An empty query keeps whatever results are currently shown.
        if(searchField.getText().isEmpty())
            return;
        
        TextSearch context = new TextSearch(doc, searchField.getText(), caseSensitiveBox.isSelected());
        resultList.setFlag(context.caseSensitive);
        // The list gets the query text and case flag, matching what the entries were found with.
        resultList.setText(context.text);
        matches.clear();
        matches.addAll(ToolWindows.create(this, context).entries);
        // Set only after the entries are collected, so lastContext always belongs to the current
        // matches.
        lastContext = context;
        refreshResults();
    }
    
    private void replaceMatches(Collection<SearchEntry> toReplace)
    {
        String withText = replaceField.getText();
        // Blank text, including whitespace-only such as "  ", needs confirmation. showOptionDialog
        // returns the index of the chosen option, so only "Ersetzen" at index 0 (equal to
        // OK_OPTION) continues. Cancel (the default) or closing the dialog (-1) aborts.
        if(withText.trim().isEmpty())
        {
            String[] options = {Translator.translate("Ersetzen"), Translator.translate("Abbrechen")};
            if(JOptionPane.showOptionDialog(this, Translator.translate("WirklichDurchLeerenStringErsetzen"), Translator.translate("SuchenUndErsetzen"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]) != JOptionPane.OK_OPTION)
                return;
        }
        
        int nReplacements = 0;
        String elementName = null;
        BlockAction action = new BlockAction();
        
        // A set, so each distinct lock message is reported once however many entries share it.
        Set<String> unchangeable = new HashSet<>();
        for(SearchEntry m : toReplace)
        {
            // Entries that are not available are skipped and not counted.
            if(!m.isAvailable((FuzDocument) doc.getDocument()))
            {
                unchangeable.add(m.getLockedMessage());
                continue;
            }
            
            String replacedText = replaceInText(getLastContext(), m, withText);
            BlockAction localAction = m.createAction(getLastContext(), replacedText);   // null if nothing was done
            // Only entries that produced an action are counted; elementName ends up as the title
            // of the last one replaced.
            if(localAction != null)
            {
                action.appendActions(localAction.list);
                action.elementsToHighlight.add(m.getData().getId());
                nReplacements++;
                elementName = m.getTitle((Document) doc.getDocument());
            }
        }
        // Nothing runs on the document when no entry changed; otherwise all replacements run as
        // one combined action.
        if(!action.list.isEmpty())
        {
            // Search and replacement texts are cut to 20 characters for the action description.
            String shortSearch = GridBagHelper.shorten(lastContext.text, 20);
            String shortReplace = GridBagHelper.shorten(withText, 20);
            action.description = new ActionDescr("_TextXErsetzenDurchXInXElementenX", new Object[]{shortSearch, shortReplace, nReplacements, elementName});
            doc.execute(action);
        }
            
        // Reports the count, even 0, followed by one line per distinct lock message.
        String msg = Translator.translate("_XErsetzungenDurchgefuehrt", new Object[]{nReplacements}) + "\n" + String.join("\n", unchangeable);
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(SearchReplaceDialog.this, msg, Translator.translate("SuchenUndErsetzen"), JOptionPane.INFORMATION_MESSAGE));
    }
    
    protected String replaceInText(TextSearch lastContext, SearchEntry m, String withText)
    {
        // Works on a copy of the entry's text and returns the new string; the entry itself is not
        // modified here.
        StringBuilder t = new StringBuilder(m.getText());
        int searchTextLength = lastContext.text.length();
        // Replaces from the end so earlier indexes stay valid. Example: text "abcab", search "ab"
        // at [0, 3], replacement "xyz". Index 3 gives "abcxyz", then index 0 gives "xyzcxyz".
        // Going forward would shift index 3 onto the wrong characters.
        for(int i: (List<Integer>) (List) Lists.reverse(lastContext.indexesOf(t.toString())))     // replace from the end so earlier indexes stay valid
            t.replace(i, i + searchTextLength, withText);
        return t.toString();
    }
    
    // ---------------------------------------- Getters --------------------------------------------------------------
    
    public TextSearch getLastContext()
    {
        // Null until the first search with a non-empty query.
        return lastContext;
    }
    
    // ---------------------------------------- Gui Updaters ---------------------------------------------------------
    
    public void refreshResults()
    {
        // The selection is captured before the model is cleared so it can be restored afterwards.
        List<SearchEntry> selected = getSelectedMatches();
        resultList.setFixedCellHeight(35);
        resultModel.clear();
        matches.forEach(resultModel::addElement);
        // Selected entries that are no longer in matches are dropped, then the rest are
        // re-selected by their index in the rebuilt model.
        selected.removeIf(r -> ! matches.contains(r));
        resultList.setSelectedIndices(selected.stream().mapToInt(resultModel::indexOf).toArray());
        statusLabel.setText(Translator.translate("_XElementeGefunden", new Object[]{matches.size()}));
        // The list and all replace controls are hidden while there are no matches.
        resultList.setVisible(!matches.isEmpty());
        replaceSelectedButton.setVisible(!matches.isEmpty());
        replaceAllButton.setVisible(!matches.isEmpty());
        replaceLabel.setVisible(!matches.isEmpty());
        replaceField.setVisible(!matches.isEmpty());
        replaceSelectedButton.setEnabled(RightsCtrl.canEditDocument(doc));
        replaceAllButton.setEnabled(RightsCtrl.canEditDocument(doc));
        updateButtons();
    }
    
    private List<SearchEntry> getSelectedMatches()
    {
        // The model is raw, so each selected element is cast back to SearchEntry.
        return Arrays.stream(resultList.getSelectedIndices()).mapToObj(i -> (SearchEntry) resultModel.get(i)).collect(Collectors.toList());
    }
    
    public void updateTitle()
    {
        setTitle(Translator.translate("SuchenUndErsetzen"));
    }
    
    public void updateButtons()
    {
        // The replace buttons are enabled only when RightsCtrl allows editing this document; their
        // visibility is set separately in refreshResults.
        replaceSelectedButton.setEnabled(RightsCtrl.canEditDocument(doc));
        replaceAllButton.setEnabled(RightsCtrl.canEditDocument(doc));
    }
    
    public ManagedDoc<FuzDocument> getDoc()
    {
        return doc;
    }
    
    public void focusSearchField()
    {
        searchField.requestFocus();
        // Selects the existing query so typing overwrites it.
        searchField.selectAll();
    }
}
