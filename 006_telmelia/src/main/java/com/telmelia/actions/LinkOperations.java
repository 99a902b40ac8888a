package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.linkdialog.LinkManagerDialog;
import com.telmelia.gui.linkdialog.LinkSelectionWish;
import com.telmelia.locks.DocumentLocks;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.selrenix.ui.swing.dialogs.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.TextUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Operations related to {@link Link}s and the {@link LinkManager}.
 */
public class LinkOperations {
  
  public static void showLinkDialog(DocumentWindow documentWindow, Collection<Link> selectedLinks) {
    // The dialog is built once per window and reused; later calls only rerun initComponents so it
    // shows current data, and it is centred only on first creation so a moved dialog keeps its
    // place.
    if (documentWindow.linkDialog == null) {
      documentWindow.linkDialog = new LinkManagerDialog(documentWindow);
      documentWindow.linkDialog.initComponents();
      documentWindow.linkDialog.setLocationRelativeTo(null);
    } else {
      documentWindow.linkDialog.initComponents();
    }
    // Only the first link of the selection is shown; with an empty selection the dialog keeps
    // whatever link it already had.
    if (!selectedLinks.isEmpty()) {
      documentWindow.linkDialog.setLink(selectedLinks.iterator().next());
    }
    documentWindow.linkDialog.setVisible(true);
    documentWindow.linkDialog.toFront();
  }
  
  /** Returns true if every scene and comment containing the link's anchor also contains all of its elements. */
  public static boolean isLinkConsistent(FuzDocument doc, Link link) {
    if (link == null) {
      throw new IllegalArgumentException("Link must not be null!");
    }
    // Without an anchor or without elements there is nothing a strip could be missing, so the link
    // counts as consistent.
    if(link.anchor == null) {
      return true;
    }
    if (link.elements.isEmpty()) {
      return true;
    }

    // check the scenes
    for (Scene s : doc.content.scenesList.scenes) {
      // Strips that don't contain the anchor never make the link inconsistent, whatever else they
      // hold.
      if (s.filmobjects.contains(link.anchor) && !s.filmobjects.containsAll(link.elements)) {
        return false;
      }
    }

    // check the comments
    Iterator<NormalBoard> normalBoards = Iterables.filter(doc.content.boards, NormalBoard.class).iterator();
    while (normalBoards.hasNext()) {
      NormalBoard nb = normalBoards.next();
      for (UnitBoard ub : nb.unitBoards) {
        for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
          if (c.filmobjects.contains(link.anchor) && !c.filmobjects.containsAll(link.elements)) {
            return false;
          }
        }
      }
    }

    // all fine
    return true;
  }

  /** Asks the user which scenes and comments containing the link's anchor get the link's missing elements, then adds them. */
  public static void fixLinks(Component cmp, ManagedDoc<FuzDocument> mDoc, Link link) {
    FuzDocument doc = mDoc.getDoc();
    if (link == null) {
      throw new IllegalArgumentException("Link must not be null!");
    }
    if(link.anchor == null) {
      return;
    }
    if (link.elements.isEmpty()) {
      return;
    }

    // find incomplete elements in scenes and comments
    List<FilmObjectStrip> tagCandidates = new ArrayList<>();
    // search in scenes
    for (Scene s : doc.content.scenesList.scenes) {
      if (s.filmobjects.contains(link.anchor) && !s.filmobjects.containsAll(link.elements)) {
        tagCandidates.add(s);
      }
    }
    // and search in comments
    Iterator<NormalBoard> normalBoards = Iterables.filter(doc.content.boards, NormalBoard.class).iterator();
    while (normalBoards.hasNext()) {
      NormalBoard nb = normalBoards.next();
      for (UnitBoard ub : nb.unitBoards) {
        for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
          if (c.filmobjects.contains(link.anchor) && !c.filmobjects.containsAll(link.elements)) {
            tagCandidates.add(c);
          }
        }
      }
    }
    
    // comments in boards the user can't edit are left out; ask whether to continue
    {
      // Despite its name, this set collects boards the current user cannot edit; their comments
      // are dropped from the candidates and the boards are named in the warning.
      Set<NormalBoard> affectedBoardsOfCurrentUser = new HashSet<>();
      // search in comments
      normalBoards = Iterables.filter(doc.content.boards, NormalBoard.class).iterator();
      while (normalBoards.hasNext()) {
        NormalBoard nb = normalBoards.next();
        for (UnitBoard ub : nb.unitBoards) {
          for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
            if (c.filmobjects.contains(link.anchor) && !c.filmobjects.containsAll(link.elements)) {
              if (!DocumentEditor.canEditBoard(doc, nb)) {
                affectedBoardsOfCurrentUser.add(nb);
                tagCandidates.remove(c);
              }
            }
          }
        }
      }
      if (!affectedBoardsOfCurrentUser.isEmpty()) {
        // found comments of these boards
        String list = Joiner.on(", ").join(affectedBoardsOfCurrentUser);
        // Board names are joined by their toString and cut to 80 characters so a long list doesn't
        // blow up the dialog.
        String abbrList = TextUtils.abbreviate(list, 80);
        String[] buttons = { Messages.getString("Abbrechen"), Messages.getString("Fortfahren") };
        int choice = Dialogs.showOptionDialog(cmp, MessageFormat.format(Messages.getString("_LinksInBoardsXNichtKorrigierbareOhneSchreibrechte"), abbrList),
            Messages.getString("LinkManager"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[1]);
        // Only index 1 ("Fortfahren") continues; cancel and closing the dialog both end here with
        // no change.
        if (choice != 1) {
          return;
        }
      }
    }

    // create the strip selection sets, splitting up the insert tasks per scene or comment
    List<StripSelection> stripSelections = new ArrayList<>();
    for (FilmObjectStrip strip : tagCandidates) {
      // other objects in this scene to tag
      Set<FilmObject> toTag = new HashSet<>(link.elements);
      toTag.removeAll(strip.filmobjects);
      StripSelection stripSelection = new StripSelection(strip, toTag);
      
      // filter for non-writable columns and remember them
      for (FilmObject object : toTag) {
        // column of the object's category
        CategoryColumn col = ColumnFactory.columnFor((CategoryItem) object, (DocumentData) doc);
        // Any unwritable column disables the whole strip's checkbox below, so a strip is updated
        // completely or not at all.
        if (!DocumentEditor.canWriteColumn(mDoc, col)) {
          stripSelection.columns.add(col);
        }
      }
      stripSelections.add(stripSelection);
    }
    // dialog
    JPanel selection = new JPanel();
    selection.setLayout(new BoxLayout(selection, BoxLayout.Y_AXIS));
    for (StripSelection ss : stripSelections) {
      JCheckBox box = new JCheckBox();
      // Strips the user may fully write start checked; the others are shown but can't be chosen.
      box.setSelected(ss.columns.isEmpty());
      box.setEnabled(ss.columns.isEmpty());
      String stripTitle;
      if (ss.strip instanceof Scene) {
        Scene s = (Scene) ss.strip;
        stripTitle = StripLabels.label(s, true, true, false, true, false, doc);
      } else {
        Comment c = (Comment) ss.strip;
        stripTitle = c.title;
      }
      // object count, abbreviated objects, strip type, strip title
      box.setText(MessageFormat.format(Messages.getString("_LinkManagerXXEinfuegenInXX"),
          ss.objects.size(),
          ColumnFactory.abbreviate(ss.objects, 60),
          ss.strip instanceof Scene ? Messages.getString("Bild") : Messages.getString("Kommentarzeile"),
          stripTitle));
      selection.add(box);
    }
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    panel.add(new JLabel(Messages.getString("LinksHierKorrigierenMeldung")), BorderLayout.NORTH);
    // A fixed preferred size keeps the dialog usable when many strips are listed; the list
    // scrolls.
    JScrollPane comp = new JScrollPane(selection);
    comp.setPreferredSize(new Dimension(600, 200));
    panel.add(comp, BorderLayout.CENTER);
    
    
    String[] options = {Messages.getString("Abbrechen"), Messages.getString("LinkAktualisieren")};
    // Index 1 is "LinkAktualisieren"; anything else, including closing the dialog, ends here
    // without changes.
    if (Dialogs.showOptionDialog(cmp, panel, Messages.getString("LinkAktualisieren"),
        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]) != 1) {
      return;
    }

    // action
    List<Scene> scenes = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    SerializationContext descriptionContext = new SerializationContext();
    for (int i = 0; i < stripSelections.size(); i++) {
      // Component i is taken as the checkbox of stripSelections[i], so the selection panel must
      // hold exactly these checkboxes in this order.
      JCheckBox comp2 = (JCheckBox) selection.getComponent(i);
      if (!comp2.isSelected()) {
        // skip unselected component
        continue;
      }
      
      StripSelection stripSelection = stripSelections.get(i);
      // Changes go to the context's copy of the strip so they become part of the action; the
      // original strip is what gets recorded as affected below.
      FilmObjectStrip strip = descriptionContext.resolve(stripSelection.strip);
      // add the link's objects to the strip
      for (FilmObject toTag : stripSelection.objects) {
        CategoryColumn column = ColumnFactory.columnFor((CategoryItem) toTag, (DocumentData) doc);
        // A single-select category may hold only one object per strip, so that category's present
        // objects are removed before inserting.
        if (column.singleSelect) {
          // remove any objects of this single-select category
          ListUtils.removeAllFrom(strip.filmobjects, column.cat.getFilmObjectsOnly());
        }
        strip.filmobjects.add(toTag);
      }
      if (stripSelection.strip instanceof Scene) {
        scenes.add((Scene) stripSelection.strip);
      } else {
        comments.add((Comment) stripSelection.strip);
      }
    }
    
    // create action description
    ActionDescr description;
    // With nothing checked both lists are empty and the scene message is used with a count of 0.
    if (comments.isEmpty()) {
      // scene
      description = new ActionDescr("LinkXAktualisiertInXBildernX",
          new Object[]{link.toString(), scenes.size(), StripLabels.label(mDoc, scenes, true)});
    } else {
      if (scenes.isEmpty()) {
        // comment
        description = new ActionDescr("LinkXAktualisiertInXKommentarzeilenX",
                new Object[]{link.toString(), comments.size(), comments.iterator().next().title});
      } else {
        // scene && comment
        description = new ActionDescr("LinkXAktualisiertInXBildernXUndXKommentarzeilenX",
            new Object[]{link.toString(), scenes.size(), StripLabels.label(mDoc, scenes, true), comments.size(), comments.iterator().next().title});
      }
    }
    // now apply the action
    Set<FilmObject> toEdit = new HashSet<>(link.elements);
    if(link.anchor != null) {
      toEdit.add(link.anchor);
    }
    Set<CategoryColumn> cols = toEdit.stream().map(o -> ColumnFactory.columnFor(o, mDoc)).collect(Collectors.toSet());
    BlockAction action = new BlockAction(description, descriptionContext);
    // applyAction gets the description and the touched columns before the action is executed.
    DocumentEditor.applyAction(action.description, mDoc, cols);
    action.addAffectedStrips(scenes);
    action.addAffectedStrips(comments);
    mDoc.execute(action);
  }

  /** Adds a new {@link Link} to the document's link manager. */
  public static void createLink(ManagedDoc<FuzDocument> mDoc) {
    // Users without edit rights get no link and no message.
    if (!DocumentEditor.canEdit(mDoc)) {
      return;
    }
    SerializationContext context = new SerializationContext();
    Link l = new Link();
    // The new link is tracked by the context and added to the context's link manager, so creating
    // it is part of the action.
    context.track(l);
    context.resolve(mDoc.getDoc().content.linkManager).links.add(l);
    BlockAction action = new BlockAction(new ActionDescr("NeuenLinkErstellen"), context);
    // After execution the selection wish points at the new link by id.
    action.selectionWish = new LinkSelectionWish();
    action.selectionWish.linkIds.add(l.getId());
    action.setData(new Data[]{l});
    mDoc.execute(action);
  }

  /** Deletes the given link from the document. */
  public static void deleteLink(ManagedDoc<FuzDocument> mDoc, Link link) {
    // Misuse is reported before the permission check, so a bad argument throws even for a user who
    // can't edit.
    if (link == null) {
      throw new IllegalArgumentException("Link must not be null!");
    }
    if (!mDoc.getDoc().content.linkManager.links.contains(link)) {
      throw new IllegalArgumentException("Link was not found in linkmanager!");
    }
    if (!DocumentEditor.canEdit(mDoc)) {
      return;
    }
    SerializationContext context = new SerializationContext();
    // The existing link is registered with the context and removed by id from the context's link
    // list.
    context.register(link);
    ListUtils.removeById(context.resolve(mDoc.getDoc().content.linkManager).links, link.getId());
    BlockAction action = new BlockAction(new ActionDescr("LinkXLoeschen", new Object[]{link.toString()}), context);
    // A link without anchor passes no column to applyAction.
    if (link.anchor != null) {
      DocumentEditor.applyAction(action.description, mDoc, ColumnFactory.columnFor((CategoryItem) link.anchor, (DocumentData) mDoc.getDoc()));
    }
    mDoc.execute(action);
  }


  /** Helper class for collecting objects to insert into a strip. */
  static class StripSelection {
    FilmObjectStrip strip;
    Set<FilmObject> objects;
    /** Will save all necessary columns which the user lacks permission to tag. */
    Set<CategoryColumn> columns = new HashSet<>();
    public StripSelection(FilmObjectStrip strip, Set<FilmObject> toTag) {
      this.strip = strip;
      this.objects = toTag;
    }
  }
  
  /**
   * Adds the missing elements of the links anchored at the selected {@link FilmObject}s
   * to the selected strips, or removes the linked elements from them.
   * 
   * Changes are made on the given context. Where the user lacks permissions,
   * opens a dialog asking whether to continue.
   * 
   * @param cmp window for dialogs.
   * @param context a caller-provided context for undoing group operations.
   * @param doc the document in focus.
   * @param selectedStrips collection of selected {@link FilmObjectStrip}s to adjust the tagging for.
   * @param selectedFoffs collection of selected {@link FilmObject}s which indicate which links to adjust.
   * @param addingMode adding mode adds missing elements. otherwise, present elements will be removed.
   * @param readOnlyUsedFoffs collects the {@link FilmObject}s which were added or removed.
   * @return false if the user cancels a missing-permission warning, true otherwise.
   */
  public static boolean adjustLinks(Component cmp, SerializationContext context, FuzDocument doc,
      Collection<FilmObjectStrip> selectedStrips,
      Collection<FilmObject> selectedFoffs,
      boolean addingMode,
      Collection<FilmObject> readOnlyUsedFoffs) {
    
    // abort if the document of the strips is locked.
    if (DocumentLocks.forDocument(doc).isLocked()) {
      // A locked document changes nothing and still returns true, as no warning was cancelled.
      return true;
    }
    
    
    
    
    // ask whether the linked elements should be removed as well.
    // find all linked elements of selected foffs
    if (!addingMode) {
      // Removal mode first collects elements present in a selected strip that also holds a
      // selected anchor, to ask once before removing.
      Set<FilmObject> removed = new HashSet<>();
      for (Link link : doc.content.linkManager.links) {
        if (selectedFoffs.contains(link.anchor)) {
          for (FilmObjectStrip strip : selectedStrips) {
            if (strip.filmobjects.contains(link.anchor)) {
              removed.addAll(CollectionUtils.intersection(strip.filmobjects, link.elements));
            }
          }
        }
      }
      // remove those which are not visible for the current user
      removed.removeIf(f -> {
        CategoryColumn col = ColumnFactory.columnFor((CategoryItem) f, (DocumentData) doc);
        return !col.itemVisibleForCurrentUser(doc);
      });
      if (!removed.isEmpty()) {
        String text = ColumnFactory.abbreviate(removed, 100);
        String[] options = { Messages.getString("NichtLoeschen"), Messages.getString("EbenfallsLoeschen") };
        int doRemove = Dialogs.showOptionDialog(cmp,
            MessageFormat.format(Messages.getString("_VerlinkteElementeXLoeschenFrage"), text),
            Messages.getString("LinkManager"), 
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        // Only "EbenfallsLoeschen" goes on; declining or closing returns true with nothing
        // removed.
        if (doRemove != 1) {
          return true;
        }
      }
    }


    
    
    // for each strip
    for (FilmObjectStrip strip : selectedStrips) {
      // all links anchored at a selected foff
      for (Link link : doc.content.linkManager.links) {
        if (selectedFoffs.contains(link.anchor)) {
          
          // search for elements which are either missing in the strip
          // or which have to be removed.
          boolean needsAdjust = addingMode ?
              // either we need to add them
              !strip.filmobjects.containsAll(link.elements)
              :
              // or we remove non-anchor links which are currently present in this strip.
              CollectionUtils.containsAny(strip.filmobjects, link.elements);
          
          if (needsAdjust) {
            // change the strip in the context
            FilmObjectStrip contextStrip = context.resolve(strip);
            if (addingMode) {
              // add missing elements to the strip
              for (FilmObject fo : link.elements) {
                // Presence is checked by id against the context's copy of the strip, not against
                // the original strip tested above.
                if (!ListUtils.containsId(contextStrip.filmobjects, fo.getId())) {
                  
                  // only add if the user has the required permissions
                  CategoryColumn col = ColumnLookup.find(doc, ColumnFactory.columnFor(fo, doc));
                  // Columns the user can't write are skipped without asking.
                  if (!DocumentEditor.canWriteColumn(doc, col)) {
                    // ignore - we can't tag that elements for this strip
                    continue;
                  }
                  // Writable but not modifiable columns prompt; index 1 skips just this element,
                  // anything else aborts.
                  if (!DocumentEditor.canModifyColumn(doc, col)) {
                    // missing permission: ask whether to go on without this element
                    String[] options = { Messages.getString("Abbrechen"), Messages.getString("NichtEinsetzen") };
                    int shouldAdd = Dialogs.showOptionDialog(cmp,
                        MessageFormat.format(Messages.getString("_LinkManagerWillElementXOhneSchreibrechteFuerKategorieXHinzufuegen"),
                            ColumnFactory.label(fo), col.getName()),
                        Messages.getString("KeineSchreibrechteFuerDieseAktion"), 
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, options, options[1]);
                    if (shouldAdd != 1) {
                      // Changes made earlier in this call remain in the context when false is
                      // returned.
                      return false;
                    }
                    // if the user decides to continue, we just forget about this individual element
                    continue;
                  }
                  // Every element actually added is reported back through readOnlyUsedFoffs.
                  readOnlyUsedFoffs.add(fo);
                  contextStrip.filmobjects.add(fo);
                }
              }
            } else {
              // remove elements from this strip
              for (FilmObject fo : link.elements) {
                if (ListUtils.containsId(contextStrip.filmobjects, fo.getId())) {

                  CategoryColumn col = ColumnLookup.find(doc, ColumnFactory.columnFor(fo, doc));
                  if (!DocumentEditor.canWriteColumn(doc, col)) {
                    // we can't tag that elements for this strip, just ignore it.
                    continue;
                  }
                  // Same permission rules as in adding mode: skip silently without write rights,
                  // ask without modify rights.
                  if (!DocumentEditor.canModifyColumn(doc, col)) {
                    // missing permission: ask whether to go on without this element
                    String[] options = { Messages.getString("Abbrechen"), Messages.getString("NichtLoeschen") };
                    int shouldRemove = Dialogs.showOptionDialog(cmp,
                        MessageFormat.format(Messages.getString("_LinkManagerWillElementXOhneSchreibrechteFuerKategorieXLoeschen"),
                            ColumnFactory.label(fo), col.getName()),
                        Messages.getString("KeineSchreibrechteFuerDieseAktion"), 
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, options, options[1]);
                    if (shouldRemove != 1) {
                      // Changes made earlier in this call remain in the context when false is
                      // returned.
                      return false;
                    }
                    // if the user decides to continue, we just forget about this individual element
                    continue;
                  }

                  // remember the removed object
                  readOnlyUsedFoffs.add(fo);
                  // Removal is by id, matching the presence check above.
                  ListUtils.removeById(contextStrip.filmobjects, fo.getId());
                }
              }
            }
          }
        }
      }
    }
    return true;
  }
}
