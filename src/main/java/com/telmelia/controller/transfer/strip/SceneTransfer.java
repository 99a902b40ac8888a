package com.telmelia.controller.transfer.strip;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;

import java.util.Map;

import org.junit.Assert;

/**
 * Adds text, enum and tag columns on top of the countable and category handling of StripTransfer.
 */
public class SceneTransfer extends StripTransfer
{
    Scene fromScene;
    Scene toScene;

    public SceneTransfer( ObjectCopier serializer, Scene fromScene, Scene toScene, ManagedDoc<FuzDocument> destDoc, Multimap<CategoryColumn, String> categoriesAndTheirFilmObjectIDsInDestDoc, Map<String, String> filmObjectIDMap )
    {
        super( serializer, fromScene, toScene, destDoc, categoriesAndTheirFilmObjectIDsInDestDoc, filmObjectIDMap );
        this.fromScene = fromScene;
        this.toScene = toScene;
    }

    private Scene getDestScene()
    {
        return (Scene)getDestStrip();
    }

    /** Copy the contents of the "from" column into the "to" column. */
    @Override
    public void transferColumn( MainTableColumn srcColumn, MainTableColumn destColumn )
    {
        // Same concrete class on both sides, so each cast below matches its instanceof check.
        Assert.assertTrue( srcColumn.getClass() == destColumn.getClass() );

        if( srcColumn instanceof MainTableTextColumn ) {
            transferTextColumn( (MainTableTextColumn)srcColumn,
                    (MainTableTextColumn)destColumn );
            return;
        }

        if( srcColumn instanceof EnumColumn ) {
            transferEnumColumn( (EnumColumn)srcColumn, (EnumColumn)destColumn );
            return;
        }

        if( srcColumn instanceof TagColumn ) {
            transferTagColumn( (TagColumn)srcColumn, (TagColumn)destColumn );
            return;
        }

        // Any other column type goes to the countable and category handling of the base class.
        super.transferColumn( srcColumn, destColumn );
    }

    /** Transfer a simple text column. May be called to copy only the value from one
     * string column in column list A to another column of List B. Columns themselves are not
     * created by this! */
    private void transferTextColumn( MainTableTextColumn srcColumn, MainTableTextColumn destColumn )
    {
        String origValue = fromScene.textCols.getOrDefault( srcColumn, null );
        String destValue = CollectionUtils2.getValue( toScene.textCols, destColumn );

        // Null and "" compare as equal. An empty source value removes the destination key instead
        // of storing "".
        if( !Strings.nullToEmpty( origValue ).equals( Strings.nullToEmpty( destValue ) ) ) {
            if( Strings.isNullOrEmpty( origValue ) )
                CollectionUtils2.removeKey( getDestScene().textCols, destColumn );
            else
                CollectionUtils2.putValue( getDestScene().textCols, destColumn, origValue );
        }
    }

    /** Transfer a simple enum column. May be called to copy only the value from one
     * enum column in column list A to another column of List B. Columns themselves are not
     * created by this! */
    private void transferEnumColumn( EnumColumn srcColumn, EnumColumn destColumn )
    {
        // -1 means "no value" on both sides, so a missing key and -1 compare equal. A source of -1
        // removes the destination key.
        int origValue = fromScene.enumColumns.getOrDefault( srcColumn, -1 );
        Object destValueObj = CollectionUtils2.getValue( toScene.enumColumns, destColumn );
        int destValue = destValueObj == null ? -1 : (int)destValueObj;

        if( origValue != destValue ) {
            if( origValue == -1 )
                CollectionUtils2.removeKey( getDestScene().enumColumns, destColumn );
            else
                CollectionUtils2.putValue( getDestScene().enumColumns, destColumn, origValue );
        }
    }

    private void transferTagColumn( TagColumn srcColumn, TagColumn destColumn )
    {
        boolean origValue = fromScene.tags.contains( srcColumn );
        boolean destValue = CollectionUtils2.containsItem( toScene.tags, destColumn );

        // The tag's presence in the destination always mirrors the source: absent removes it,
        // present adds it, and both go through getDestScene().
        if( !origValue )
            CollectionUtils2.removeItem( getDestScene().tags, destColumn );
        else
            CollectionUtils2.addItem( getDestScene().tags, destColumn );
    }
}
