/*
 * Shows the text from Slot.localizedText(21) over a full-screen background picture, with soft-key
 * buttons in the bottom corners. The constructor builds the views and their commands. show adds
 * them to sceneManager, sending fire and the left soft key to the left button and the right soft
 * key to the right one, and layout places them for the current screen size.
 */
package unnamed;

// Message screen with a label and two soft-key buttons
public final class MenuScreen extends Widget {
    private Picture title;
    private Label label;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;

    public MenuScreen() {
        title = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        label = new Label(Slot.localizedText(21));
        label.createBackground();
        leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        // The left button's press command is 19, with commands 36 and 38 nested in it in that
        // order.
        leftButton.pressEvent = new Command((short)19, new Command[] {
            new Command((short)36),
            new Command((short)38)
        });
        rightButton.pressEvent = new Command((short)22);
        leftButton.selectEvent = new Command((short)7);
        rightButton.selectEvent = new Command((short)8);
    }

    public final void show() {
        GameScreen2.sceneManager.addView(title);
        GameScreen2.sceneManager.addView(label);
        GameScreen2.sceneManager.addView(leftButton);
        GameScreen2.sceneManager.addView(rightButton);
        GameScreen2.sceneManager.fireTarget = leftButton;
        GameScreen2.sceneManager.leftSoftTarget = leftButton;
        GameScreen2.sceneManager.rightSoftTarget = rightButton;
    }

    public final void layout() {
        title.setWidth(GameScreen2.screenWidth);
        title.setHeight(GameScreen2.screenHeight);
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        rightButton.setPosition(GameScreen2.screenWidth - rightButton.width, GameScreen2.screenHeight - rightButton.height);
        // The label is half a button narrower than the screen and is then centered. For example, a
        // 240-pixel screen with 40-pixel buttons gives a 220-pixel label.
        label.setWidth(GameScreen2.screenWidth - leftButton.width / 2);
        label.centerOnScreen();
    }

    public final void release() {
        title = null;
        label = null;
        leftButton = null;
        rightButton = null;
    }
}
