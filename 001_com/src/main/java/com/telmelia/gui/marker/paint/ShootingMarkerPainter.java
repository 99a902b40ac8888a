/*
 * Paints a cell in layers, each drawn over the last. First comes the content painter cached under
 * the context's painter key, then the shared background painter. Next comes the component delegate
 * when the context asks for it, and finally marker content when a marker is present.
 */
package com.telmelia.gui.marker.paint;

import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.painters.BackgroundPainter;
import com.telmelia.gui.board.painters.DayBreakMarkerPainter;
import com.telmelia.gui.board.painters.PainterCache;

import java.awt.Graphics2D;

public class ShootingMarkerPainter {

    public static ShootingMarkerPainter INSTANCE = new ShootingMarkerPainter();

    // Supplies the content painters that are looked up by the context's painter key.
    public static PainterCache<CellContentPainter> PAINTERS = new PainterCache<CellContentPainter>() {
        @Override
        public CellContentPainter create() {
            return new CellContentPainter();
        }
    };

    public void paint(Graphics2D g, Object marker, CellContext context) {
        PAINTERS.get(context.painterKey).paint(g, marker, context);
        BackgroundPainter.INSTANCE.paint(g, marker, context);
        if (context.delegatePaint) {
            // When delegatePaint is set, the component's delegate must be a DayBreakMarkerPainter,
            // or this cast throws a ClassCastException.
            DayBreakMarkerPainter mp = (DayBreakMarkerPainter)context.component.getDelegate();
            mp.paint(context.component, g, marker, context.row, context.type,
                     context.width, context.height, context.isPublic, context.delegatePaint);
        }
        // A null marker skips only the marker content; the other layers are still painted.
        if (null != marker) {
            MarkerContentPainter.INSTANCE.paint(g, marker, context);
        }
    }
}
