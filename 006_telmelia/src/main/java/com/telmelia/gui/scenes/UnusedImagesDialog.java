/*
 * Shows a non-modal dialog with a grid of a document's images, fed by a SceneList that reads the
 * document and can hide cancelled entries. The constructor builds the grid, binds it to the scene
 * list and loads it once, then registers the dialog as a change listener on the document. Each
 * document change or checkbox toggle reapplies the hide setting, reloads the scenes and refreshes
 * the grid images. The listener is removed when the close button hides the dialog or when the
 * dialog is disposed.
 */
package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.widgets.InfoLabel;
import com.selrenix.tools.LayoutUtil;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UnusedImagesDialog extends JDialog implements DocChangeListener
{
    private JButton closeButton = new JButton();
    private ManagedDoc<FuzDocument> document;

    private GridBagLayout layout = new GridBagLayout();

    public JLabel headerLabel = new JLabel();
    public JLabel secondaryLabel = new InfoLabel();
    ImageGridPanel imageGrid;
    SceneList sceneList;
    private JCheckBox showCheckBox = new JCheckBox();
    private List<Scene> scenes = new ArrayList<Scene>();

    public UnusedImagesDialog( DocumentWindow parent )
    {
        // The false flag makes the dialog non-modal, so the document window stays usable while its
        // edits arrive through docChanged.
        super( parent, false );
        // The document must be set before initLayout and initListeners, because the SceneList is
        // built with it and the listener is registered on it.
        document = parent.getDocument();

        initLayout();
        initListeners();
        com.selrenix.tools.windows.WindowSupport.install( this, true );
        initTexts();
        pack();
        // pack lays out the components first, then the size is fixed at 700 by 500 regardless of
        // their preferred size.
        setSize( 700, 500 );
    }

    private void initLayout()
    {
        this.setLayout( layout );

        setDefaultCloseOperation( DISPOSE_ON_CLOSE );

        // A selected checkbox means cancelled scenes are hidden, so the first load already hides
        // them.
        showCheckBox.setSelected( true );

        imageGrid = new ImageGridPanel();

        sceneList = new SceneList( imageGrid, document );
        sceneList.setHideCancelled( showCheckBox.isSelected() );

        // The grid's source is set before refreshScenes() so that the first load has a grid to fill.
        imageGrid.setSource( (com.selrenix.view.model.ItemSource) sceneList, (com.selrenix.view.grid.render.CellRenderer) new com.selrenix.view.grid.render.DefaultCellRenderer() );

        sceneList.refreshScenes();

        final ImageMouseHandler mouseHandler = new ImageMouseHandler( imageGrid );
        imageGrid.addMouseListener( mouseHandler );
        imageGrid.addMouseMotionListener( mouseHandler );

        imageGrid.selectionConfig.configure( com.selrenix.view.grid.selection.SelectionConfig.Mode.SINGLE, com.selrenix.view.grid.selection.SelectionConfig.Behavior.DRAG );
        imageGrid.getDisplayOptions().setEnabled( true );

        LayoutUtil.addComponent( this, layout, headerLabel, 0, 0, 1, 1, 1.0, 0.0, 2, new Insets( 25, 25, 5, 25 ), 18 );
        LayoutUtil.addComponent( this, layout, secondaryLabel, 0, 1, 1, 1, 1.0, 0.0, 2, new Insets( 5, 25, 5, 25 ), 18 );

        // image grid in the center, its side component on the right
        JPanel imagePanel = new JPanel( new BorderLayout( 0, 0 ) );
        imagePanel.add( imageGrid, "Center" );
        imagePanel.add( imageGrid.getSideComponent(), "East" );
        LayoutUtil.addComponent( this, layout, imagePanel, 0, 2, 1, 1, 1.0, 1.0, 1, new Insets( 10, 25, 10, 25 ), 18 );
        LayoutUtil.addComponent( this, layout, showCheckBox, 0, 3, 1, 1, 1.0, 0.0, 2, new Insets( 0, 25, 10, 25 ), 18 );
        LayoutUtil.addComponent( this, layout, closeButton, 0, 4, 1, 1, 0.0, 0.0, 0, new Insets( 10, 25, 25, 25 ), 14 );

    }

    private void initListeners()
    {
        document.addDocChangeListener( this );
        closeButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                // The close button only hides the dialog and does not call dispose, so the
                // listener is removed here; the window-close path removes it in dispose() instead.
                document.removeDocChangeListener( UnusedImagesDialog.this );
                setVisible( false );
            }
        } );
        showCheckBox.addActionListener( action->
        {
            // The flag is set before refreshScenes so the reload uses it, and updateImages runs
            // last so the grid redraws from the new list.
            sceneList.setHideCancelled( showCheckBox.isSelected() );
            sceneList.refreshScenes();
            imageGrid.updateImages();
        } );
    }

    /**
     * Public so the texts can be reapplied; both header labels get a colon appended to the
     * looked-up text.
     */
    public void initTexts()
    {
        setTitle( com.selrenix.rest.texts.Texts.get( "NichtVerwendeteBilder" ) );
        headerLabel.setText( com.selrenix.rest.texts.Texts.get( "FolgendeBilderSindNichtVerwendet1" ) + ":" );
        secondaryLabel.setText( com.selrenix.rest.texts.Texts.get( "FolgendeBilderSindNichtVerwendet2" ) + ":" );
        showCheckBox.setText( com.selrenix.rest.texts.Texts.get( "GestricheneBilderAusblenden" ) );
        closeButton.setText( com.selrenix.rest.texts.Texts.get( "Schliessen" ) );
    }

    @Override
    public void dispose()
    {
        // Unregistering before super.dispose stops the document from calling docChanged on a
        // disposed dialog.
        document.removeDocChangeListener( this );
        super.dispose();
    }

    @Override
    public void docChanged( DocChangeEvent e )
    {
        // The checkbox state is read again on every change, so document edits reload with whatever
        // hide setting is current.
        sceneList.setHideCancelled( showCheckBox.isSelected() );
        sceneList.refreshScenes();
        imageGrid.updateImages();
    }
}
