/*
 * User actions for a print layout editor, each bound to a PrintLayoutEditor owner and named
 * through Messages.get with a fixed key. Constructors capture the target together with the print
 * preferences and then call initAction. The target is a layout and a row index, a list of layouts
 * and a column index, or a row with its cells. When fired, an action calls newCommand() on its
 * owner. It passes the result and the captured state to a TemplateLayoutCommands.run or create
 * overload, which the compiler picks by the argument types.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.gui.print.editor.PrintLayoutEditor;
import com.selrenix.rest.text.Messages;
import com.selrenix.rest.action.ActionBase;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Only a holder for the nested action classes; it has no state or behavior of its own.
 */
public class TemplateActions
{
    /**
     * Captures no target at construction; the only thing handed on when fired is the owner.
     */
    public static class DeleteElementAction extends ActionBase<PrintLayoutEditor>
    {
        public DeleteElementAction(final PrintLayoutEditor owner)
        {
            super(owner);
            initAction();
        }

        @Override
        protected String getName()
        {
            return Messages.get("ElementLoeschen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // Passes the owner itself rather than a command from newCommand(), which every other
            // action in this class uses.
            TemplateLayoutCommands.run(this.owner);
        }
    }

    /**
     * Shared base for row actions: it keeps the layout holding the rows, the row index the action
     * was built for, and the preferences.
     */
    public static abstract class AbstractRowAction extends ActionBase<PrintLayoutEditor>
    {
        protected TemplateLayout   layout;
        /**
         * Fixed at construction; actionPerformed reads this stored value, so if rows shift after
         * the action is built it still refers to the original position.
         */
        protected int              index;
        protected PrintPrefs       prefs;

        public AbstractRowAction(
            final PrintLayoutEditor owner, final TemplateLayout layout,
            final int index, final PrintPrefs prefs)
        {
            super(owner);
            this.layout = layout;
            this.index = index;
            this.prefs = prefs;
            // initAction runs only after all fields are assigned, and it is the last step of every
            // constructor in this class, either directly or through super.
            initAction();
        }
    }

    /**
     * Splits cells of one row; the fields hold references to the row and cell list exactly as
     * passed in.
     */
    public static class SplitCellAction extends ActionBase<PrintLayoutEditor>
    {
        protected TemplateRow        row;
        protected List<TemplateCell> cells;
        protected PrintPrefs         prefs;

        public SplitCellAction(
            final PrintLayoutEditor owner, final TemplateRow row,
            final List<TemplateCell> cells, final PrintPrefs prefs)
        {
            super(owner);
            this.row = row;
            this.cells = cells;
            this.prefs = prefs;
            initAction();
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZelleTeilen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // Resolves to the create overload taking a row and a cell list; MergeCellsAction
            // passes the same argument types to run instead.
            TemplateLayoutCommands.create(this.owner.newCommand(), this.row, this.cells, this.prefs);
        }
    }

    /**
     * Same captured state as SplitCellAction; the two differ only in the message key and in
     * calling run rather than create.
     */
    public static class MergeCellsAction extends ActionBase<PrintLayoutEditor>
    {
        protected TemplateRow        row;
        protected List<TemplateCell> cells;
        protected PrintPrefs         prefs;

        public MergeCellsAction(
            final PrintLayoutEditor owner, final TemplateRow row,
            final List<TemplateCell> cells, final PrintPrefs prefs)
        {
            super(owner);
            this.row = row;
            this.cells = cells;
            this.prefs = prefs;
            initAction();
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZellenVerbinden");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            TemplateLayoutCommands.run(this.owner.newCommand(), this.row, this.cells, this.prefs);
        }
    }

    /**
     * Base for column actions: it holds a list of layouts instead of one, and the whole list goes
     * into a single call together with the column index.
     */
    public static abstract class AbstractColumnAction extends ActionBase<PrintLayoutEditor>
    {
        protected List<TemplateLayout> layouts;
        protected int                  index;
        protected PrintPrefs           prefs;

        public AbstractColumnAction(
            final PrintLayoutEditor owner, final List<TemplateLayout> layouts,
            final int index, final PrintPrefs prefs)
        {
            super(owner);
            this.layouts = layouts;
            this.index = index;
            this.prefs = prefs;
            initAction();
        }
    }

    public static class MoveRowUpAction extends AbstractRowAction
    {
        public MoveRowUpAction(
            final PrintLayoutEditor owner, final TemplateLayout layout, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layout, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZeileNachObenVerschieben");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // Passes the current index and a target of index - 1, so a row at index 3 yields (3,
            // 2).
            TemplateLayoutCommands.create(this.owner.newCommand(), this.layout, this.index, this.index - 1, this.prefs);
        }
    }

    public static class MoveRowDownAction extends AbstractRowAction
    {
        public MoveRowDownAction(
            final PrintLayoutEditor owner, final TemplateLayout layout, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layout, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZeileNachUntenVerschieben");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // The target here is index + 2, not index + 1, so a row at index 3 yields (3, 5); the
            // up and down moves do not use mirrored offsets.
            TemplateLayoutCommands.create(this.owner.newCommand(), this.layout, this.index, this.index + 2, this.prefs);

        }
    }

    public static class InsertRowAboveAction extends AbstractRowAction
    {
        public InsertRowAboveAction(
            final PrintLayoutEditor owner, final TemplateLayout layout, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layout, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZeileOberhalbEinfuegen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // Inserting above passes the row's own index, so row 2 yields 2, while
            // InsertRowBelowAction yields 3 for the same row.
            TemplateLayoutCommands.run(this.owner.newCommand(), this.layout, this.index, this.prefs);
        }
    }

    public static class InsertRowBelowAction extends AbstractRowAction
    {
        public InsertRowBelowAction(
            final PrintLayoutEditor owner, final TemplateLayout layout, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layout, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZeileUnterhalbEinfuegen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // index + 1 turns "below row 2" into position 3 for the same run overload that
            // InsertRowAboveAction uses.
            TemplateLayoutCommands.run(this.owner.newCommand(), this.layout, this.index + 1, this.prefs);
        }
    }

    public static class DeleteRowAction extends AbstractRowAction
    {
        public DeleteRowAction(
            final PrintLayoutEditor owner, final TemplateLayout layout, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layout, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("ZeileLoeschen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // The create overload with a layout, an index and prefs: the same argument types that
            // the row insert actions send to run.
            TemplateLayoutCommands.create(this.owner.newCommand(), this.layout, this.index, this.prefs);
        }
    }

    public static class InsertColumnBeforeAction extends AbstractColumnAction
    {
        public InsertColumnBeforeAction(
            final PrintLayoutEditor owner, final List<TemplateLayout> layouts,
            final int index, final PrintPrefs prefs)
        {
            super(owner, layouts, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("SpalteDavorEinfuegen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // Inserting before column 1 passes 1 unchanged; InsertColumnAfterAction sends 2 for
            // the same column.
            TemplateLayoutCommands.run(this.owner.newCommand(), this.layouts, this.index, this.prefs);
        }
    }

    public static class InsertColumnAfterAction extends AbstractColumnAction
    {
        public InsertColumnAfterAction(
            final PrintLayoutEditor owner, final List<TemplateLayout> layouts, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layouts, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("SpalteDanachEinfuegen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // index + 1 turns "after column 1" into position 2 for the same run overload.
            TemplateLayoutCommands.run(this.owner.newCommand(), this.layouts, this.index + 1, this.prefs);
        }
    }

    public static class DeleteColumnAction extends AbstractColumnAction
    {
        public DeleteColumnAction(
            final PrintLayoutEditor owner, final List<TemplateLayout> layouts, final int index,
            final PrintPrefs prefs)
        {
            super(owner, layouts, index, prefs);
        }

        @Override
        protected String getName()
        {
            return Messages.get("SpalteLoeschen");
        }

        @Override
        public void actionPerformed(final ActionEvent ae)
        {
            // create with the layout list and the index, the same argument types that the column
            // insert actions send to run.
            TemplateLayoutCommands.create(this.owner.newCommand(), this.layouts, this.index, this.prefs);
        }
    }
}
