package com.telmelia.export;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.editing.ColumnEntry;
import com.telmelia.actions.editing.DocumentContext;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.resources.Resources;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Collects one editable label entry per day break divider and comment line found on the document's
 * visible normal boards, in board, unit board and strip order.
 */
public class BoardEntryBuilder implements EntryProvider {

    @Override
    public List<ColumnEntry> buildEntries(Component parent, DocumentContext context) {
        List<ColumnEntry> entries = new ArrayList<>();
        // Only NormalBoard instances among the visible boards are scanned; any other board type
        // contributes no entries.
        for (NormalBoard board : Iterables.filter(DocumentRights.visibleBoards(((FuzDocument) context.documentHolder.getDoc()).content.boards, context.documentHolder), NormalBoard.class)) {
            for (UnitBoard unitBoard : board.unitBoards) {
                for (Strip strip : unitBoard.strips) {
                    if (strip instanceof DayBreak) {
                        DayBreak dayBreak = (DayBreak) strip;
                        // A day break yields two entries: the unit divider label and the day divider label.
                        ColumnEntry entry = new ColumnEntry() {
                            @Override
                            public FuzData getData() {
                                return dayBreak;
                            }

                            @Override
                            public Icon getIcon() {
                                return Resources.unitIcon;
                            }

                            @Override
                            public String getValue(Document d) {
                                // The document is read again on every call, so the description
                                // follows the current time zone and unit preferences rather than
                                // those at build time.
                                return DayBreakLabels.describe(dayBreak, true, false, true, false, true, false, ((FuzDocument) context.documentHolder.getDoc()).content.prefs.timeZone, ((FuzDocument) context.documentHolder.getDoc()).content.prefs.unitPrefs, false, true, true, false);
                            }

                            @Override
                            public String getName() {
                                return Translator.translate("Unitteiler");
                            }

                            @Override
                            public String getHeader() {
                                return Translator.translate("Beschriftung");
                            }

                            @Override
                            public boolean isEditable(FuzDocument d) {
                                // Editability depends on the board the strip was found on, not on
                                // the document passed in.
                                return board.itemEditableForCurrentUser(context.documentHolder);
                            }

                            @Override
                            public String getLabel() {
                                // A null or empty custom label both yield an empty string.
                                return dayBreak.prefs.customLabel != null && !dayBreak.prefs.customLabel.isEmpty() ? dayBreak.prefs.customLabel : "";
                            }

                            @Override
                            public BlockAction createAction(DocumentContext context, String label) {
                                return DayBreakLabels.action(context.documentHolder, dayBreak, false, label);
                            }
                        };
                        // Each entry is filtered on its own, so a day break may contribute zero,
                        // one or two entries.
                        if (context.isVisible(entry)) {
                            entries.add(entry);
                        }
                        ColumnEntry vdbEntry = new ColumnEntry() {
                            @Override
                            public FuzData getData() {
                                return dayBreak;
                            }

                            @Override
                            public Icon getIcon() {
                                return Resources.unitIcon;
                            }

                            @Override
                            public String getValue(Document d) {
                                // Shows the same description as the unit divider entry; the two
                                // entries differ only in name, label and the flag passed to the
                                // edit action.
                                return DayBreakLabels.describe(dayBreak, true, false, true, false, true, false, ((FuzDocument) context.documentHolder.getDoc()).content.prefs.timeZone, ((FuzDocument) context.documentHolder.getDoc()).content.prefs.unitPrefs, false, true, true, false);
                            }

                            @Override
                            public String getName() {
                                return Translator.translate("Tagteiler");
                            }

                            @Override
                            public String getHeader() {
                                return Translator.translate("Beschriftung");
                            }

                            @Override
                            public boolean isEditable(FuzDocument d) {
                                return board.itemEditableForCurrentUser(context.documentHolder);
                            }

                            @Override
                            public String getLabel() {
                                return dayBreak.vdbPrefs != null && !dayBreak.vdbPrefs.customLabel.isEmpty() ? dayBreak.vdbPrefs.customLabel : "";
                            }

                            @Override
                            public BlockAction createAction(DocumentContext context, String label) {
                                // The true flag routes the edit to the day divider label; the
                                // entry above passes false for the unit divider label, and this
                                // flag is the only thing distinguishing the two edit actions.
                                return DayBreakLabels.action(context.documentHolder, dayBreak, true, label);
                            }
                        };
                        if (context.isVisible(vdbEntry)) {
                            entries.add(vdbEntry);
                        }
                    } else if (strip instanceof Comment) {
                        Comment comment = (Comment) strip;
                        ColumnEntry entry = new ColumnEntry() {
                            @Override
                            public FuzData getData() {
                                return comment;
                            }

                            @Override
                            public Icon getIcon() {
                                return Resources.commentIcon;
                            }

                            @Override
                            public String getValue(Document d) {
                                // The strip's index is looked up at call time, so the text follows
                                // the comment's current position in the unit board.
                                return GridBagHelper.formatLabel(BoardUtils.commentLine(unitBoard, unitBoard.indexOfStrip(strip)));
                            }

                            @Override
                            public String getName() {
                                return Translator.translate("Kommentarzeile");
                            }

                            @Override
                            public String getHeader() {
                                return Translator.translate("Kommentarzeilentext");
                            }

                            @Override
                            public boolean isEditable(FuzDocument d) {
                                return board.itemEditableForCurrentUser(context.documentHolder);
                            }

                            @Override
                            public String getLabel() {
                                // A null title is shown as an empty label.
                                return Strings.nullToEmpty(comment.title);
                            }

                            @Override
                            public BlockAction createAction(DocumentContext context, String label) {
                                // The edit applies to this one comment only.
                                return CommentTypeActions.createAction(context.documentHolder, List.of(comment), label, null);
                            }
                        };
                        if (context.isVisible(entry)) {
                            entries.add(entry);
                        }
                    }
                }
            }
        }
        // Empty when no visible normal board holds a day break or comment, or when the context
        // hides every entry.
        return entries;
    }


}
