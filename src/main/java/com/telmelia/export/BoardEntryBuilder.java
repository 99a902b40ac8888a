/*
 * Collects the board texts that a text search can find and replace. It walks each normal board
 * returned by RightsCtrl.readableItemsList, then each of its unit boards, then each strip. A
 * DayBreak strip yields two candidate entries and a Comment strip yields one. Each candidate is an
 * anonymous SearchEntry whose methods read their values from the captured strip and board each
 * time they are called. A candidate is kept only when context.matches accepts it.
 */
package com.telmelia.export;

import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.resources.ResourceIcons;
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
 * Holds no fields, so each call to getEntries builds a new, independent list from the document's
 * current state.
 */
public class BoardEntryBuilder implements EntryProvider {

    @Override
    public List<SearchEntry> getEntries(Component parent, TextSearch context) {
        List<SearchEntry> entries = new ArrayList<>();
        // Iterables.filter keeps only NormalBoard instances from the readable list, so other board
        // types produce no entries; the document is cast to FuzDocument here and in the titles
        // below, so a different document type fails with a ClassCastException.
        for (NormalBoard board : Iterables.filter(RightsCtrl.readableItemsList(((FuzDocument) context.document.getDocument()).content.boards, context.document), NormalBoard.class)) {
            for (UnitBoard unitBoard : board.unitBoards) {
                // Strips that are neither DayBreak nor Comment fall through both branches and add
                // nothing.
                for (Strip strip : unitBoard.strips) {
                    if (strip instanceof DayBreak) {
                        DayBreak dayBreak = (DayBreak) strip;
                        // A day break yields two entries: the unit divider label and the day divider label.
                        SearchEntry entry = new SearchEntry() {
                            @Override
                            public FuzData getData() {
                                return dayBreak;
                            }

                            @Override
                            public Icon getIcon() {
                                return ResourceIcons.unit5Relief;
                            }

                            @Override
                            public String getTitle(Document d) {
                                // Computed on every call from the document's current time zone and
                                // unit preferences, with the same arguments as the second
                                // day-break entry, so both entries for one day break show the same
                                // title.
                                return StripFormatter.formatBreakLabel(dayBreak, true, false, true, false, true, false, ((FuzDocument) context.document.getDocument()).content.prefs.timeZone, ((FuzDocument) context.document.getDocument()).content.prefs.unitPrefs, false, true, true, false);
                            }

                            @Override
                            public String getLabel() {
                                return Translator.translate("Unitteiler");
                            }

                            @Override
                            public String getSubtitle() {
                                return Translator.translate("Beschriftung");
                            }

                            @Override
                            public boolean isAvailable(FuzDocument d) {
                                // Ignores the argument d and checks write rights on the board
                                // captured from the outer loop, so an entry can be found but not
                                // be editable.
                                return RightsCtrl.isItemWritableIn(context.document, board);
                            }

                            @Override
                            public String getText() {
                                // A null or empty custom label becomes "", so matching and display
                                // always get a non-null string.
                                return dayBreak.prefs.customLabel != null && !dayBreak.prefs.customLabel.isEmpty() ? dayBreak.prefs.customLabel : "";
                            }

                            @Override
                            public BlockAction createAction(TextSearch context, String label) {
                                // Differs from the second entry's action only in the boolean,
                                // which is false here and true there.
                                return StripFormatter.customLabelAction(context.document, dayBreak, false, label);
                            }
                        };
                        // The entry is added only if the search context accepts it, so the result
                        // holds hits and not every label.
                        if (context.matches(entry)) {
                            entries.add(entry);
                        }
                        // Second entry for the same day break; it differs from the first in its
                        // label, its text source (vdbPrefs) and the true flag passed to
                        // customLabelAction.
                        SearchEntry vdbEntry = new SearchEntry() {
                            @Override
                            public FuzData getData() {
                                return dayBreak;
                            }

                            @Override
                            public Icon getIcon() {
                                return ResourceIcons.unit5Relief;
                            }

                            @Override
                            public String getTitle(Document d) {
                                return StripFormatter.formatBreakLabel(dayBreak, true, false, true, false, true, false, ((FuzDocument) context.document.getDocument()).content.prefs.timeZone, ((FuzDocument) context.document.getDocument()).content.prefs.unitPrefs, false, true, true, false);
                            }

                            @Override
                            public String getLabel() {
                                return Translator.translate("Tagteiler");
                            }

                            @Override
                            public String getSubtitle() {
                                return Translator.translate("Beschriftung");
                            }

                            @Override
                            public boolean isAvailable(FuzDocument d) {
                                return RightsCtrl.isItemWritableIn(context.document, board);
                            }

                            @Override
                            public String getText() {
                                // vdbPrefs is checked for null before its label is read; when it
                                // is null, or its label is null or empty, the text is "".
                                return dayBreak.vdbPrefs != null && dayBreak.vdbPrefs.customLabel != null && !dayBreak.vdbPrefs.customLabel.isEmpty() ? dayBreak.vdbPrefs.customLabel : "";
                            }

                            @Override
                            public BlockAction createAction(TextSearch context, String label) {
                                return StripFormatter.customLabelAction(context.document, dayBreak, true, label);
                            }
                        };
                        // Filtered independently of the first entry, so a day break can contribute
                        // zero, one or two entries.
                        if (context.matches(vdbEntry)) {
                            entries.add(vdbEntry);
                        }
                    } else if (strip instanceof Comment) {
                        Comment comment = (Comment) strip;
                        SearchEntry entry = new SearchEntry() {
                            @Override
                            public FuzData getData() {
                                return comment;
                            }

                            @Override
                            public Icon getIcon() {
                                return ResourceIcons.bubbleChatText;
                            }

                            @Override
                            public String getTitle(Document d) {
                                // The strip's index is looked up in its unit board on every call,
                                // so the title follows the comment's current position rather than
                                // its position during the scan.
                                return GridBagHelper.formatLabel(BoardCtrl.commentLine(unitBoard, unitBoard.indexOfStrip(strip)));
                            }

                            @Override
                            public String getLabel() {
                                return Translator.translate("Kommentarzeile");
                            }

                            @Override
                            public String getSubtitle() {
                                return Translator.translate("Kommentarzeilentext");
                            }

                            @Override
                            public boolean isAvailable(FuzDocument d) {
                                return RightsCtrl.isItemWritableIn(context.document, board);
                            }

                            @Override
                            public String getText() {
                                // A null comment title is turned into "" by Strings.nullToEmpty.
                                return Strings.nullToEmpty(comment.title);
                            }

                            @Override
                            public BlockAction createAction(TextSearch context, String label) {
                                // The rename applies to a list holding just this comment, with the
                                // new label and null as the last argument.
                                return CommentTypeActions.createRenameAction(context.document, List.of(comment), label, null);
                            }
                        };
                        // Same filter as the day-break entries: a comment whose entry does not
                        // match adds nothing.
                        if (context.matches(entry)) {
                            entries.add(entry);
                        }
                    }
                }
            }
        }
        // May be empty; entries appear in board, unit-board and strip order, and for each day
        // break the unit divider entry comes before the day divider entry.
        return entries;
    }


}
