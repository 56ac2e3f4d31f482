package unnamed;

import javax.microedition.lcdui.game.Sprite;

// Item menu screen with a title picture and a swaying picture
public final class PlayScreen extends Widget {
    private Picture background;
    private Picture panel;
    private Bobber pausePanel;
    private ItemMenu pauseButton;
    private AnimatedSprite scoreView;
    private AnimatedSprite menuView;

    public PlayScreen() {
        background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        pauseButton = new ItemMenu((byte)0);
        Sprite spr = GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex);
        if(GameScreen2.appFlagEnabled && GameScreen2.moreGamesLinks.size() != 0) {
            pauseButton.addItem(new Label(Slot.localizedText(3)), new AnimatedSprite(spr, 0), new Command((short)28));
        }
        if(GameScreen2.isStageValid()) {
            pauseButton.addItem(new Label(Slot.localizedText(4)), new AnimatedSprite(spr, 1), new Command((short)19, new Command[] {
                new Command((short)42),
                new Command((short)38)
            }));
            pauseButton.addItem(new Label(Slot.localizedText(5)), new AnimatedSprite(spr, 2), new Command((short)45));
        } else {
            pauseButton.addItem(new Label(Slot.localizedText(5)), new AnimatedSprite(spr, 2), new Command((short)19, new Command[] {
                new Command((short)36),
                new Command((short)38)
            }));
        }
        pauseButton.addItem(new Label(Slot.localizedText(6)), new AnimatedSprite(spr, 5), new Command((short)32));
        pauseButton.addItem(new Label(Slot.localizedText(7)), new AnimatedSprite(spr, 3), new Command((short)37));
        pauseButton.addItem(new Label(Slot.localizedText(8)), new AnimatedSprite(spr, 4), new Command((short)35));
        pauseButton.addItem(new Label(Slot.localizedText(9)), new AnimatedSprite(spr, 8), new Command((short)23));
        scoreView = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        scoreView.selectEvent = new Command((short)2);
        menuView = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        menuView.pressEvent = new Command((short)23);
        menuView.selectEvent = new Command((short)8);
        panel = new Picture(GameScreen2.getSprite(GameScreen2.splashTitle));
        pausePanel = new Bobber();
    }

    public final void show() {
        GameScreen2.sceneManager.addView(background);
        GameScreen2.sceneManager.addView(panel);
        GameScreen2.sceneManager.addView(pausePanel);
        GameScreen2.sceneManager.addView(pauseButton);
        GameScreen2.sceneManager.addView(scoreView);
        GameScreen2.sceneManager.addView(menuView);
        GameScreen2.sceneManager.fireTarget = pauseButton;
        GameScreen2.sceneManager.leftSoftTarget = pauseButton;
        GameScreen2.sceneManager.downTarget = pauseButton;
        GameScreen2.sceneManager.upTarget = pauseButton;
        GameScreen2.sceneManager.rightSoftTarget = menuView;
    }

    public final void layout() {
        background.setWidth(GameScreen2.screenWidth);
        background.setHeight(GameScreen2.screenHeight);
        if(GameScreen2.orientation == 0) {
            panel.setPosition(0, 0);
            pauseButton.setPosition(pauseButton.border.topLeft.width << 1, panel.height + pauseButton.nextArrow.height);
            pauseButton.setWidth(GameScreen2.screenWidth - (pauseButton.border.topLeft.width << 2));
            pauseButton.setHeight((GameScreen2.screenHeight - panel.height) - pauseButton.nextArrow.height - scoreView.height - (pauseButton.border.topLeft.width << 1));
            pausePanel.setPosition(GameScreen2.screenWidth - panel.width / 2, panel.y);
        } else {
            panel.setPosition(GameScreen2.screenWidth - panel.width, 0);
            pauseButton.setPosition(pauseButton.border.topLeft.width << 1, pauseButton.nextArrow.height + (pauseButton.border.topLeft.width / 2));
            pauseButton.setWidth((GameScreen2.screenWidth - panel.width - (pauseButton.border.topLeft.width << 1)) - pauseButton.border.topLeft.width / 2);
            pauseButton.setHeight((GameScreen2.screenHeight - pauseButton.nextArrow.height) - (pauseButton.border.topLeft.width << 1) - scoreView.height);
            pausePanel.setPosition(panel.centerX(), panel.y + panel.height);
        }
        scoreView.setPosition(0, GameScreen2.screenHeight - scoreView.height);
        menuView.setPosition(GameScreen2.screenWidth - menuView.width, GameScreen2.screenHeight - menuView.height);
    }

    public final void release() {
        background = null;
        panel = null;
        pauseButton = null;
        scoreView = null;
        menuView = null;
        pausePanel = null;
    }
}
