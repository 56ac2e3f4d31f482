/*
 * Builds an item menu whose entries each pair a label, an icon frame and a command. Which entries
 * appear depends on appFlagEnabled, the size of moreGamesLinks and isStageValid. show adds the
 * views to sceneManager, sends fire, left soft, up and down keys to the menu, and sends the right
 * soft key to rightButton. layout sizes the menu from the border corner width, the next-arrow
 * height and the soft-key height, and puts the title picture and the Bobber above it or beside it
 * depending on orientation.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

// Item menu screen with a title picture and a swaying picture
public final class PlayScreen extends Widget {
    private Picture background;
    private Picture panel;
    private Bobber bobber;
    private ItemMenu menu;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;

    public PlayScreen() {
        background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        menu = new ItemMenu((byte)0);
        Sprite spr = GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex);
        // This entry exists only when the flag is on and at least one link is present, so the
        // positions of the later entries differ between these cases.
        if(GameScreen2.appFlagEnabled && GameScreen2.moreGamesLinks.size() != 0) {
            menu.addItem(new Label(Slot.localizedText(3)), new AnimatedSprite(spr, 0), new Command((short)28));
        }
        // When isStageValid holds, the menu gets entry 4 plus entry 5 with command 45. Otherwise
        // entry 5 alone carries command 19 with 36 and 38 nested, so the same label leads to
        // different commands.
        if(GameScreen2.isStageValid()) {
            menu.addItem(new Label(Slot.localizedText(4)), new AnimatedSprite(spr, 1), new Command((short)19, new Command[] {
                new Command((short)42),
                new Command((short)38)
            }));
            menu.addItem(new Label(Slot.localizedText(5)), new AnimatedSprite(spr, 2), new Command((short)45));
        } else {
            menu.addItem(new Label(Slot.localizedText(5)), new AnimatedSprite(spr, 2), new Command((short)19, new Command[] {
                new Command((short)36),
                new Command((short)38)
            }));
        }
        menu.addItem(new Label(Slot.localizedText(6)), new AnimatedSprite(spr, 5), new Command((short)32));
        menu.addItem(new Label(Slot.localizedText(7)), new AnimatedSprite(spr, 3), new Command((short)37));
        menu.addItem(new Label(Slot.localizedText(8)), new AnimatedSprite(spr, 4), new Command((short)35));
        menu.addItem(new Label(Slot.localizedText(9)), new AnimatedSprite(spr, 8), new Command((short)23));
        leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        // leftButton is never made a key target in show; the left soft key goes to the menu, and
        // this button gets only a select command.
        leftButton.selectEvent = new Command((short)2);
        rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        rightButton.pressEvent = new Command((short)23);
        rightButton.selectEvent = new Command((short)8);
        panel = new Picture(GameScreen2.getSprite(GameScreen2.splashTitle));
        bobber = new Bobber();
    }

    public final void show() {
        GameScreen2.sceneManager.addView(background);
        GameScreen2.sceneManager.addView(panel);
        GameScreen2.sceneManager.addView(bobber);
        GameScreen2.sceneManager.addView(menu);
        GameScreen2.sceneManager.addView(leftButton);
        GameScreen2.sceneManager.addView(rightButton);
        GameScreen2.sceneManager.fireTarget = menu;
        GameScreen2.sceneManager.leftSoftTarget = menu;
        GameScreen2.sceneManager.downTarget = menu;
        GameScreen2.sceneManager.upTarget = menu;
        GameScreen2.sceneManager.rightSoftTarget = rightButton;
    }

    public final void layout() {
        background.setWidth(GameScreen2.screenWidth);
        background.setHeight(GameScreen2.screenHeight);
        if(GameScreen2.orientation == 0) {
            panel.setPosition(0, 0);
            // With orientation 0 the title sits on top and the menu below it, inset by two corner
            // widths on each side. For example, a 240x320 screen with title height 80, arrow 8,
            // corner 4 and soft key 20 gives the menu position (8, 88), width 224 and height 204.
            menu.setPosition(menu.border.topLeft.width << 1, panel.height + menu.nextArrow.height);
            menu.setWidth(GameScreen2.screenWidth - (menu.border.topLeft.width << 2));
            menu.setHeight((GameScreen2.screenHeight - panel.height) - menu.nextArrow.height - leftButton.height - (menu.border.topLeft.width << 1));
            bobber.setPosition(GameScreen2.screenWidth - panel.width / 2, panel.y);
        } else {
            // Otherwise the title sits in the top-right corner and the menu fills the space to its
            // left, its width reduced by the title width plus two and a half corner widths; the
            // Bobber goes below the title at its center.
            panel.setPosition(GameScreen2.screenWidth - panel.width, 0);
            menu.setPosition(menu.border.topLeft.width << 1, menu.nextArrow.height + (menu.border.topLeft.width / 2));
            menu.setWidth((GameScreen2.screenWidth - panel.width - (menu.border.topLeft.width << 1)) - menu.border.topLeft.width / 2);
            menu.setHeight((GameScreen2.screenHeight - menu.nextArrow.height) - (menu.border.topLeft.width << 1) - leftButton.height);
            bobber.setPosition(panel.centerX(), panel.y + panel.height);
        }
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        rightButton.setPosition(GameScreen2.screenWidth - rightButton.width, GameScreen2.screenHeight - rightButton.height);
    }

    public final void release() {
        background = null;
        panel = null;
        menu = null;
        leftButton = null;
        rightButton = null;
        bobber = null;
    }
}
