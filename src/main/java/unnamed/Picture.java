/*
 * Widget that draws either a whole Image or one frame of a Sprite, clipped to its own bounds. When
 * the widget size differs from the sprite frame size, paint tiles the frame across the visible
 * area, which is how backgrounds and fills are drawn. For images, setAlpha builds a copy of the
 * pixels with the alpha channel scaled, and paint then draws that pixel array instead of the
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Picture extends Widget {
	private Image image;
    private Sprite sprite;
    /**
     * Sprite frame to draw; for an image-backed picture it stays 0 and getFrameCount reports a
     * single frame.
     */
    public int frame;
    private int transform;
    /**
     * Opacity as a percentage, where 100 leaves pixels unchanged; it is only recorded by setAlpha.
     */
    public int alpha = 100;
    /**
     * Allocated on the first setAlpha call as width × height pixels and reused after that.
     */
    private int[] rgbData;

    public Picture(final Image image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public Picture(final Sprite sprite) {
        // Takes its size from the sprite's current frame, so frame and size match and paint draws
        // the frame once without tiling.
        this(sprite, 0, sprite.getWidth(), sprite.getHeight());
    }

    public Picture(final Sprite sprite, final int frame,
            final int transform) {
        this.sprite = sprite;
        this.sprite.setFrame(frame);
        this.sprite.setTransform(transform);
        this.frame = frame;
        this.transform = transform;
        width = sprite.getWidth();
        height = sprite.getHeight();
    }

    /**
     * An explicit size leaves the sprite untouched; if the size differs from the frame size, paint
     * tiles the frame to fill it.
     */
    public Picture(final Sprite sprite, final int frame, final int width,
            final int height) {
        this.sprite = sprite;
        this.frame = frame;
        transform = 0;
        this.width = width;
        this.height = height;
    }

    /**
     * Only the frame index is stored; the sprite itself is set up again on every paint.
     */
    public final void setFrame(final int frame) {
        this.frame = frame;
        invalidate();
    }

    public final void setFrameAndTransform(final int frame,
            final int transform) {
        this.frame = frame;
        this.transform = transform;
        invalidate();
    }

    /**
     * Unlike setFrameAndTransform this also takes the sprite's size after transforming, since a
     * 90° rotation swaps the frame's width and height.
     */
    public final void setTransform(final int transform) {
        invalidate();
        sprite.setFrame(frame);
        sprite.setTransform(transform);
        width = sprite.getWidth();
        height = sprite.getHeight();
        this.transform = transform;
        invalidate();
    }

    public final int getFrameCount() {
        if (sprite != null) {
            return sprite.getRawFrameCount();
        }
        return 1;
    }

    public final boolean hasNextFrame() {
        if (frame < getFrameCount() - 1) {
            return true;
        }
        return false;
    }

    public final void setWidth(final int width) {
        invalidate();
        this.width = width;
        invalidate();
    }

    public final void setHeight(final int height) {
        invalidate();
        this.height = height;
        invalidate();
    }

    /**
     * The caller's clip is saved here and restored on every path out, because the clip is narrowed
     * to the widget below.
     */
    public final void paint(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.clipRect(x, y, width, height);
        if (image != null) {
            if (rgbData == null) {
                graphics.drawImage(image, x, y, 0);
            }
            else {
                graphics.drawRGB(rgbData, 0, width, x, y, width, height,
                        true);
            }
        }
        else if (sprite != null) {
            // Frame and transform are reapplied before drawing because a Sprite object holds only
            // one frame and transform at a time.
            sprite.setFrame(frame);
            sprite.setTransform(transform);
            final int width = sprite.getWidth();
            final int height = sprite.getHeight();
            // Because the clip was already intersected with the widget, the clip start is never
            // left of x or above y, so the division snaps to the last tile boundary before the
            // clip: with x 0, clip x 50 and a 16 px frame, tiling starts at 48.
            if (width != this.width || height != this.height) {
                // tile the frame over the clip area when the widget size differs from it
                for (int startX = x
                        + (graphics.getClipX() - x) / width * width, startY = y
                        + (graphics.getClipY() - y) / height * height, clipRight = graphics
                        .getClipX()
                        + graphics.getClipWidth(), clipBottom = graphics
                        .getClipY()
                        + graphics.getClipHeight(), i = startY; i < clipBottom; i += height) {
                    for (int j = startX; j < clipRight; j += width) {
                        sprite.setPosition(j, i);
                        sprite.paint(graphics);
                    }
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                return;
            }
            sprite.setPosition(x, y);
            sprite.paint(graphics);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Pixels are read from the original image on each call, so successive calls do not compound:
     * alpha 50 followed by 80 ends at 80%, not 40%.
     */
    public final void setAlpha(final int alpha) {
        if (rgbData == null) {
            rgbData = new int[width * height];
        }
        image.getRGB(rgbData, 0, width, 0, 0, width, height);
        // scale every pixel's alpha channel by alpha / 100 in 16.16 fixed point
        final int divFixed = GameScreen2.divFixed(alpha << 16, 6553600);
        for (int i = rgbData.length - 1; i >= 0; --i) {
            final int pixel = rgbData[i];
            // With alpha 50 the factor is one half, so a fully opaque pixel (alpha byte 255) ends
            // at about 127; the colour bytes are kept unchanged.
            final int scaledAlpha = GameScreen2.mulFixed(divFixed, (pixel >>> 24) << 16) >> 16;
            rgbData[i] = (scaledAlpha << 24 | (pixel >> 16 & 0xFF) << 16
                    | (pixel >> 8 & 0xFF) << 8 | (pixel & 0xFF));
        }
        this.alpha = alpha;
        invalidate();
    }

    public final void release() {
        super.release();
        image = null;
        sprite = null;
        rgbData = null;
    }
}
