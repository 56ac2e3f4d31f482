/*
 * Multi-line text widget drawn with a font animation. setText wraps the text to a width limit
 * through the font's AnimationPlayer and sizes the widget to its widest line by its line count,
 * and paint draws each line below the previous one, clipped to the widget. An optional tiled
 * background Picture follows the label's position, size and visibility, and is placed behind the
 * label in the scene when the label is shown.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Label extends Widget {
	/**
	 * Wrapped lines produced by the last setText call; paint draws exactly these.
	 */
	private Vector lines;
    private int fontId;
    public int align;
    private Picture background;
    private String text;

    public Label(final String s) {
        this(s, GameScreen2.screenWidth);
    }

    /**
     * Defaults to the cached font and top-centred alignment, and wraps to the given width at once
     * so width and height are valid straight after construction.
     */
    private Label(final String s, final int maxWidth) {
        fontId = GameScreen2.fontSpriteIndexCache;
        align = Graphics.TOP | Graphics.HCENTER;
        setText(s, maxWidth);
    }

    public final void setFontId(final int fontId) {
        this.fontId = fontId;
        invalidate();
    }

    /**
     * The background is only sized and placed here; it enters the scene later, when show runs as
     * the label is added.
     */
    public final void createBackground() {
        background = new Picture(GameScreen2.getSprite(GameScreen2.hudBgTileImage));
        layoutBackground();
    }

    public final void setPosition(final int x, final int y) {
        super.setPosition(x, y);
        layoutBackground();
    }

    public final void setVisible(final boolean visible) {
        super.setVisible(visible);
        if (background != null) {
            background.setVisible(visible);
        }
    }

    /**
     * Pads the background 3 px to the left, 2 px to the right and 1 px above and below; a 40×12
     * label at (10, 20) gets a 45×14 background at (7, 19).
     */
    private void layoutBackground() {
        if (background != null) {
            background.setPosition(x - 3, y - 1);
            background.setWidth(width + 5);
            background.setHeight(height + 2);
        }
    }

    /**
     * Scene.addView calls show, so the background is inserted just before the label in the view
     * list and therefore paints beneath it.
     */
    public final void show() {
        if (background != null) {
            GameScreen2.sceneManager.addViewBehind(this, background);
        }
    }

    public final void hide() {
        if (background != null) {
            GameScreen2.sceneManager.removeView(background);
        }
    }

    /**
     * The argument is a wrap limit rather than a final width: the stored text is rewrapped and the
     * real width becomes its widest line.
     */
    public final void setWidth(final int maxWidth) {
        setText(text, maxWidth);
        layoutBackground();
    }

    /**
     * Both the wrapping and the measuring use the font animation selected by fontId, so setFontId
     * alone does not change the size until the text is set again.
     */
    public final void setText(final String text, final int maxWidth) {
        this.text = text;
        invalidate();
        final AnimationPlayer animation = GameScreen2.getAnimation(fontId);
        lines = animation.wrapText(text, maxWidth);
        // One line is measured from the full text; several lines are measured one by one so the
        // label is as wide as its longest line.
        if (lines.size() == 1) {
            width = animation.stringWidth(text);
            height = animation.font.getHeight();
        }
        else {
            width = 0;
            for (int i = 0; i < lines.size(); ++i) {
                final int stringWidth = animation.stringWidth((String)lines.elementAt(i));
                if (stringWidth > width) {
                    width = stringWidth;
                }
            }
            // Height grows by one font height per line, matching the step paint uses between
            // lines.
            height = animation.font.getHeight() * lines.size();
        }
        invalidate();
    }

    public final void update() {
    }

    public final void paint(final Graphics graphics) {
        final AnimationPlayer animation = GameScreen2.getAnimation(fontId);
        final int height = animation.font.getHeight();
        // Horizontal anchor point: LEFT, HCENTER and RIGHT are tested in that order, and if none
        // is set the centre is used.
        int textX = x + width / 2;
        int textY = y;
        if ((align & Graphics.LEFT) != 0) {
            textX = x;
        }
        else if ((align & Graphics.HCENTER) != 0) {
            textX = x + width / 2;
        }
        else if ((align & Graphics.RIGHT) != 0) {
            textX = x + width;
        }
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // Intersecting the clip with the label keeps glyphs that run past the measured box from
        // painting outside it; the previous clip is restored after the loop.
        graphics.clipRect(x, y, width, this.height);
        for (int i = 0; i < lines.size(); ++i) {
            // The align flags also serve as the draw anchor, so each line is placed relative to
            // the chosen x point.
            animation.drawString((String)lines.elementAt(i), textX, textY, align, graphics);
            textY += height;
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void release() {
        super.release();
        lines = null;
        text = null;
    }
}
