/*
 * Draws a bordered box from nine tiles of one sprite: four corners, four stretchable edges and an
 * optional centre filler. The widget's x, y, width and height describe the inner area. relayout
 * places the corners and edges outside that area, so the border reaches one tile beyond each side.
 * Each setter that changes position or size calls relayout at once. show and hide add the pieces
 * to, and remove them from, the scene manager.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

// 9-slice border frame using sprite tiles
public final class Frame extends Widget {
    public Picture topLeft;
    private Picture topRight;
    private Picture bottomLeft;
    private Picture bottomRight;
    private Picture leftEdge;
    private Picture rightEdge;
    private Picture topEdge;
    private Picture bottomEdge;
    private Picture center;

    public Frame() {
        this(true);
    }

    /**
     * Tile frames run clockwise from the top-left: corners are 0, 2, 4 and 6, edges are 1 (top), 3
     * (right), 5 (bottom) and 7 (left), and 8 is the centre. The inner area starts one tile wide
     * and one tile high. Without hasCenter, center stays null and every method here skips it.
     */
    public Frame(final boolean hasCenter) {
        final Sprite sprite = GameScreen2.getSprite(GameScreen2.borderSpriteIndex);
        this.width = sprite.getWidth();
        this.height = sprite.getHeight();
        this.topLeft = new Picture(sprite, 0, 0);
        this.topRight = new Picture(sprite, 2, 0);
        this.bottomRight = new Picture(sprite, 4, 0);
        this.bottomLeft = new Picture(sprite, 6, 0);
        this.topEdge = new Picture(sprite, 1, this.width, sprite.getHeight());
        this.bottomEdge = new Picture(sprite, 5, this.width, sprite.getHeight());
        this.leftEdge = new Picture(sprite, 7, sprite.getWidth(), this.height);
        this.rightEdge = new Picture(sprite, 3, sprite.getWidth(), this.height);
        if(hasCenter) {
            this.center = new Picture(sprite, 8, this.width, this.height);
        }
    }

    public final void show() {
        if(this.center != null) {
            GameScreen2.sceneManager.addChild(this, this.center);
        }
        GameScreen2.sceneManager.addChild(this, this.topLeft);
        GameScreen2.sceneManager.addChild(this, this.topRight);
        GameScreen2.sceneManager.addChild(this, this.bottomLeft);
        GameScreen2.sceneManager.addChild(this, this.bottomRight);
        GameScreen2.sceneManager.addChild(this, this.leftEdge);
        GameScreen2.sceneManager.addChild(this, this.rightEdge);
        GameScreen2.sceneManager.addChild(this, this.topEdge);
        GameScreen2.sceneManager.addChild(this, this.bottomEdge);
    }

    public final void hide() {
        if(this.center != null) {
            GameScreen2.sceneManager.removeView(this.center);
        }
        GameScreen2.sceneManager.removeView(this.topLeft);
        GameScreen2.sceneManager.removeView(this.topRight);
        GameScreen2.sceneManager.removeView(this.bottomLeft);
        GameScreen2.sceneManager.removeView(this.bottomRight);
        GameScreen2.sceneManager.removeView(this.leftEdge);
        GameScreen2.sceneManager.removeView(this.rightEdge);
        GameScreen2.sceneManager.removeView(this.topEdge);
        GameScreen2.sceneManager.removeView(this.bottomEdge);
    }

    @Override
    public final void setPosition(final int x, final int y) {
        super.setPosition(x, y);
        this.relayout();
    }

    /**
     * Each size setter runs relayout on its own, so changing both width and height does the
     * placement twice.
     */
    public final void setWidth(final int w) {
        this.width = w;
        this.relayout();
    }

    public final void setHeight(final int h) {
        this.height = h;
        this.relayout();
    }

    /**
     * Only the nine pieces are switched; nothing here touches the Frame's own fields.
     */
    public final void setVisible(final boolean visible) {
        topLeft.setVisible(visible);
        topRight.setVisible(visible);
        bottomLeft.setVisible(visible);
        bottomRight.setVisible(visible);
        leftEdge.setVisible(visible);
        rightEdge.setVisible(visible);
        topEdge.setVisible(visible);
        bottomEdge.setVisible(visible);
        if(center != null) {
            center.setVisible(visible);
        }
    }

    /**
     * Worked example with 8x8 tiles and the frame at (20,30) sized 40x16: topLeft goes to (12,22),
     * topRight to (60,22), bottomLeft to (12,46) and bottomRight to (60,46). The top edge goes to
     * (20,22) stretched to 40 wide, and the left edge goes to (12,30) stretched to 16 high.
     */
    private void relayout() {
        this.topLeft.setPosition(this.x - this.topLeft.width, this.y - this.topLeft.height);
        this.topRight.setPosition(this.x + this.width, this.y - this.topRight.height);
        this.bottomLeft.setPosition(this.x - this.bottomLeft.width, this.y + this.height);
        this.bottomRight.setPosition(this.x + this.width, this.y + this.height);
        this.topEdge.setPosition(this.x, this.y - this.topEdge.height);
        this.bottomEdge.setPosition(this.x, this.y + this.height);
        this.leftEdge.setPosition(this.x - this.leftEdge.width, this.y);
        this.rightEdge.setPosition(this.x + this.width, this.y);
        if(this.center != null) {
            this.center.setPosition(this.x, this.y);
            this.center.setWidth(this.width);
            this.center.setHeight(this.height);
        }
        this.topEdge.setWidth(this.width);
        this.bottomEdge.setWidth(this.width);
        this.leftEdge.setHeight(this.height);
        this.rightEdge.setHeight(this.height);
    }

    @Override
    public final void release() {
        super.release();
        this.topLeft = null;
        this.topRight = null;
        this.bottomLeft = null;
        this.bottomRight = null;
        this.leftEdge = null;
        this.rightEdge = null;
        this.topEdge = null;
        this.bottomEdge = null;
        this.center = null;
    }
}
