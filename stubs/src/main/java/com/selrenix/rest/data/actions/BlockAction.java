// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.doccontroller.BlockActionException;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One undoable change of a document, made of steps (AddAction, UpdateAction, DelAction). The
 * steps are given directly, or come from the ObjectCopier the action was made with (taken when it is made): its copies
 * become updates, its new objects additions, its deletions deletions. Before items are deleted,
 * the document's DeletableDataItems and ManagedItems are told, and the changes they make on the
 * copier join the action.
 */
public class BlockAction {

    public ActionDescr description;

    public SelectionWish selectionWish;

    /** Document version after this action. */
    public int version;

    public String userId;

    public long userTime = System.currentTimeMillis();

    /** The ids of the items shown highlighted after the action. */
    public List<String> elementsToHighlight = new ArrayList<>();

    /** When this action is an undo (redo) back to a version: that version, else -1. */
    public int isUndoActionToVersion = -1;

    public int isRedoActionToVersion = -1;

    /** Not shown in the undo menu or the change log. */
    public boolean hiddenAction;

    public boolean canPassDocControllerLockForOfflineBlock;

    public UnveiledItems unveiledItems;

    /** The steps, in the order they are carried out. */
    public List<Action> list = new ArrayList<>();

    /** Made elsewhere (e.g. by another user of an online document) and taken over. */
    public boolean external;

    private ObjectCopier copier;
    private FuzData[] affected = new FuzData[0];
    private final List<Data> affectedData = new ArrayList<>();
    private boolean automatic;
    private boolean updateTitle;
    private boolean undoable = true;
    private boolean prepared;
    private final List<Action> done = new ArrayList<>();

    public BlockAction() {
    }

    public BlockAction(ActionDescr description) {
        this.description = description;
    }

    public BlockAction(ObjectCopier copier) {
        this.copier = copier;
        if (copier != null) stepsOf(copier, list);
    }

    public BlockAction(ActionDescr description, ObjectCopier copier) {
        this.description = description;
        this.copier = copier;
        if (copier != null) stepsOf(copier, list);
    }

    public BlockAction(ActionDescr description, ObjectCopier copier, FuzData... affected) {
        this(description, copier);
        setAffected(affected);
    }

    /** An action whose items are selected afterwards as the wish says. */
    public BlockAction(ActionDescr description, ObjectCopier copier, SelectionWish selectionWish) {
        this(description, copier);
        this.selectionWish = selectionWish;
    }

    public BlockAction(ActionDescr description, ObjectCopier copier, Collection<?> affected) {
        this(description, copier);
        addData(affected);
    }

    /** An action updating the document's object with the values of the changed copy. */
    public static BlockAction create(Object changed, ActionDescr description, FuzData... affected) {
        if (changed instanceof Collection) {
            BlockAction ba = forCopies((Collection<?>) changed, description);
            ba.setAffected(affected);
            return ba;
        }
        if (changed instanceof ObjectCopier) {
            BlockAction ba = new BlockAction(description, (ObjectCopier) changed);
            ba.setAffected(affected);
            return ba;
        }
        BlockAction ba = new BlockAction(description);
        ba.add(new UpdateAction((Data) changed));
        ba.setAffected(affected);
        return ba;
    }

    public static BlockAction create(Object changed, ActionDescr description) {
        return create(changed, description, new FuzData[0]);
    }

    public static BlockAction forChange(Object changed, ActionDescr description) {
        return create(changed, description);
    }

    public static BlockAction forChange(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction forPrefs(Object changed, ActionDescr description) {
        return create(changed, description);
    }

    public static BlockAction forPrefs(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction of(Object changed, ActionDescr description) {
        return create(changed, description);
    }

    public static BlockAction of(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction ofUpdate(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction forChangedData(Object changed, ActionDescr description) {
        return create(changed, description);
    }

    public static BlockAction forChangedData(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction forModified(Object changed, ActionDescr description) {
        return create(changed, description);
    }

    public static BlockAction forModified(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public static BlockAction forCopy(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    /** An action updating the document's objects with the values of all the changed copies. */
    public static BlockAction forCopies(Collection<?> changed, ActionDescr description) {
        BlockAction ba = new BlockAction(description);
        for (Object d : changed) {
            if (d instanceof Data) {
                ba.add(new UpdateAction((Data) d));
            }
        }
        return ba;
    }

    public static BlockAction createForAll(Collection<?> changed, ActionDescr description) {
        return forCopies(changed, description);
    }

    public static BlockAction create(Collection<?> changed, ActionDescr description) {
        return forCopies(changed, description);
    }

    public static BlockAction of(Collection<?> changed, ActionDescr description) {
        return forCopies(changed, description);
    }

    /** An action made of the records of the copier. */
    public static BlockAction create(ObjectCopier copier, ActionDescr description) {
        return new BlockAction(description, copier);
    }

    public static BlockAction of(ObjectCopier copier, ActionDescr description) {
        return new BlockAction(description, copier);
    }

    public static BlockAction createForAll(ObjectCopier copier, ActionDescr description) {
        return new BlockAction(description, copier);
    }

    public void add(Action step) {
        list.add(step);
    }

    public BlockAction setAutomatic(boolean automatic) {
        this.automatic = automatic;
        return this;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public boolean isExternal() {
        return external;
    }

    public ObjectCopier getCopier() {
        return copier;
    }

    /** The items the action is about (shown highlighted after it). */
    public void setAffected(FuzData... items) {
        affected = items == null ? new FuzData[0] : items;
        addData(affected);
    }


    public void setData(Collection<?> items) {
        affectedData.clear();
        addData(items);
    }

    public void addData(Collection<?> items) {
        if (items != null) {
            for (Object o : items) {
                addData(new Object[] {o});
            }
        }
    }
    public void setAffectedObjects(Object... items) {
        setData(items);
    }

    public void setAffectedObjects(Collection<?> items) {
        setData(items);
    }
    public void setTargets(Object... items) {
        setData(items);
    }

    public void setTargets(Collection<?> items) {
        setData(items);
    }
    public void setItems(Object... items) {
        setData(items);
    }

    public void setItems(Collection<?> items) {
        setData(items);
    }
    public void setStrips(Object... items) {
        setData(items);
    }

    public void setStrips(Collection<?> items) {
        setData(items);
    }
    public void setScenes(Object... items) {
        setData(items);
    }

    public void setScenes(Collection<?> items) {
        setData(items);
    }
    public void setColumns(Object... items) {
        setData(items);
    }

    public void setColumns(Collection<?> items) {
        setData(items);
    }
    public void setEvents(Object... items) {
        setData(items);
    }

    public void setEvents(Collection<?> items) {
        setData(items);
    }
    public void setDataObjects(Object... items) {
        setData(items);
    }

    public void setDataObjects(Collection<?> items) {
        setData(items);
    }
    public void setChangedData(Object... items) {
        setData(items);
    }

    public void setChangedData(Collection<?> items) {
        setData(items);
    }
    public void setRelatedData(Object... items) {
        setData(items);
    }

    public void setRelatedData(Collection<?> items) {
        setData(items);
    }
    public void selectData(Object... items) {
        setData(items);
    }

    public void selectData(Collection<?> items) {
        setData(items);
    }
    public void selectItems(Object... items) {
        setData(items);
    }

    public void selectItems(Collection<?> items) {
        setData(items);
    }
    public void highlight(Object... items) {
        setData(items);
    }

    public void highlight(Collection<?> items) {
        setData(items);
    }
    public void setHighlights(Object... items) {
        setData(items);
    }

    public void setHighlights(Collection<?> items) {
        setData(items);
    }
    public void manage(Object... items) {
        setData(items);
    }

    public void manage(Collection<?> items) {
        setData(items);
    }
    public void execute(Object... items) {
        setData(items);
    }

    public void execute(Collection<?> items) {
        setData(items);
    }
    public void addAffected(Collection<?> items) {
        addData(items);
    }
    public void addAffectedItems(Collection<?> items) {
        addData(items);
    }
    public void addAffectedObjects(Collection<?> items) {
        addData(items);
    }
    public void addAffectedStrips(Collection<?> items) {
        addData(items);
    }
    public void addElements(Collection<?> items) {
        addData(items);
    }
    public void addStrips(Object... items) {
        setData(items);
    }

    public void addStrips(Collection<?> items) {
        setData(items);
    }
    public void apply(Object... items) {
        setData(items);
    }

    public void apply(Collection<?> items) {
        setData(items);
    }
    public void setFilmObjects(Object... items) {
        setData(items);
    }

    public void setFilmObjects(Collection<?> items) {
        setData(items);
    }
    public void setCollection(Object... items) {
        setData(items);
    }

    public void setCollection(Collection<?> items) {
        setData(items);
    }
    public void setContacts(Object... items) {
        setData(items);
    }

    public void setContacts(Collection<?> items) {
        setData(items);
    }
    public void setObjects(Object... items) {
        setData(items);
    }

    public void setObjects(Collection<?> items) {
        setData(items);
    }
    /** An action that can't be undone (not put on the undo list). */
    public void setUndoable(boolean undoable) {
        this.undoable = undoable;
    }

    public boolean isUndoable() {
        return undoable;
    }

    /** Adds the records of the copier (its copies, new and deleted objects) to this action. */
    public void setCopier(ObjectCopier copier) {
        if (this.copier == null) {
            this.copier = copier;
        }
        stepsOf(copier, list);
    }

    public void addFuzData(ObjectCopier copier) {
        setCopier(copier);
    }

    public void appendActions(List<Action> steps) {
        list.addAll(steps);
    }

    public static BlockAction prefsAction(Object changed, ActionDescr description, FuzData... affected) {
        return create(changed, description, affected);
    }

    public void addUpdate(Action step) {
        add(step);
    }

    public void setUpdateAction(UpdateAction step) {
        add(step);
    }

    /** Whether the action's title is set again by the undo menu (kept for the menu). */
    public BlockAction setUpdateTitle(boolean updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public boolean isUpdateTitle() {
        return updateTitle;
    }

    /** True if the action selects the items it is about afterwards. */
    public boolean isSelected() {
        return selectionWish != null || !elementsToHighlight.isEmpty();
    }

    /** True if the change log shows the action emphasized (made by the user, not hidden). */
    public boolean isEmphasized() {
        return !hiddenAction && !automatic;
    }

    /** True if the action may be done while an online document is blocked offline. */
    public boolean allowsOffline() {
        return canPassDocControllerLockForOfflineBlock;
    }

    public boolean isOfflineBlocked() {
        return !canPassDocControllerLockForOfflineBlock;
    }

    /** The data the action is about (shown highlighted after it). */
    public void setData(Object... items) {
        affectedData.clear();
        addData(items);
    }

    public void addData(Object... items) {
        if (items != null) {
            for (Object o : items) {
                if (o instanceof Collection) {
                    addData((Collection<?>) o);
                } else if (o instanceof Data) {
                    Data d = (Data) o;
                    affectedData.add(d);
                    if (d instanceof FuzData && !elementsToHighlight.contains(d.getId())) {
                        elementsToHighlight.add(d.getId());
                    }
                }
            }
        }
    }

    public void setAffectedData(Object... items) {
        setData(items);
    }

    public void setOldElements(Object... items) {
        setData(items);
    }

    public void setOriginals(Object... items) {
        setData(items);
    }

    public List<Data> getData() {
        return new ArrayList<>(affectedData);
    }

    public FuzData[] getAffected() {
        return affected;
    }

    /** True if a step of the action writes the element (same object or same id); a deletion writes none. */
    public boolean containsElement(Data element) {
        for (Action a : list) {
            if (a.isDeletion()) continue;
            for (Data e : a.getElements()) {
            if (e == element || e != null && element != null && e.getId() != null && e.getId().equals(element.getId())) {
                return true;
            }
            }
        }
        return false;
    }

    public boolean contains(Data element) {
        return containsElement(element);
    }

    /** True if the action changes an object of the class, or the given object (by id). */
    public boolean affects(Object what) {
        for (Action a : list) {
            for (Data e : a.getElements()) {
            if (what instanceof Class ? ((Class<?>) what).isInstance(e)
                    : what instanceof Data && e.getId() != null && e.getId().equals(((Data) what).getId())
                    || what instanceof String && what.equals(e.getId())) {
                return true;
            }
            }
        }
        return false;
    }

    /** Readies the action to be carried out; automatic actions are done by the program itself. */
    public BlockAction prepare(boolean automatic) {
        return setAutomatic(automatic);
    }

    /** The text of the action as shown for the document (the change log). */
    public String getText(Object doc) {
        return getText();
    }

    public String describe(Object doc) {
        return getText();
    }

    /** The text of the action for the undo menu. */
    public String getText() {
        return description == null ? "" : description.getText();
    }

    /**
     * Carries the action out on the managed document: on failure the steps done are taken back
     * and a BlockActionException is thrown.
     */
    public void perform(ManagedDoc<?> mdoc) throws BlockActionException {
        Document doc = (Document) mdoc.getDocument();
        if (!prepared) {
            prepare(mdoc, doc);
            prepared = true;
        }
        done.clear();
        try {
            for (Action a : list) {
                a.apply(doc);
                done.add(a);
            }
        } catch (RuntimeException ex) {
            revertDone(doc);
            throw new BlockActionException(ex);
        }
        doc.refreshCaches();
    }

    /** Takes the whole action back. */
    public void undo(ManagedDoc<?> mdoc) {
        Document doc = (Document) mdoc.getDocument();
        done.clear();
        done.addAll(list);
        revertDone(doc);
        doc.refreshCaches();
    }

    private void revertDone(Document doc) {
        for (int i = done.size() - 1; i >= 0; i--) {
            done.get(i).revert(doc);
        }
        done.clear();
    }

    /** Takes new objects (not their early copies) and lets the document's items react to deletions. */
    private void prepare(ManagedDoc<?> mdoc, Document doc) throws BlockActionException {
        List<Action> steps = new ArrayList<>(list);
        if (copier != null) {
            // a copy of an object the document doesn't hold yet stands for that new object: the
            // object itself is added, with the values it has now
            for (Action a : steps) {
                if (a instanceof UpdateAction && doc.getElementById(((UpdateAction) a).newElement.getId()) == null) {
                    ((UpdateAction) a).newElement = copier.getOriginal(((UpdateAction) a).newElement);
                }
            }
        }
        Set<Data> deleted = deletedIn(steps, doc);
        Set<Data> told = new LinkedHashSet<>();
        for (int round = 0; round < 8 && !told.containsAll(deleted); round++) {
            Set<Data> toDelete = new LinkedHashSet<>(deleted);
            told.addAll(deleted);
            // a hook changes the change set's original of a document object (HighlightPrefs: of
            // itself): that is its copy, so the change joins the action and undo takes it back
            ObjectCopier hooks = new ObjectCopier() {
                @Override
                public <T> T getOriginal(T o) {
                    return o instanceof Data && doc.getElementById(((Data) o).getId()) == o ? copy(o) : super.getOriginal(o);
                }
            };
            hooks.deleteAll(toDelete); // the items read the deletions from the copier
            try {
                Map<Object, Boolean> seen = new IdentityHashMap<>();
                for (Data d : new ArrayList<>(doc.getAllObjects().values())) {
                    if (d instanceof DeletableDataItem && !deleted.contains(d) && seen.put(d, Boolean.TRUE) == null) {
                        ((DeletableDataItem) d).datasWillBeDeleted(mdoc, hooks, toDelete);
                    }
                }
                for (ManagedItem item : topLevelManagedItems(doc)) {
                    if (!(item instanceof Data && deleted.contains(item))) {
                        item.removeDeletedItems(mdoc, hooks, toDelete);
                    }
                }
            } catch (ManagerException ex) {
                throw new BlockActionException(ex.getMessage(), ex);
            }
            List<Action> extra = new ArrayList<>();
            stepsOf(hooks, extra);
            extra.removeIf(a -> a.isDeletion() && told.containsAll(a.getElements()));
            int firstDel = 0;
            while (firstDel < steps.size() && !steps.get(firstDel).isDeletion()) {
                firstDel++;
            }
            steps.addAll(firstDel, extra);
            deleted = deletedIn(steps, doc);
        }
        list = steps;
    }

    static void stepsOf(ObjectCopier c, List<Action> steps) {
        for (Object o : c.getCreated()) {
            if (o instanceof Data) {
                steps.add(new AddAction((Data) o));
            }
        }
        for (Data d : c.getUpdatedItems()) {
            steps.add(new UpdateAction(d));
        }
        for (Object o : c.getDeleted()) {
            if (o instanceof Data) {
                steps.add(new DelAction((Data) o));
            }
        }
    }

    /** The document's objects that the steps delete. */
    private static Set<Data> deletedIn(List<Action> steps, Document doc) {
        Set<Data> deleted = new LinkedHashSet<>();
        for (Action a : steps) {
            if (a.isDeletion()) {
                for (Data e : a.getElements()) {
                    Data inDoc = doc.getElementById(e.getId());
                    deleted.add(inDoc != null ? inDoc : e);
                }
            }
        }
        return deleted;
    }

    /** The ManagedItems the document holds that aren't held by another ManagedItem. */
    private static List<ManagedItem> topLevelManagedItems(Document doc) {
        List<ManagedItem> found = new ArrayList<>();
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        java.util.Deque<Object> todo = new java.util.LinkedList<>();
        todo.push(doc);
        while (!todo.isEmpty()) {
            Object o = todo.pop();
            if (o == null || seen.put(o, Boolean.TRUE) != null) {
                continue;
            }
            if (o != doc && o instanceof ManagedItem) {
                found.add((ManagedItem) o);
                continue;
            }
            if (o instanceof Collection) {
                for (Object e : ((Collection<?>) o).toArray()) {
                    todo.push(e);
                }
            } else if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    todo.push(e.getKey());
                    todo.push(e.getValue());
                }
            } else if (o instanceof Object[]) {
                for (Object e : (Object[]) o) {
                    todo.push(e);
                }
            } else {
                String n = o.getClass().getName();
                if (o.getClass().isEnum() || n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("org.json.")) {
                    continue;
                }
                for (Class<?> k = o.getClass(); k != null && !k.getName().startsWith("java."); k = k.getSuperclass()) {
                    for (java.lang.reflect.Field f : k.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isTransient(m) || f.getType().isPrimitive()) {
                            continue;
                        }
                        try {
                            f.setAccessible(true);
                            todo.push(f.get(o));
                        } catch (IllegalAccessException | RuntimeException ex) {
                            // not readable: not part of the document
                        }
                    }
                }
            }
        }
        return found;
    }

    @Override
    public String toString() {
        return "BlockAction[" + getText() + ", " + list.size() + " steps]";
    }
}
