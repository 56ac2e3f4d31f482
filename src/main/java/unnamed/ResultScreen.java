/*
 * Shows the text from Slot.localizedText(2) over a full-screen background picture, with soft-key
 * buttons in the bottom corners. The left button's press command is 24 and the right one's is 22.
 * show registers the views with sceneManager and sends fire and the left soft key to the left
 * button. layout places the label on two thirds of the screen height. After release clears the
 * fields, neither show nor layout can run, since both dereference them.
 */
package unnamed;

// Message screen with a label and two soft-key buttons
public final class ResultScreen extends Widget {
    private Picture background;
    private Label label;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;

    public ResultScreen() {
        this.background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        this.label = new Label(Slot.localizedText(2));
        this.label.createBackground();
        this.leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        this.rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        this.leftButton.pressEvent = new Command((short)24);
        this.rightButton.pressEvent = new Command((short)22);
        this.leftButton.selectEvent = new Command((short)7);
        this.rightButton.selectEvent = new Command((short)8);
    }

    public final void show() {
        GameScreen2.sceneManager.addView(this.background);
        GameScreen2.sceneManager.addView(this.label);
        GameScreen2.sceneManager.addView(this.leftButton);
        GameScreen2.sceneManager.addView(this.rightButton);
        GameScreen2.sceneManager.fireTarget = this.leftButton;
        GameScreen2.sceneManager.leftSoftTarget = this.leftButton;
        GameScreen2.sceneManager.rightSoftTarget = this.rightButton;
    }

    public final void layout() {
        this.background.setWidth(GameScreen2.screenWidth);
        this.background.setHeight(GameScreen2.screenHeight);
        this.leftButton.setPosition(0, GameScreen2.screenHeight - this.leftButton.height);
        this.rightButton.setPosition(GameScreen2.screenWidth - this.rightButton.width, GameScreen2.screenHeight - this.rightButton.height);
        // The label keeps a 5-pixel margin on each side. Its vertical center is 2 * (screenHeight
        // / 3), with the division done first.
        this.label.setWidth(GameScreen2.screenWidth - 10);
        this.label.setPosition(GameScreen2.centerX - this.label.width / 2, (GameScreen2.screenHeight / 3 << 1) - this.label.height / 2);
    }

    public final void release() {
        this.background = null;
        this.label = null;
        this.leftButton = null;
        this.rightButton = null;
    }
}
