/*
 * Picks the provider for a non-header cell from the column and strip types, testing them in a
 * fixed order so that the first match wins. Category columns on film object strips and countable
 * columns on scenes are checked before the generic scene branch. A scene's countable cell
 * therefore goes to the countable time provider and not to the column provider. Strip types that
 * match no branch give null.
 */
package com.telmelia.gui.cell;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.maintable.StripCell;

public class ValueDispatcher {

    public static ValueDispatcher instance = new ValueDispatcher();

    public Object getValue(StripCell context) {
        if(context.column instanceof CategoryColumn && context.strip instanceof FilmObjectStrip) {
            return CategoryValueProvider.instance.getValue(context);
        }
        else if(context.column instanceof CountableColumn && ((context.strip instanceof Scene) || (context.strip instanceof Comment && context.countableColumn.prefs.useInComments))) {
            return CountableTimeValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof Scene) {
            return ColumnValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof Comment) {
            return CommentValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof DayBreak) {
            return SceneValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof VirtualDayStrip) {
            return DayBreakValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof DayBreakStrip) {
            return CountableValueProvider.instance.getValue(context);
        }
        else if(context.strip instanceof CachedDayInfo) {
            return BlankValueProvider.instance.getValue(context);
        }
        return null;
    }
}
