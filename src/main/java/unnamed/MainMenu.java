/*
 * Full-screen selector for the levels of the currently selected shop, drawn over a tiled
 * background with a border, arrows, soft keys and a title label. When the shop's intro flag is
 * set, show presents only an intro Animator and the left soft key; the first fire or left-soft
 * press dismisses it, builds the selector and clears the flag. After that, left and right cycle
 * through the shop's slot table, showLevel swaps the preview and overlays a padlock, a sold sign
 * or the selectable state, and fire on a selectable level posts an event with that slot stored as
 * GameScreen2.selectedItem.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends Widget {
	private Picture background;
    private Picture levelPreview;
    private Picture padlock;
    private Picture soldSign;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;
    private AnimatedSprite leftArrow;
    private AnimatedSprite rightArrow;
    private Animator intro;
    private Label titleLabel;
    /**
     * Index into the selected shop's row of GameScreen2.slotTable; it starts at 0 and showLevel
     * updates it.
     */
    private int selectedLevel;
    /**
     * Slot of the level currently shown; its flags decide what fire does and its mode decides
     * where the preview sits.
     */
    private Slot levelInfo;
    private Frame border;
    
	public MainMenu() {
        x = 0;
        y = 0;
        width = GameScreen2.screenWidth;
        height = GameScreen2.screenHeight;
        // The intro is only built when the shop still has its intro pending; dispatch relies on
        // this flag to know whether intro is present.
        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            intro = new Animator(Slot.localizedText(27 + GameScreen2.selectedShop),
                    31 + GameScreen2.selectedShop);
        }
        titleLabel = new Label("");
        titleLabel.createBackground();
        
        background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

        Sprite sprite = GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex);
        leftButton = new AnimatedSprite(sprite, 0);
        rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 1);
        leftArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0);
        rightArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0, 2);
        leftArrow.setState((byte)1);
        rightArrow.setState((byte)2);
        padlock = new Picture(GameScreen2.getSprite(GameScreen2.padlockImage));
        soldSign = new Picture(GameScreen2.getSprite(GameScreen2.soldImage));
        border = new Frame();
        // Soft keys and arrows carry Command objects for selection, and the arrows also carry
        // separate ones for release.
        leftButton.selectEvent = new Command((short) 7);
        rightButton.selectEvent = new Command((short) 8);
        leftArrow.selectEvent = new Command((short) 5);
        rightArrow.selectEvent = new Command((short) 6);
        leftArrow.releaseEvent = new Command((short) 12);
        rightArrow.releaseEvent = new Command((short) 13);
        // Initialised to level 0 so layout can position a preview before showLevel has run.
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][selectedLevel];
    }

    public final void show() {
        // Placing the background before this widget in the scene makes it paint underneath the
        // menu.
        GameScreen2.sceneManager.addViewBehind(this, background);

        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            GameScreen2.sceneManager.addView(intro);
            // While the intro is up, left and right keys go to the intro rather than to the level
            // list.
            GameScreen2.sceneManager.leftTarget = intro;
            GameScreen2.sceneManager.rightTarget = intro;
            GameScreen2.sceneManager.addView(leftButton);
        }
        else {
            GameScreen2.sceneManager.addViewBehind(this, border);
            GameScreen2.sceneManager.addView(rightButton);
            GameScreen2.sceneManager.addView(leftArrow);
            GameScreen2.sceneManager.addView(rightArrow);
            GameScreen2.sceneManager.addView(titleLabel);
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
            showLevel(selectedLevel);
        }
        // Fire and left soft always reach this menu, so dispatch handles both intro dismissal and
        // level selection.
        GameScreen2.sceneManager.fireTarget = this;
        GameScreen2.sceneManager.leftSoftTarget = this;
    }

    /**
     * The parameter is the new level, while this.selectedLevel still holds the old one until the
     * last line; the first lookup therefore finds the previous slot so its preview image can be
     * cleared before the new one is loaded.
     */
    private void showLevel(final int selectedLevel) {
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][this.selectedLevel];
        if (levelPreview != null) {
            GameScreen2.sceneManager.removeView(levelPreview);
            GameScreen2.clearImage(levelInfo.shopImage);
        }
        // Overlays from the previous level are removed first, so only the one matching the new
        // level's flags is added again below.
        GameScreen2.sceneManager.removeView(padlock);
        GameScreen2.sceneManager.removeView(soldSign);
        GameScreen2.sceneManager.removeView(leftButton);
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][selectedLevel];
        levelPreview = new Picture(GameScreen2.getImage(levelInfo.shopImage));
        // Giving the preview this menu as parent makes Scene accept pointer presses on it only
        // inside the menu's bounds.
        levelPreview.parent = this;
        // Mode 2 previews are centred vertically in the menu; every other mode sits on the menu's
        // bottom edge.
        if (levelInfo.mode == 2) {
            levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                    this.y + this.height / 2 - levelPreview.height / 2);
        }
        else {
            levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                    this.y + this.height - levelPreview.height);
        }
        GameScreen2.sceneManager.addView(levelPreview);
        // The title may wrap within the space left between the two soft keys, and is then centred
        // 2 px above the bottom of the screen.
        titleLabel.setText(Slot.localizedText(levelInfo.nameId),
                GameScreen2.screenWidth - leftButton.width - rightButton.width);
        titleLabel.setPosition(GameScreen2.centerX - titleLabel.width / 2,
                GameScreen2.screenHeight - titleLabel.height - 2);
        // Flags 0 shows a padlock, flags 1 shows the left soft key and makes the preview
        // selectable, flags 2 shows a sold sign.
        if (levelInfo.flags == 0) {
            GameScreen2.sceneManager.addView(padlock);
        }
        else if (levelInfo.flags == 1) {
            GameScreen2.sceneManager.addView(leftButton);
            levelPreview.selectEvent = new Command((short) 2);
        }
        else if (levelInfo.flags == 2) {
            GameScreen2.sceneManager.addView(soldSign);
        }
        this.selectedLevel = selectedLevel;
    }

    public final void update() {
    }

    /**
     * Intro mode: removes and releases the intro, adds the selector parts, points the arrow and
     * soft keys at this menu and clears the shop's intro flag so later show calls skip the intro.
     */
    public final void dispatch() {
        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            GameScreen2.sceneManager.removeView(intro);
            intro.release();
            intro = null;
            GameScreen2.sceneManager.addViewBehind(this, border);
            GameScreen2.sceneManager.addView(rightButton);
            GameScreen2.sceneManager.addView(leftArrow);
            GameScreen2.sceneManager.addView(rightArrow);
            GameScreen2.sceneManager.addView(titleLabel);
            leftButton.reset();
            showLevel(selectedLevel);
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
            GameScreen2.showShopIntro[GameScreen2.selectedShop] = false;
            return;
        }
        // Only a level with flags 1 can be picked; locked and sold levels ignore the press.
        if (levelInfo.flags == 1) {
            GameScreen2.selectedItem = levelInfo;
            GameScreen2.postEvent(new Command((short) 41));
        }
    }

    public final void dispatchLeftSoft() {
        dispatch();
    }

    public final void dispatchRightSoft() {
        GameScreen2.postEvent(new Command((short) 39));
    }

    public final void dispatchLeft() {
        int selectedLevel;
        // Wraps to the last level; with 4 levels, moving left from 0 shows level 3.
        if ((selectedLevel = this.selectedLevel - 1) < 0) {
            selectedLevel = GameScreen2.slotTable[GameScreen2.selectedShop].length - 1;
        }
        showLevel(selectedLevel);
    }

    public final void dispatchRight() {
        int selectedLevel;
        // Wraps to the first level; with 4 levels, moving right from 3 shows level 0.
        if ((selectedLevel = this.selectedLevel + 1) > GameScreen2.slotTable[GameScreen2.selectedShop].length - 1) {
            selectedLevel = 0;
        }
        showLevel(selectedLevel);
    }

    /**
     * Recomputes every position from the current screen size, so it must run again after the
     * screen size changes.
     */
    public final void layout() {
        background.setWidth(GameScreen2.screenWidth);
        background.setHeight(GameScreen2.screenHeight);
        // The menu leaves two and a half arrow widths for the arrows: on a 240×320 screen with 20
        // px arrows it becomes 190×240 before being centred.
        setWidth(GameScreen2.screenWidth - (leftArrow.width << 1) - leftArrow.width / 2);
        setHeight(GameScreen2.screenHeight - (leftArrow.width << 2));
        centerOnScreen();
        // Arrows sit just outside the menu's left and right edges, vertically centred on it.
        leftArrow.setPosition(this.x - leftArrow.width,
                this.y + this.height / 2 - leftArrow.height / 2);
        rightArrow.setPosition(this.x + this.width, leftArrow.y);
        // Each arrow is pulled 3 px inward when it would come within 3 px of the screen edge.
        if (leftArrow.x - 3 < 0) {
            leftArrow.move(3, 0);
        }
        if (rightArrow.x + rightArrow.width + 3 > GameScreen2.screenWidth) {
            rightArrow.move(-3, 0);
        }
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        rightButton.setPosition(GameScreen2.screenWidth - rightButton.width,
                GameScreen2.screenHeight - rightButton.height);
        border.setWidth(width);
        border.setHeight(height);
        border.setPosition(x, y);
        padlock.centerOn(this);
        soldSign.centerOn(this);
        // The preview is placed by the same mode rule as in showLevel, but only once a preview
        // exists.
        if (levelInfo != null && levelPreview != null) {
            if (levelInfo.mode == 2) {
                levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                        this.y + this.height / 2 - levelPreview.height / 2);
            }
            else {
                levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                        this.y + this.height - levelPreview.height);
            }
        }
        titleLabel.setWidth(GameScreen2.screenWidth - leftButton.width - rightButton.width);
        titleLabel.setPosition(GameScreen2.centerX - titleLabel.width / 2,
                GameScreen2.screenHeight - titleLabel.height - 2);
    }

    public final void release() {
        super.release();
    }
}
