/*
 * Reads and edits the settings of the ten comment types (0 to 9) and the per-comment flags, title,
 * type and templates of a FuzDocument. Type settings live in parallel arrays in the project prefs,
 * indexed by the type number, and type 0 takes its colors from the mood prefs instead. Each
 * mutator first checks edit rights or board rights, then builds a changed copy (a Cloner deep copy
 * or an ObjectCopier record). It hands that copy to doc.execute inside a BlockAction, with a
 * translation key and arguments describing the change. The getters fall back to translated default
 * keys when no user value is stored, and the two reset methods ask for confirmation in a dialog
 * before restoring defaults.
 */
package com.telmelia.actions;

import com.telmelia.info.FeatureFlag;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.CommentTemplates;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.manager.OnlineLicenseManager;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;

/**
 * Holds only static helpers and keeps no state of its own, so every call works directly on the
 * document it is given.
 */
public class CommentTypeActions {

    public static void setCommentTypeColors(ManagedDoc<FuzDocument> doc, int commentType, Color fgColor, Color bgColor){
        if(!RightsCtrl.canEditDocument(doc)){return;}

        ProjectPrefs projectPrefs = doc.getDocument().content.prefs.projectPrefs;

        // type 0 is the plain comment, its colors live in the mood prefs
        if(commentType == 0){
            MoodPrefs moodPrefs = doc.getDocument().content.prefs.moodPrefs;

            // The day break, unit break and shooting period marker colors are passed back
            // unchanged; only the comment slot gets the new fgColor and bgColor.
            PrefsCtrl.setBreakColors(
                    doc,
                    moodPrefs.fgDayBreak, moodPrefs.bgDayBreak,
                    fgColor, bgColor,
                    moodPrefs.fgUnitBreak, moodPrefs.bgUnitBreak,
                    moodPrefs.fgShootingPeriodMarker, moodPrefs.bgShootingPeriodMarker);

            return;
        }
        // This setter does no range check of its own, so a type past the end of the color arrays,
        // or a negative one, throws ArrayIndexOutOfBoundsException here.
        if(projectPrefs.commentTypeFgColors[commentType] == fgColor
                && projectPrefs.commentTypeBgColors[commentType] == bgColor){return;}

        // The live prefs stay untouched; only the copy is changed, and the document receives it
        // through execute.
        ProjectPrefs newPrefs = Cloner.deepCopy(projectPrefs);

        newPrefs.commentTypeFgColors[commentType] = fgColor;
        newPrefs.commentTypeBgColors[commentType] = bgColor;

        // The type name is read from the live document, so the description shows the name the type
        // has before this change.
        doc.execute(BlockAction.create(
                newPrefs,
                new ActionDescr(
                        "_KommentarzeilentypXAendern",
                        getCommentTypeName(doc, commentType)),
                newPrefs));
    }

    public static void setCommentTypeUsedInDOOD(
            ManagedDoc<FuzDocument> doc, int commentType, boolean used
    ){
        // Type 0 is rejected before the rights check, so the plain comment type can never be
        // marked as used in the DOOD.
        if(commentType == 0){return;}

        if(!RightsCtrl.canEditDocument(doc)){return;}

        ProjectPrefs projectPrefs = doc.getDocument().content.prefs.projectPrefs;
        // When the stored flag already matches, no action is executed.
        if(projectPrefs.commentTypeUsedInDOOD[commentType] == used){return;}

        ProjectPrefs newPrefs = Cloner.deepCopy(projectPrefs);

        newPrefs.commentTypeUsedInDOOD[commentType] = used;

        doc.execute(BlockAction.create(
                newPrefs,
                new ActionDescr(
                        "_KommentarzeilentypXAendern",
                        getCommentTypeName(doc, commentType)),
                newPrefs));
    }

    public static void setCommentTypeAccountPrefix(
            ManagedDoc<FuzDocument> doc, int commentType, String accountPrefix
    ){
        if(commentType == 0){return;}

        // A null prefix becomes an empty one, and outer spaces are cut before the length is
        // checked, so " TRX " ends up as "TR".
        accountPrefix = Strings.nullToEmpty(accountPrefix).trim();

        ProjectPrefs projectPrefs = doc.getDocument().content.prefs.projectPrefs;

        // the prefix is limited to two characters
        if(accountPrefix.length() > 2){
            accountPrefix = accountPrefix.substring(0, 2);
        }

        // An empty or blank prefix is ignored instead of stored, so a prefix can be changed
        // through this method but never cleared.
        if(accountPrefix.isBlank()){return;}

        // A stored null counts as an empty prefix here, so it never equals the non-blank value
        // that reaches this check.
        if(Strings.nullToEmpty(projectPrefs.commentTypeAccountPrefixInDOOD[commentType])
                .equals(accountPrefix)){

            return;
        }

        // Unlike the other type setters, rights are checked only after normalizing and comparing,
        // so an unchanged prefix returns without a rights check.
        if(!RightsCtrl.canEditDocument(doc)){
            return;
        }

        ProjectPrefs newPrefs = Cloner.deepCopy(projectPrefs);

        newPrefs.commentTypeAccountPrefixInDOOD[commentType] = accountPrefix;

        doc.execute(BlockAction.create(
                newPrefs,
                new ActionDescr(
                        "_KommentarzeilentypXAendern",
                        getCommentTypeName(doc, commentType)),
                newPrefs));
    }

    public static void setCommentTypeName(
            ManagedDoc<FuzDocument> doc, int commentType, String name
    ){
        if(commentType == 0){return;}

        name = Strings.nullToEmpty(name).trim();
        // Blank names are ignored, so a custom name cannot be removed through this method;
        // resetNames clears all names instead.
        if(name.isBlank()){return;}

        ProjectPrefs projectPrefs = doc.getDocument().content.prefs.projectPrefs;

        if(!RightsCtrl.canEditDocument(doc)){return;}

        ProjectPrefs newPrefs = Cloner.deepCopy(projectPrefs);

        newPrefs.commentTypeNames[commentType] = name;

        // When a custom name exists and the new name equals the translated default, the custom
        // name is set to null so that getCommentTypeName falls back to the translation. For
        // example, a stored name "A" and a new name that matches the translated default key give
        // null. When no custom name was stored, the typed text is kept even if it matches the
        // default.
        if(!Strings.isNullOrEmpty(projectPrefs.commentTypeNames[commentType])){
            if(Translator.translate(projectPrefs.commentTypeI18NNames[commentType])
                    .equals(name)){

                newPrefs.commentTypeNames[commentType] = null;
            }
        }

        // An unchanged name still executes an action, because no early return compares the old and
        // new value.
        doc.execute(BlockAction.create(
                newPrefs,
                new ActionDescr(
                        "_KommentarzeilentypXAendern",
                        getCommentTypeName(doc, commentType)),
                newPrefs));
    }

    public static void setCommentTypeAccountName(
            ManagedDoc<FuzDocument> doc, int commentType, String name
    ){
        if(commentType == 0){return;}

        name = Strings.nullToEmpty(name).trim();
        if(name.isBlank()){return;}

        ProjectPrefs projectPrefs = doc.getDocument().content.prefs.projectPrefs;

        if(!RightsCtrl.canEditDocument(doc)){return;}

        ProjectPrefs newPrefs = Cloner.deepCopy(projectPrefs);

        newPrefs.commentTypeAccountNameInDOOD[commentType] = name;

        // Same rule as for the type name: a non-empty stored account name is replaced by null when
        // the new name equals the translated default account key.
        if(!Strings.isNullOrEmpty(projectPrefs.commentTypeAccountNameInDOOD[commentType])){
            if(Translator.translate(projectPrefs.commentTypeAccountI18NNameInDOOD[commentType])
                    .equals(name)){

                newPrefs.commentTypeAccountNameInDOOD[commentType] = null;
            }
        }

        doc.execute(BlockAction.create(
                newPrefs,
                new ActionDescr(
                        "_KommentarzeilentypXAendern",
                        getCommentTypeName(doc, commentType)),
                newPrefs));
    }

    public static void setCommentTemplate(
            ManagedDoc<FuzDocument> doc, Integer templateIndex, Comment comment
    ){
        if(!RightsCtrl.canEditDocument(doc)){return;}

        ObjectCopier c = new ObjectCopier();

        CommentTemplates oldTemplates = doc.getDocument().content.commentTemplates;
        // record returns the working copy of the templates that the copier will apply when the
        // action runs; oldTemplates still describes the live state.
        CommentTemplates newTemplates = c.record(oldTemplates);

        // An existing template under this key is marked for deletion in the copier and removed
        // from the copy's map, so the new comment replaces it rather than sitting beside it.
        if(oldTemplates.templates.containsKey(templateIndex)){
            c.delete(oldTemplates.templates.get(templateIndex));

            newTemplates.templates.remove(templateIndex);
        }

        // The given comment is copied and the copy is registered as new, so the caller's object
        // never becomes part of the document.
        Comment newComment = comment.copy();
        c.registerNew(newComment);

        newTemplates.templates.put(templateIndex, newComment);

        // The index is shown one-based in the description, so key 0 appears as template 1.
        doc.execute(new BlockAction(
                new ActionDescr(
                        "_KommentarzeilenVorlageXAendernAufX",
                        templateIndex+1,
                        newComment.title),
                c));
    }

    public static void renameComments(ManagedDoc<FuzDocument> doc, Collection<Comment> comments, String title, Comment exceptThis){
        doc.execute(createRenameAction(doc, comments, title, exceptThis));
    }

    public static BlockAction createRenameAction(
            ManagedDoc<FuzDocument> doc, Collection<Comment> comments, String title, Comment exceptThis
    ){
        // An empty collection matches here too, since allMatch on an empty stream is true, so
        // nothing is renamed and null is returned.
        if(comments.stream().allMatch(c -> c.title.equals(title))){return null;}

        if(exceptThis != null){
            // With more than one comment, an excepted comment that already carries the target
            // title cancels the whole rename.
            if(comments.size() > 1 && Strings.nullToEmpty(exceptThis.title).equals(title)){
                return null;
            }
        }

        // The rights check is all or nothing: one comment without a unit board, or on a board that
        // is not writable, makes the method return null before anything is recorded.
        for(Comment c : comments){
            UnitBoard board = BoardCtrl.findUnitBoardOfStrip(doc, c);
            if(board == null || !RightsCtrl.checkItemWritable(doc, board.getRightsHolder())){
                return null;
            }
        }

        ObjectCopier c = new ObjectCopier();
        for(Comment comment : comments){
            // Each recorded copy gets the new title; the live comments change only when the
            // returned action is executed.
            c.record(comment).title = title;
        }

        BlockAction a = new BlockAction(
                new ActionDescr(
                        "_KommentarzeileInXUmbenennen",
                        title),
                c);
        // The action keeps the given comments as its collection, next to the recorded changes.
        a.setCollection(comments);

        return a;
    }

    public static void setPrintable(ManagedDoc<FuzDocument> doc, Comment comment, boolean value){
        // An unchanged flag returns early, so no empty action is executed.
        if(comment.printable == value){return;}

        UnitBoard board = BoardCtrl.findUnitBoardOfStrip(doc, comment);
        if(board == null || !RightsCtrl.checkItemWritable(doc, board.getRightsHolder())){return;}

        // The deep copy carries the new flag, and the old comment is added as further data of the
        // action; the description uses the title the comment has now.
        Comment newComment = Cloner.deepCopy(comment);

        newComment.printable = value;

        ActionDescr a;
        if(value){
            a = new ActionDescr("_KommentarzeileXAlsDruckbarMarkiert", comment.title);
        }else{
            a = new ActionDescr("_KommentarzeileXAlsNichtDruckbarMarkiert", comment.title);
        }
        BlockAction action = BlockAction.create(
                newComment,
                a);
        action.addData(comment);

        doc.execute(action);

    }

    public static void setCommentTypeFor(ManagedDoc<FuzDocument> doc, Collection<Comment> comments, int commentType){
        // A null collection fails with the AssertionError of the JUnit Assert class, not with an
        // IllegalArgumentException.
        Assert.assertNotNull(comments);

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }

        // comments that already have the type are left out
        comments.removeIf(c -> c.commentType == commentType);
        if(comments.isEmpty()){return;}

        // If any remaining comment has no unit board or is on a board that is not writable, the
        // method returns without changing any comment.
        for(Comment comment : comments){
            UnitBoard board = BoardCtrl.findUnitBoardOfStrip(doc, comment);
            if(board == null
                    || !RightsCtrl.checkItemWritable(doc, board.getRightsHolder())){
                return;
            }
        }

        ObjectCopier c = new ObjectCopier();
        for(Comment comment : comments){
            c.record(comment).commentType = commentType;
        }

        // The count is taken after filtering; for example three comments of which one already has
        // type 2 give a count of 2. Only the first remaining comment's title is named.
        ActionDescr a = new ActionDescr("_XKommentarzeilenXZuTypXGeaendert",
                comments.size(),
                comments.iterator().next().title,
                getCommentTypeName(doc, commentType));

        doc.execute(new BlockAction(
                a,
                c,
                comments));
    }

    public static void setAddToCallSheetTimeTable(
            ManagedDoc<FuzDocument> doc, Comment comment, boolean value
    ){
        // Same pattern as setPrintable, applied to the flag that adds the comment to the call
        // sheet time table.
        if(comment.addToCallSheetTimeTable == value){return;}

        UnitBoard board = BoardCtrl.findUnitBoardOfStrip(doc, comment);
        if(board == null || !RightsCtrl.checkItemWritable(doc, board.getRightsHolder())){return;}

        Comment newComment = Cloner.deepCopy(comment);

        newComment.addToCallSheetTimeTable = value;

        ActionDescr a;
        if(value){
            a = new ActionDescr("_KommentarzeileXZuDispoHinzufuegen", comment.title);
        }else{
            a = new ActionDescr("_KommentarzeileXNichtZuDispoHinzufuegen", comment.title);
        }
        BlockAction action = BlockAction.create(
                newComment,
                a);
        action.addData(comment);

        doc.execute(action);

    }

    public static String getCommentTypeName(SerializableData<FuzDocument> doc, int commentType){
        // The prefs are read before the range check, so an invalid type still needs a document
        // with loaded prefs before it fails.
        ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }else{
            // without a user defined name the translated default is used
            if(Strings.isNullOrEmpty(projectPrefs.commentTypeNames[commentType])
                    && !Strings.isNullOrEmpty(projectPrefs.commentTypeI18NNames[commentType])){

                return Translator.translate(projectPrefs.commentTypeI18NNames[commentType]);
            }else{
                // When both the custom name and the translation key are empty, this returns the
                // stored value as it is, which may be null or empty.
                return projectPrefs.commentTypeNames[commentType];
            }
        }
    }

    public static boolean isCommentTypeUsedInDOOD(SerializableData<FuzDocument> doc, int commentType){
        ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }else{
            return projectPrefs.commentTypeUsedInDOOD[commentType];
        }
    }

    public static String getCommentTypeAccountName(SerializableData<FuzDocument> doc, int commentType){
        ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }else{
            // Uses the same fallback as getCommentTypeName: the translated default account name is
            // used only when no custom account name is stored and a default key exists.
            if(Strings.isNullOrEmpty(projectPrefs.commentTypeAccountNameInDOOD[commentType])
                    && !Strings.isNullOrEmpty(projectPrefs.commentTypeAccountI18NNameInDOOD[commentType])){

                return Translator.translate(projectPrefs.commentTypeAccountI18NNameInDOOD[commentType]);
            }else{
                return projectPrefs.commentTypeAccountNameInDOOD[commentType];
            }
        }
    }

    public static String getCommentTypeAccountPrefix(SerializableData<FuzDocument> doc, int commentType){
        ProjectPrefs projectPrefs = doc.getDoc().content.prefs.projectPrefs;

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }else{
            // Returns the stored prefix unchanged, which may be null or empty; setDefaultNames
            // stores an empty string for types without a prefix.
            return projectPrefs.commentTypeAccountPrefixInDOOD[commentType];
        }
    }

    public static Color getCommentTypeFgColor(SerializableData<FuzDocument> doc, int commentType){
        // Without the comment type feature every type shows the mood comment color, and this
        // return comes before the range check, so even an invalid type returns a color.
        if(!OnlineLicenseManager.hasFeature(FeatureFlag.COMMENT_TYPES_FEATURE)){
            return doc.getDoc().content.prefs.moodPrefs.fgComment;
        }

        if(!(commentType >= 0 && commentType < 10)){
            throw new IllegalArgumentException("Comment Type must be >=0 and < " + 10);
        }else{
            // Type 0 ignores the project prefs array and always uses the mood comment color,
            // matching how setCommentTypeColors stores it.
            if(commentType == 0){
                return doc.getDoc().content.prefs.moodPrefs.fgComment;
            }
            return doc.getDoc().content.prefs.projectPrefs.commentTypeFgColors[commentType];
        }
    }

    public static Color getCommentTypeBgColor(SerializableData<FuzDocument> doc, int commentType){
        if(!OnlineLicenseManager.hasFeature(FeatureFlag.COMMENT_TYPES_FEATURE)){
            return doc.getDoc().content.prefs.moodPrefs.bgComment;
        }

        // Type 0 is handled before the range check, and an invalid type fails with an
        // AssertionError from Assert rather than the IllegalArgumentException the other getters
        // throw.
        if(commentType == 0){
            return doc.getDoc().content.prefs.moodPrefs.bgComment;
        }else{
            Assert.assertTrue(commentType >= 0 && commentType < 10);

            return doc.getDoc().content.prefs.projectPrefs.commentTypeBgColors[commentType];
        }
    }

    public static void resetNames(ManagedDoc<FuzDocument> doc, Component c){
        // Name resets are guarded by the rights of the admin protectable item in the right prefs,
        // with the component given as owner, not by the plain document edit right.
        if(!RightsCtrl.checkItemWritableWithOwner(doc, doc.getDocument().content.prefs.rightPrefs.adminProtectableItem, c)){
            return;
        }

        String[] possibilities = new String[]{Translator.translate("Abbrechen"), Translator.translate("Zuruecksetzen")};

        int choice = Dialogs.showOption(
                c,
                Translator.translate("NamenResetFrage"),
                Translator.translate("NamenZuruecksetzen"),
                2,
                3,
                null,
                possibilities,
                possibilities[1]);

        // Only index 1, the reset option, goes on; cancel or any other dialog result ends the
        // method without change.
        if(choice != 1){return;}

        // All names are rebuilt on a deep copy, so the whole reset is executed as a single action.
        ProjectPrefs newPrefs = Cloner.deepCopy(doc.getDocument().content.prefs.projectPrefs);

        setDefaultNames(newPrefs);

        doc.execute(BlockAction.create(newPrefs, new ActionDescr("NamenZuruecksetzen")));
    }

    public static void resetColors(ManagedDoc<FuzDocument> doc, Component c){
        if(!RightsCtrl.checkItemWritableWithOwner(doc, doc.getDocument().content.prefs.rightPrefs.adminProtectableItem, c)){
            return;
        }

        String[] possibilities = new String[]{Translator.translate("Abbrechen"), Translator.translate("Zuruecksetzen")};

        int choice = Dialogs.showOption(
                c,
                Translator.translate("FarbenZuruecksetzenFrage"),
                Translator.translate("FarbenZuruecksetzen"),
                2,
                3,
                null,
                possibilities,
                possibilities[1]);

        if(choice != 1){return;}

        ObjectCopier context = new ObjectCopier();

        // One ObjectCopier records both the project prefs and the mood prefs, so both color resets
        // run as one action.
        ProjectPrefs newPrefs = context.record(doc.getDocument().content.prefs.projectPrefs);
        resetMoodColors(context.record(doc.getDocument().content.prefs.moodPrefs));

        setDefaultColors(newPrefs);

        doc.execute(new BlockAction(new ActionDescr("FarbenZuruecksetzen"), context));
    }

    public static void resetMoodColors(MoodPrefs prefs){
        // Changes the given MoodPrefs in place through PrefsCtrl; within this class it is only
        // called on a recorded copy.
        PrefsCtrl.applyDefaultMoodColors(prefs);
    }

    public static void setDefaultColors(ProjectPrefs prefs){
        // The loop starts at 1 because type 0 keeps its colors in the mood prefs.
        for(int i=1; i<10; i++) {
            prefs.commentTypeFgColors[i] = ColorPalette.get(900).toColor();
            prefs.commentTypeBgColors[i] = ColorPalette.get(100).toColor();
        }
        // types 1 and 2 get their own highlight colors
        prefs.commentTypeFgColors[1] = ColorPalette.get(900).accent();
        prefs.commentTypeBgColors[1] = ColorPalette.get(100).accent();
        prefs.commentTypeFgColors[2] = ColorPalette.get(900).toSecondaryAccent();
        prefs.commentTypeBgColors[2] = ColorPalette.get(100).toSecondaryAccent();
    }

    public static void setDefaultNames(ProjectPrefs prefs){
        // Custom names become null so that getCommentTypeName falls back to the translation keys
        // set below.
        Arrays.fill(prefs.commentTypeNames, null);

        prefs.commentTypeI18NNames[0] = "KommentarzeilenTypNormal";
        prefs.commentTypeI18NNames[1] = "KommentarzeilenTypProbe";
        prefs.commentTypeI18NNames[2] = "KommentarzeilenTypReise";
        prefs.commentTypeI18NNames[3] = "KommentarzeilenTypFitting";
        prefs.commentTypeI18NNames[4] = "KommentarzeilenTypTest";
        prefs.commentTypeI18NNames[5] = "KommentarzeilenTypUmzug";
        prefs.commentTypeI18NNames[6] = "KommentarzeilenTypPause";
        prefs.commentTypeI18NNames[7] = "KommentarzeilenTyp7";
        prefs.commentTypeI18NNames[8] = "KommentarzeilenTyp8";
        prefs.commentTypeI18NNames[9] = "KommentarzeilenTyp9";

        // Only types 1, 2 and 3 get a DOOD account prefix; the others get an empty string, not
        // null.
        prefs.commentTypeAccountPrefixInDOOD[0] = "";
        prefs.commentTypeAccountPrefixInDOOD[1] = "R";
        prefs.commentTypeAccountPrefixInDOOD[2] = "TR";
        prefs.commentTypeAccountPrefixInDOOD[3] = "FT";
        prefs.commentTypeAccountPrefixInDOOD[4] = "";
        prefs.commentTypeAccountPrefixInDOOD[5] = "";
        prefs.commentTypeAccountPrefixInDOOD[6] = "";
        prefs.commentTypeAccountPrefixInDOOD[7] = "";
        prefs.commentTypeAccountPrefixInDOOD[8] = "";
        prefs.commentTypeAccountPrefixInDOOD[9] = "";

        // Null account names make getCommentTypeAccountName return the translated default account
        // key of each type.
        prefs.commentTypeAccountNameInDOOD[0] = null;
        prefs.commentTypeAccountNameInDOOD[1] = null;
        prefs.commentTypeAccountNameInDOOD[2] = null;
        prefs.commentTypeAccountNameInDOOD[3] = null;
        prefs.commentTypeAccountNameInDOOD[4] = null;
        prefs.commentTypeAccountNameInDOOD[5] = null;
        prefs.commentTypeAccountNameInDOOD[6] = null;
        prefs.commentTypeAccountNameInDOOD[7] = null;
        prefs.commentTypeAccountNameInDOOD[8] = null;
        prefs.commentTypeAccountNameInDOOD[9] = null;

        prefs.commentTypeAccountI18NNameInDOOD[0] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[1] = "Probentage";
        prefs.commentTypeAccountI18NNameInDOOD[2] = "Reisetage";
        prefs.commentTypeAccountI18NNameInDOOD[3] = "Fittingtage";
        prefs.commentTypeAccountI18NNameInDOOD[4] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[5] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[6] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[7] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[8] = "UndefiniertesKonto";
        prefs.commentTypeAccountI18NNameInDOOD[9] = "UndefiniertesKonto";

        // Only types 1, 2 and 3 are marked as used in the DOOD, matching the types that have a
        // prefix and their own account name key.
        prefs.commentTypeUsedInDOOD[0] = false;
        prefs.commentTypeUsedInDOOD[1] = true;
        prefs.commentTypeUsedInDOOD[2] = true;
        prefs.commentTypeUsedInDOOD[3] = true;
        prefs.commentTypeUsedInDOOD[4] = false;
        prefs.commentTypeUsedInDOOD[5] = false;
        prefs.commentTypeUsedInDOOD[6] = false;
        prefs.commentTypeUsedInDOOD[7] = false;
        prefs.commentTypeUsedInDOOD[8] = false;
        prefs.commentTypeUsedInDOOD[9] = false;
    }


}
