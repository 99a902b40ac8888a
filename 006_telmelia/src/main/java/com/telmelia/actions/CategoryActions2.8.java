package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.filmobjects.managedlg.ManagePanel;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.CollectionOps;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DataDocument;
import com.selrenix.tools.CollectionTools;
import java.awt.Component;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import javax.swing.SwingUtilities;

public class CategoryActions2 {

    private static void replaceFilmObjects(ManagedDoc<FuzDocument> discard, Category c, Collection<FilmObject> del, FilmObject repl) {
        // The replacement must not be in the deletion set, or it would be removed and its
        // references lost. Breaking this rule throws IllegalArgumentException.
        if (del.contains(repl)) {
            throw new IllegalArgumentException("Cannot delete item what should be used for replace!");            
        }
        // Both the deleted objects and the replacement must belong to category c, or
        // IllegalArgumentException is thrown.
        if (!c.getFilmObjectsOnly().containsAll(del) || !c.getFilmObjectsOnly().contains(repl)) {
            throw new IllegalArgumentException("All filmobjects must be in the same category!");            
        }
        // All edits go into copies held by this ChangeSet. The document changes only when the
        // BlockAction is passed to setChanged.
        ChangeSet copy = new ChangeSet();
        for(Data data: discard.getDoc().getAllObjects().values()) {
            if (data instanceof FilmObjectStrip) {
                FilmObjectStrip filmObjectStrip = (FilmObjectStrip)data;                
                if(CollectionTools.containsAny(filmObjectStrip.filmobjects, del)) {
                    FilmObjectStrip copyFof = (FilmObjectStrip)copy.getCopy(filmObjectStrip);
                    CollectionOps.removeAll(copyFof.filmobjects, del);
                    // This keeps the replacement from appearing twice in a strip that already
                    // listed it.
                    if (!CollectionOps.containsId(copyFof.filmobjects, repl.getId())) {
                        copyFof.filmobjects.add(repl);
                    }
                }
                // move the counts of the removed objects over to the replacement
                for(FilmObject dismount : del) {
                    // The count is read from the original strip but written into the copy, so
                    // counts from several removed objects add up on the replacement. For example,
                    // A=2 and B=3 with a replacement count of 1 give 6.
                    if(!filmObjectStrip.filmObjectCount.containsKey(dismount)) continue;
                    FilmObjectStrip filmCount = (FilmObjectStrip)copy.getCopy(filmObjectStrip);
                    int amountToMove = filmObjectStrip.filmObjectCount.get(dismount);
                    // A zero or negative count is not carried over, but the key of the removed
                    // object is still dropped below.
                    if(amountToMove > 0) {
                        int destCount = 0;
                        if(CollectionOps.containsKey(filmCount.filmObjectCount, repl)) {
                            destCount = (Integer) CollectionOps.getValue(filmCount.filmObjectCount, repl);
                        }
                        CollectionOps.put(filmCount.filmObjectCount, repl, destCount+amountToMove);    
                    }
                    CollectionOps.remove(filmCount.filmObjectCount, dismount);
                }
            } else if(data instanceof Filter) {
                Filter filter = (Filter)data;
                // Only filters whose value is a HashSet are cleaned. Filters with other value
                // types are left unchanged.
                if(filter.value instanceof HashSet<?>) {
                    if(CollectionTools.containsAny((HashSet<?>)filter.value, del)) {
                        CollectionOps.removeAll(((HashSet<?>)((Filter)copy.getCopy(filter)).value), del);                        
                    }
                }
                
            }
        }
        for(Link n : discard.getDoc().content.linkManager.links) {
            // Links anchored on a removed object are re-anchored on the replacement instead of
            // being left dangling.
            if (del.contains(n.anchor)) {
                ((Link)copy.getCopy(n)).anchor = repl;
            }
            if (CollectionOps.containsAny(n.elements, del)) {
                Link copyLink = (Link)copy.getCopy(n);
                CollectionOps.removeAll(copyLink.elements, del);
                CollectionOps.add(copyLink.elements, repl);
            }
        }
        if(CollectionTools.containsAny(c.items, del)) {
            CollectionOps.removeAll(((Category)copy.getCopy(c)).items, del);
        }
        for(Folder f : c.getFoldersOnly()) {
            if(CollectionTools.containsAny(f.fos, del)) {
                CollectionOps.removeAll(((Folder)copy.getCopy(f)).fos, del);
            }
        }
        copy.clear(del);
        
        ActionDescr sa = new ActionDescr("_XFilmobjekteXDurchXErsetzen", new Object[]{del.size(), listNames(del,100), getName(repl)});
        ColumnActions.runAction(sa, discard, CategoryColumns.getCategoryColumn((DataDocument) discard.getDoc(), c));
        BlockAction action = new BlockAction(sa, copy);
        action.setTargets(new Data[]{repl});
        discard.setChanged(action);        
    }

    public static void deleteFromCategory(ManagePanel dlg_) {
	List<Integer> indices = dlg_.itemTable.selection.getSelectedIndices();
	// With nothing selected, no confirmation dialog is shown.
	if(indices.isEmpty()) {
	    return;
	}
	// confirm deletion
	ManagedDoc<FuzDocument> dis = dlg_.getManagedDoc();
	CategoryColumn catCol = CategoryColumns.findCategoryColumn(dis, dlg_.getCategory());
	if (!ColumnActions.confirmDelete(dis, catCol, dlg_)) {
	    return;
	}
	CollectionTools.fill(indices, -1);                
	deleteItems(SwingUtilities.getWindowAncestor(dlg_), dlg_.getManagedDoc(), dlg_.getCategory(), indices,false);        
    }

    public static List<CategoryItem> getSelectedItems(ManagePanel dlg_) {
        List<Integer> si = dlg_.itemTable.selection.getSelectedIndices();
        List<CategoryItem> ret = new LinkedList<>();
	for(int idx : si) {
	    // When the table has an offset row, view indices are one higher than list indices.
	    ret.add(dlg_.getCategory().getFromCachedList(idx - (dlg_.itemTable.isOffset() ? 1 : 0)));
	}
	return ret;
    }

    public static void removeFilmObjects(Component comp, ManagedDoc<FuzDocument> discard, Collection<FilmObjectStrip> fos, Collection<FilmObject> del, CategoryColumn catCol) {
        ChangeSet copy = new ChangeSet();
        // Confirmation comes first, so cancelling leaves the document untouched.
        if(!ColumnActions.confirmDelete(discard, catCol, comp)) return;
        // checkItems receives a separate set, and the action description counts and names this set
        // rather than del.
        Set<FilmObject> workingFO = new HashSet<>(del);
        // If the check fails, nothing has been recorded and the document stays unchanged.
        if (!StripChecks.checkItems(comp, copy, discard.getDoc(), fos, del, false, workingFO)) {
            return;
        }
        for(FilmObjectStrip fof : fos) {
            FilmObjectStrip fofWork = (FilmObjectStrip)copy.getCopy(fof);
            CollectionOps.removeAll(fofWork.filmobjects, del);
            CollectionOps.removeKeys(fofWork.filmObjectCount, del);
        }
        ActionDescr sa = null;
        Collection<Scene> sceneStrips = Lists.newArrayList(Iterables.filter(fos, Scene.class));
        Collection<Comment> commentStrips = Lists.newArrayList(Iterables.filter(fos, Comment.class));
        // The description depends on the mix of strips: scenes only, comment lines only (using the
        // first strip's title), or both.
        if(commentStrips.isEmpty()) {
            sa = new ActionDescr("_XFilmobjekteXAusXBilderXEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), fos.size(), StripNames.getNames(discard, fos, 100, true)});
        } else if(sceneStrips.isEmpty()) {
            sa = new ActionDescr("_XFilmobjekteXAusXKommentarzeilenXEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), fos.size(), ((Comment) fos.iterator().next()).title});
        } else {
            sa = new ActionDescr("_XFilmobjekteXAusXBildernXUndXKommentarzeilenEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), sceneStrips.size(), 
                StripNames.getNames(discard, sceneStrips, 100, true), commentStrips.size()});
        }
        ColumnActions.runAction(sa, discard, catCol);
        BlockAction action = BlockAction.create(copy.getChanges(), sa);
        action.setItems(fos);
        action.setTargets(new Data[]{catCol});
        discard.setChanged(action);
    }

    /**
     * Group 1 captures the leading digits, for example "12b" gives "12". Strings without a leading
     * digit do not match.
     */
    static Pattern leadingNumber = Pattern.compile("^([0-9]+).*?$");
}
