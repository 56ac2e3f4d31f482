/*
 * Keeps the ordered list of widgets on screen, tracks dirty rectangles, repaints only those, and
 * routes input. Widgets paint in list order, so index 0 is furthest back and addViewBehind places
 * a widget beneath another, while pointer presses are tested from the top of the list down.
 * invalidate queues rectangles clipped to the screen, reusing rectangles from a pool, and paintAll
 * merges overlapping ones, repaints the visible widgets within each and empties the queue. The
 * public target fields name the widget that receives each key, and clear releases every widget and
 * resets all targets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Scene {
    private Vector views;
    /**
     * Screen areas waiting to be repainted; each one goes back to rectPool once it has been
     * painted or merged.
     */
    private Vector dirtyRects;
    private int width;
    private int height;
    /**
     * Set by paintAll to whether anything was repainted in that pass.
     */
    public boolean hasDirty;
    // the widget that each key is handed to
    public Widget fireTarget;
    public Widget leftSoftTarget;
    public Widget rightSoftTarget;
    public Widget upTarget;
    public Widget downTarget;
    public Widget leftTarget;
    public Widget rightTarget;
    /**
     * Widget that accepted the last pointer press; releasePointer notifies it and forgets it.
     */
    private Widget pointerTarget;
    private Vector rectPool;

    public Scene() {
        views = new Vector(50);
        dirtyRects = new Vector(50);
        rectPool = new Vector(50, 10);
    }

    public final void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public final void addView(final Widget widget) {
        // Adding a widget that is already present does nothing, so show runs only once per
        // insertion.
        if (widget != null && !views.contains(widget)) {
            views.addElement(widget);
            widget.show();
            invalidate(widget.x, widget.y, widget.width, widget.height);
        }
    }

    // adds a part that may lie outside its parent, in the parent's own clip context
    public final void addChild(final Widget parent, final Widget child) {
        child.parent = parent.parent;
        addView(child);
    }

    public final void removeView(final Widget widget) {
        if (widget != null && views.contains(widget)) {
            // The area is invalidated before removal so whatever was under the widget is
            // repainted.
            invalidate(widget.x, widget.y, widget.width, widget.height);
            views.removeElement(widget);
            widget.hide();
        }
    }

    /**
     * Inserts widget2 at the index of widget so it paints just underneath it; nothing happens if
     * widget is not in the scene.
     */
    public final void addViewBehind(final Widget widget, final Widget widget2) {
        final int index;
        if ((index = views.indexOf(widget)) != -1) {
            views.insertElementAt(widget2, index);
            widget2.show();
            invalidate(widget2.x, widget2.y, widget2.width, widget2.height);
        }
    }

    /**
     * Every widget is released before the list is emptied, and the whole screen is invalidated so
     * the next paint covers it all.
     */
    public final void clear() {
        for (int i = 0; i < views.size(); ++i) {
            final Widget widget = (Widget)views.elementAt(i);
            widget.release();
        }
        views.removeAllElements();
        dirtyRects.removeAllElements();
        rectPool.removeAllElements();
        fireTarget = null;
        leftSoftTarget = null;
        rightSoftTarget = null;
        upTarget = null;
        downTarget = null;
        leftTarget = null;
        rightTarget = null;
        pointerTarget = null;
        invalidate(0, 0, width, height);
    }

    public final void showAll() {
        for (int i = 0; i < views.size(); ++i) {
            ((Widget)views.elementAt(i)).layout();
        }
    }

    public final void resumeAll() {
        for (int i = 0; i < views.size(); ++i) {
            views.elementAt(i);
        }
    }

    public final void pauseAll() {
        for (int i = 0; i < views.size(); ++i) {
            views.elementAt(i);
        }
    }

    public final void invalidate(final int x, final int y, final int width,
            final int height) {
        // Empty or negative sizes are ignored, so a widget with zero width or height never queues
        // a repaint.
        if (width <= 0 || height <= 0) {
            return;
        }
        // reuse a pooled rectangle when one is available
        Rect recycledRect;
        if (rectPool.isEmpty()) {
            recycledRect = new Rect();
        }
        else {
            recycledRect = (Rect)rectPool.elementAt(rectPool.size() - 1);
            rectPool.removeElementAt(rectPool.size() - 1);
        }
        recycledRect.set(x, y, width, height);
        // Clipping to the scene size keeps later repaints within the screen.
        recycledRect.clipTo(0, 0, this.width, this.height);
        Rect rect;
        // A new area merges into the first queued rectangle it overlaps, searching from the end;
        // the grown rectangle may now overlap others, which paintAll resolves.
        for (int i = dirtyRects.size() - 1; i >= 0; --i) {
            if ((rect = (Rect)dirtyRects.elementAt(i)).intersects(
                    recycledRect)) {
                rect.union(recycledRect);
                recycleRect(recycledRect);
                return;
            }
        }
        dirtyRects.addElement(recycledRect);
    }

    public final void updateAll() {
        for (int i = 0; i < views.size(); ++i) {
            ((Widget)views.elementAt(i)).update();
        }
    }

    public final void paintAll(final Graphics graphics) {
        // merge overlapping dirty rectangles until none intersect
        int done = 0;
        // After each merge the scan restarts, because the list has shrunk and the grown rectangle
        // may now overlap ones already checked.
        while (done == 0) {
            done = 1;
            final int size = dirtyRects.size();
        merge:
            for (int i = 0; i < size; ++i) {
                Rect rect = (Rect)dirtyRects.elementAt(i);
                for (int j = i + 1; j < size; ++j) {
                    final Rect rect2 = (Rect)dirtyRects.elementAt(j);
                    if (rect.intersects(rect2)) {
                        rect.union(rect2);
                        dirtyRects.removeElement(rect2);
                        recycleRect(rect2);
                        done = 0;
                        break merge;
                    }
                }
            }
        }
        final int size2 = dirtyRects.size();
        hasDirty = (size2 != 0);
        for (int k = 0; k < size2; ++k) {
            final Rect rect3 = (Rect)dirtyRects.elementAt(k);
            // Widgets are walked back to front for each rectangle, so later widgets paint over
            // earlier ones inside the same area.
            for (int size3 = views.size(), l = 0; l < size3; ++l) {
                final Widget widget = (Widget)views.elementAt(l);
                if (widget.visible) {
                    // The shared region starts as the dirty rectangle and is then adjusted by the
                    // widget; the widget paints only when the result still meets the rectangle,
                    // clipped to that result.
                    Widget.dirtyRegion.set(rect3.x, rect3.y, rect3.width,
                            rect3.height);
                    widget.accumulateBounds(Widget.dirtyRegion);
                    if (rect3.intersects(Widget.dirtyRegion)) {
                        graphics.setClip(Widget.dirtyRegion.x,
                                Widget.dirtyRegion.y,
                                Widget.dirtyRegion.width,
                                Widget.dirtyRegion.height);
                        widget.paint(graphics);
                    }
                }
            }
            recycleRect(rect3);
        }
        dirtyRects.removeAllElements();
    }

    public final void pointerPressed(final int px, final int py) {
        // Searching from the end of the list gives the front-most widget the first chance, and the
        // first one whose onPress returns true takes the press.
        for (int i = views.size() - 1; i >= 0; --i) {
            final Widget widget = (Widget)views.elementAt(i);
            if (widget.parent == null) {
                if (widget.visible
                        && Rect.contains(widget.x, widget.y, widget.width,
                                widget.height, px, py)
                        && widget.onPress(px, py)) {
                    pointerTarget = widget;
                    return;
                }
                continue;
            }
            else {
                // A widget with a parent must also have a visible parent whose bounds contain the
                // point, so parts scrolled outside their parent cannot be pressed.
                if (widget.visible
                        && widget.parent.visible
                        && Rect.contains(widget.parent.x, widget.parent.y,
                                widget.parent.width, widget.parent.height,
                                px, py)
                        && Rect.contains(widget.x, widget.y, widget.width,
                                widget.height, px, py)
                        && widget.onPress(px, py)) {
                    pointerTarget = widget;
                    return;
                }
                continue;
            }
        }
    }

    public final void releasePointer() {
        if (pointerTarget != null) {
            pointerTarget.dispatchLeave();
            pointerTarget = null;
        }
    }

    private void recycleRect(final Rect rect) {
        rectPool.addElement(rect);
    }
}
