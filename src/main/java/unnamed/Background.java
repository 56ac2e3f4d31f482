/*
 * A Widget that paints its bounds in one colour, as a filled rectangle or, with style 0, as an
 * outline. The shorter constructor defaults to style 1, which is filled. setColor only stores the
 * colour, and refresh asks for a repaint through invalidate.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Plain coloured rectangle: filled, or with style 0 the outline only
public final class Background extends Widget {
    private int color;
    private byte style;

    public Background(final int x, final int y, final int width,
            final int height, final int color) {
        this(x, y, width, height, color, (byte) 1);
    }

    public Background(final int x, final int y, final int width,
            final int height, final int color, final byte style) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
        this.style = style;
    }

    public final void setColor(final int color) {
        this.color = color;
    }

    public final void refresh() {
        invalidate();
    }

    public final void paint(final Graphics graphics) {
        graphics.setColor(color);
        if (style == 0) {
            // drawRect covers width + 1 pixels, so subtracting 1 keeps the outline inside the same
            // bounds that fillRect fills.
            graphics.drawRect(x, y, width - 1, height - 1);
        } else {
            graphics.fillRect(x, y, width, height);
        }
    }
}
