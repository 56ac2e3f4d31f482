/*
 * Draws text with a bitmap font held in a Sprite, where the frame index of a glyph is the position
 * of its character in CHARSET. Every width is the character count times the sprite frame width.
 * wrapText splits text into lines that fit a pixel width, and drawString paints one such line
 * glyph by glyph.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// Bitmap font: each frame of the sprite is the glyph of one character of CHARSET
public final class AnimationPlayer {
    private static final String CHARSET =
        " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~"
        + "©ñóąćČęłńŚśšźżБВГДЕЖЗИКМНОПРСТУЦЭЯабвгдежзийклмнопрстуфхцчшщъыьэюя";

    public Sprite font;

    public AnimationPlayer(final Sprite font) {
        this.font = font;
    }

    public final int stringWidth(final String text) {
        return text.length() * font.getWidth();
    }

    // breaks at '\n' and between words; a word wider than a line is cut
    public final Vector wrapText(final String text, final int maxWidth) {
        final Vector lines = new Vector();
        // Floors at 1 so a width narrower than one glyph still makes progress; for example, 50
        // pixels with 8-pixel glyphs gives 6 characters.
        final int maxChars = Math.max(1, maxWidth / font.getWidth());
        int start = 0;
        while (true) {
            final int end = text.indexOf('\n', start);
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            final int count = lines.size();
            while (paragraph.length() > maxChars) {
                // Searching back from index maxChars also accepts a space just past the limit,
                // since the space itself is dropped; a result of 0 or -1 means there is no usable
                // break.
                int cut = paragraph.lastIndexOf(' ', maxChars);
                if (cut <= 0) {
                    lines.addElement(paragraph.substring(0, maxChars));
                    paragraph = paragraph.substring(maxChars);
                } else {
                    lines.addElement(paragraph.substring(0, cut));
                    // Skipping cut + 1 drops the space at the break.
                    paragraph = paragraph.substring(cut + 1);
                }
            }
            // Keeps an empty line for a blank paragraph, as in "a\n\nb", but adds no empty line
            // after a paragraph that wrapped exactly.
            if (paragraph.length() > 0 || lines.size() == count) {
                lines.addElement(paragraph);
            }
            if (end < 0) {
                return lines;
            }
            start = end + 1;
        }
    }

    public final void drawString(final String text, int x, final int y,
            final int anchor, final Graphics graphics) {
        // HCENTER wins if both bits are set; y is always the top, since vertical anchor bits are
        // not read.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= stringWidth(text);
        }
        font.setTransform(Sprite.TRANS_NONE);
        for (int i = 0; i < text.length(); ++i) {
            // A character missing from CHARSET draws nothing but still advances by one glyph
            // width.
            final int glyph = CHARSET.indexOf(text.charAt(i));
            if (glyph >= 0) {
                font.setFrame(glyph);
                font.setPosition(x, y);
                font.paint(graphics);
            }
            x += font.getWidth();
        }
    }
}
