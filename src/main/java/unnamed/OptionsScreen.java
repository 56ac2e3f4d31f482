/*
 * Shows the text from Slot.localizedText(1) with two soft-key buttons whose press commands differ
 * only in the Boolean carried by the nested command 26. The constructor builds the views and
 * commands. show adds them to sceneManager and assigns fire and the left soft key to onButton and
 * the right soft key to offButton. layout puts the buttons in the bottom corners and the label on
 * two thirds of the screen height.
 */
package unnamed;

// Two-choice prompt: each button sends command 26 with its flag, then 27
public final class OptionsScreen extends Widget {
    private Picture title;
    private Label label;
    private AnimatedSprite onButton;
    private AnimatedSprite offButton;

    public OptionsScreen() {
        title = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        label = new Label(Slot.localizedText(1));
        label.createBackground();
        onButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        offButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        // Both press commands are command 19 holding command 26, then 27. Only the flag, true here
        // and false for offButton, tells the two choices apart.
        onButton.pressEvent = new Command((short)19, new Command[] {
            new Command((short)26, new Boolean(true)),
            new Command((short)27)
        });
        offButton.pressEvent = new Command((short)19, new Command[] {
            new Command((short)26, new Boolean(false)),
            new Command((short)27)
        });
        onButton.selectEvent = new Command((short)7);
        offButton.selectEvent = new Command((short)8);
    }

    public final void show() {
        GameScreen2.sceneManager.addView(title);
        GameScreen2.sceneManager.addView(label);
        GameScreen2.sceneManager.addView(onButton);
        GameScreen2.sceneManager.addView(offButton);
        GameScreen2.sceneManager.fireTarget = onButton;
        GameScreen2.sceneManager.leftSoftTarget = onButton;
        GameScreen2.sceneManager.rightSoftTarget = offButton;
    }

    public final void layout() {
        title.setWidth(GameScreen2.screenWidth);
        title.setHeight(GameScreen2.screenHeight);
        onButton.setPosition(0, GameScreen2.screenHeight - onButton.height);
        offButton.setPosition(GameScreen2.screenWidth - offButton.width, GameScreen2.screenHeight - offButton.height);
        label.setWidth(GameScreen2.screenWidth - 10);
        // The label is centered horizontally, with its vertical center at two thirds of the
        // height. The division runs before the shift, so a 320-pixel screen gives 106 << 1 = 212,
        // not 213.
        label.setPosition(GameScreen2.centerX - label.width / 2, (GameScreen2.screenHeight / 3 << 1) - label.height / 2);
    }

    public final void release() {
        title = null;
        label = null;
        onButton = null;
        offButton = null;
    }
}
