/*
 * Wraps the text into lines no wider than the panel and groups them into pages of as many lines as
 * fit between the softkey bars. It then shows one page at a time in a body label, under an
 * optional title, over a frame and backdrop of the same size. layout sizes and centres every part
 * and then redraws the current page, clamped to the last page; dispatchLeft and dispatchRight step
 * one page within range. show and hide add and remove the four views together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Framed text panel centred on the screen; left and right turn its pages
public final class Animator extends Widget {
    private Frame border;
    private Picture backdrop;
    private Label title;
    private Label body;
    private String text;
    private Vector lines;
    /**
     * At least 1, so the page arithmetic in layout never divides by zero.
     */
    private int linesPerPage;
    private int page;

    public Animator(final String text, final int titleId) {
        this.text = text;
        border = new Frame(false);
        backdrop = new Picture(GameScreen2.getSprite(GameScreen2.hudBgTileImage));
        // A negative id leaves title null, and layout and showPage then reserve no height for it.
        if (titleId >= 0) {
            title = new Label(Slot.localizedText(titleId));
        }
        body = new Label("");
        body.align = Graphics.TOP | Graphics.LEFT;
        layout();
    }

    public final void show() {
        GameScreen2.sceneManager.addView(border);
        GameScreen2.sceneManager.addView(backdrop);
        GameScreen2.sceneManager.addView(title);
        GameScreen2.sceneManager.addView(body);
    }

    public final void hide() {
        GameScreen2.sceneManager.removeView(border);
        GameScreen2.sceneManager.removeView(backdrop);
        GameScreen2.sceneManager.removeView(title);
        GameScreen2.sceneManager.removeView(body);
    }

    public final void layout() {
        final int margin = border.topLeft.width;
        final int softkeyHeight = GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex).getHeight();
        final AnimationPlayer font = GameScreen2.getAnimation(GameScreen2.fontSpriteIndexCache);
        invalidate();
        // Keeps margin plus two pixels free on each side; for example, a 240 wide screen with an 8
        // pixel margin gives 240 - 20 = 220.
        width = GameScreen2.screenWidth - ((margin + 2) << 1);
        int titleHeight = 0;
        if (title != null) {
            title.setWidth(width);
            titleHeight = title.height;
        }
        lines = font.wrapText(text, width);
        final int lineHeight = font.font.getHeight();
        linesPerPage = Math.max(1, (GameScreen2.screenHeight - ((softkeyHeight + margin) << 1) - titleHeight) / lineHeight);
        height = titleHeight + Math.min(lines.size(), linesPerPage) * lineHeight;
        // x and y are read right after centring, so this must follow the width and height
        // settings.
        centerOnScreen();
        border.setWidth(width);
        border.setHeight(height);
        border.setPosition(x, y);
        backdrop.setWidth(width);
        backdrop.setHeight(height);
        backdrop.setPosition(x, y);
        if (title != null) {
            title.setPosition(centerX() - title.width / 2, y);
        }
        // Keeps the page valid after rewrapping: 40 lines at 17 a page allow pages 0 to 2, and no
        // text gives (-1) / 17 = 0.
        showPage(Math.min(page, (lines.size() - 1) / linesPerPage));
    }

    private void showPage(final int page) {
        this.page = page;
        final StringBuffer pageText = new StringBuffer();
        final int end = Math.min(lines.size(), (page + 1) * linesPerPage);
        for (int i = page * linesPerPage; i < end; ++i) {
            if (i > page * linesPerPage) {
                pageText.append('\n');
            }
            pageText.append((String) lines.elementAt(i));
        }
        body.setText(pageText.toString(), width);
        body.setPosition(x, title == null ? y : y + title.height);
    }

    public final void dispatchLeft() {
        if (page > 0) {
            showPage(page - 1);
        }
    }

    public final void dispatchRight() {
        // A next page exists only when its first line index is below the line count.
        if ((page + 1) * linesPerPage < lines.size()) {
            showPage(page + 1);
        }
    }

    public final void release() {
        super.release();
        border = null;
        backdrop = null;
        title = null;
        body = null;
        lines = null;
        text = null;
    }
}
