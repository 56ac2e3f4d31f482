/*
 * Shows one picture inside a frame on a full-screen background picture, with arrows on both sides
 * and soft-key buttons in the bottom corners. The picture's image index comes from the
 * moreGamesLinks entry at moreGamesIndex. The constructor builds the views and attaches their
 * commands. show adds the views to sceneManager and routes the fire, soft and left/right keys to
 * them, and layout places everything around the picture's bounds.
 */
package unnamed;

// Framed picture with left and right arrow buttons and two soft-key buttons
public final class HudScreen extends Widget {
    private Picture background;
    private Picture hint;
    private AnimatedSprite leftButton;
    private AnimatedSprite backButton;
    private Frame panel;
    private AnimatedSprite leftArrow;
    private AnimatedSprite rightArrow;

    public HudScreen() {
        background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        panel = new Frame();
        // Each moreGamesLinks entry must be an Object array whose second element is a Byte image
        // index, or these casts throw.
        hint = new Picture(GameScreen2.getImage(((Byte) ((Object[]) GameScreen2.moreGamesLinks.elementAt(GameScreen2.moreGamesIndex))[1]).byteValue()));
        leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        leftButton.pressEvent = new Command((short)31);
        leftButton.selectEvent = new Command((short)7);
        backButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        backButton.pressEvent = new Command((short)22);
        backButton.selectEvent = new Command((short)8);
        leftArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0);
        leftArrow.setState((byte)1);
        leftArrow.pressEvent = new Command((short)29);
        leftArrow.selectEvent = new Command((short)5);
        leftArrow.releaseEvent = new Command((short)12);
        rightArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0, 2);
        rightArrow.setState((byte)2);
        rightArrow.pressEvent = new Command((short)30);
        rightArrow.selectEvent = new Command((short)6);
        rightArrow.releaseEvent = new Command((short)13);
    }

    public final void show() {
        GameScreen2.sceneManager.addView(background);
        GameScreen2.sceneManager.addView(panel);
        GameScreen2.sceneManager.addView(hint);
        GameScreen2.sceneManager.addView(leftArrow);
        GameScreen2.sceneManager.addView(rightArrow);
        GameScreen2.sceneManager.addView(leftButton);
        GameScreen2.sceneManager.addView(backButton);
        // Fire and the left soft key both go to leftButton, so either key reaches its commands.
        GameScreen2.sceneManager.fireTarget = leftButton;
        GameScreen2.sceneManager.leftSoftTarget = leftButton;
        GameScreen2.sceneManager.leftTarget = leftArrow;
        GameScreen2.sceneManager.rightTarget = rightArrow;
        GameScreen2.sceneManager.rightSoftTarget = backButton;
    }

    public final void layout() {
        background.setWidth(GameScreen2.screenWidth);
        background.setHeight(GameScreen2.screenHeight);
        hint.centerOnScreen();
        // The frame copies the picture's bounds after centering, so it must come after
        // centerOnScreen.
        panel.setPosition(hint.x, hint.y);
        panel.setWidth(hint.width);
        panel.setHeight(hint.height);
        // Each arrow sits 1 pixel outside the picture's edge and is centered vertically on it.
        // rightArrow copies leftArrow.y, so leftArrow has to be placed first.
        leftArrow.setPosition(hint.x - leftArrow.width - 1, hint.y + hint.height / 2 - leftArrow.height / 2);
        rightArrow.setPosition(hint.x + hint.width + 1, leftArrow.y);
        // An arrow that would come within 3 pixels of a screen edge is shifted 3 pixels inward.
        // For example, picture x 10 with arrow width 12 puts the left arrow at -3, and the shift
        // moves it to 0.
        if(leftArrow.x - 3 < 0) {
            leftArrow.move(3, 0);
        }
        if(rightArrow.x + rightArrow.width + 3 > GameScreen2.screenWidth) {
            rightArrow.move(-3, 0);
        }
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        backButton.setPosition(GameScreen2.screenWidth - backButton.width, GameScreen2.screenHeight - backButton.height);
    }

    public final void release() {
        background = null;
        panel = null;
        leftButton = null;
        backButton = null;
        leftArrow = null;
        rightArrow = null;
        hint = null;
    }
}
