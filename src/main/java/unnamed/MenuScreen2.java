/*
 * Runs a town screen on which one of four shop pictures is selected, made to blink and then
 * opened, with an optional intro animation first and a pop-up item menu on the right soft key. The
 * constructor builds every view, layout places them relative to the town picture and the screen,
 * and show adds them to GameScreen2.sceneManager and points its input targets at this widget, the
 * intro or the menu. Arrow keys and presses change the selection through select, which also
 * rewrites the caption. Fire and the left soft key go through dispatch, which either dismisses the
 * intro or posts a command that carries the chosen shop. The intro state lives in the static
 * GameScreen2.showTownIntro flag, and the selection is read from and written back to
 * GameScreen2.selectedShop.
 */
package unnamed;

public final class MenuScreen2 extends Widget {
    private Background background;
    private Picture town;
    private Picture fill;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;
    private Animator intro;
    private Picture[] items;
    private Label caption;
    private ItemMenu menu;
    /**
     * Index into items, from 0 to 3, kept in range by the wrap-around in dispatchUp and
     * dispatchDown and by onPress, which only picks existing items.
     */
    private int selected;
    /**
     * One entry is used per update call: three visible frames and then three hidden ones, so the
     * selected shop blinks with a six-frame period.
     */
    private boolean[] blinkPattern = {true, true, true, false, false, false};
    /**
     * Position in blinkPattern; select resets it to 0 so that a new selection starts on a visible
     * frame.
     */
    private int blinkIndex;
    private AnimatedSprite leftArrow;
    private AnimatedSprite rightArrow;

    /**
     * Must run after the constructor, because the scene manager sends input to whatever targets
     * are set here. While the intro plays, only left and right go to the intro and the right soft
     * button is left out, but fire and the left soft key still come here, so dispatch ends the
     * intro.
     */
    public final void show() {
        GameScreen2.sceneManager.addView(this.background);
        GameScreen2.sceneManager.addView(this.town);
        // Every shop starts hidden so that only select decides which one is visible.
        for (int i = 0; i < 4; i++) {
            GameScreen2.sceneManager.addView(this.items[i]);
            this.items[i].setVisible(false);
        }
        GameScreen2.sceneManager.addView(this.caption);
        GameScreen2.sceneManager.addView(this.leftArrow);
        GameScreen2.sceneManager.addView(this.rightArrow);
        if (GameScreen2.showTownIntro) {
            GameScreen2.sceneManager.addView(this.intro);
            GameScreen2.sceneManager.leftTarget = this.intro;
            GameScreen2.sceneManager.rightTarget = this.intro;
            this.leftArrow.setVisible(false);
            this.rightArrow.setVisible(false);
        } else {
            GameScreen2.sceneManager.addView(this.rightButton);
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
        }
        GameScreen2.sceneManager.addView(this.leftButton);
        // The menu is added hidden, so dispatchRightSoft only has to toggle its visibility and the
        // input targets.
        this.menu.setVisible(false);
        GameScreen2.sceneManager.addView(this.menu);
        GameScreen2.sceneManager.fireTarget = this;
        GameScreen2.sceneManager.leftSoftTarget = this;
        // Called with the current index, so it hides and then shows the same picture; the order of
        // steps in select leaves that picture visible.
        select(this.selected);
    }

    private void select(int nextIndex) {
        // Hiding the old item before showing the new one matters when both indexes are equal, as
        // in show: in the reverse order that item would end up hidden.
        this.items[this.selected].setVisible(false);
        this.items[nextIndex].setVisible(true);
        // Caption strings for the shops are consecutive, so shop 2 reads localized text 32. The
        // width passed caps the text to the gap between the two soft-key sprites.
        this.caption.setText(Slot.localizedText(31 + nextIndex), GameScreen2.screenWidth - this.leftButton.width - this.rightButton.width);
        this.caption.setPosition(GameScreen2.centerX - this.caption.width / 2, GameScreen2.screenHeight - this.caption.height - 2);
        this.blinkIndex = 0;
        this.selected = nextIndex;
    }

    // Blinks the selected item while the menu overlay is closed
    public final void update() {
        // No blinking happens while the intro or the menu is up; the selected item keeps whatever
        // visibility it had, which may be the hidden phase.
        if (GameScreen2.showTownIntro || this.menu.visible) {
            return;
        }
        this.items[this.selected].setVisible(this.blinkPattern[this.blinkIndex]);
        this.blinkIndex++;
        // Wraps after the sixth frame, so the blink repeats.
        if (this.blinkIndex == this.blinkPattern.length) {
            this.blinkIndex = 0;
        }
    }

    public final void dispatch() {
        if (GameScreen2.showTownIntro) {
            GameScreen2.sceneManager.removeView(this.intro);
            // The intro is released and dropped so it can no longer take input. Clearing the
            // static flag lets update start blinking and makes later screens skip the intro.
            this.intro.release();
            this.intro = null;
            this.leftButton.reset();
            GameScreen2.sceneManager.addView(this.rightButton);
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
            GameScreen2.showTownIntro = false;
            this.leftArrow.setVisible(true);
            this.rightArrow.setVisible(true);
        } else {
            // The selection is stored in the shared static so that a new MenuScreen2 starts on the
            // same shop; command 40 is then handled outside this class.
            GameScreen2.selectedShop = (byte) this.selected;
            GameScreen2.postEvent(new Command((short) 40));
        }
    }

    public final void dispatchLeftSoft() {
        dispatch();
    }

    /**
     * Toggles the item menu; the caption and arrows are hidden while the menu covers the screen.
     */
    public final void dispatchRightSoft() {
        if (this.menu.visible) {
            this.menu.setVisible(false);
            this.caption.setVisible(true);
            this.leftArrow.setVisible(true);
            this.rightArrow.setVisible(true);
            this.leftButton.reset();
            GameScreen2.sceneManager.fireTarget = this;
            GameScreen2.sceneManager.leftSoftTarget = this;
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
        } else {
            this.menu.setVisible(true);
            this.caption.setVisible(false);
            this.leftArrow.setVisible(false);
            this.rightArrow.setVisible(false);
            this.leftButton.reset();
            // Opening the menu gives it fire, the left soft key and up/down, and clears left/right
            // so those keys reach nothing. rightSoftTarget stays on this widget so the same key
            // closes the menu again.
            GameScreen2.sceneManager.fireTarget = this.menu;
            GameScreen2.sceneManager.leftSoftTarget = this.menu;
            GameScreen2.sceneManager.upTarget = this.menu;
            GameScreen2.sceneManager.downTarget = this.menu;
            GameScreen2.sceneManager.leftTarget = null;
            GameScreen2.sceneManager.rightTarget = null;
        }
    }

    public final void dispatchRight() {
        dispatchDown();
    }

    public final void dispatchLeft() {
        dispatchUp();
    }

    /**
     * Steps back one shop and wraps around: from index 0 it goes to items.length - 1, which is 3.
     */
    public final void dispatchUp() {
        int nextIndex = this.selected - 1;
        if (nextIndex < 0) {
            nextIndex = this.items.length - 1;
        }
        select(nextIndex);
    }

    public final void dispatchDown() {
        // Steps forward one shop and wraps around: from index 3 it returns to 0.
        int nextIndex = 1 + this.selected;
        if (nextIndex > this.items.length - 1) {
            nextIndex = 0;
        }
        select(nextIndex);
    }

    /**
     * Hit-tests the item rectangles in order, and the first hit wins. A press on an unselected
     * shop only selects it, and a second press on the selected shop acts like fire. Returns false
     * when no item was hit, so the press is left for others.
     */
    public final boolean onPress(int pressX, int pressY) {
        for (int i = 0; i < this.items.length; i++) {
            if (Rect.contains(this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height, pressX, pressY)) {
                if (i != this.selected) {
                    select(i);
                } else {
                    dispatch();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The shop offsets are fixed pixel positions inside the town picture, so the town is centered
     * first and the items are placed from its corner.
     */
    public final void layout() {
        this.background.setWidth(GameScreen2.screenWidth);
        this.background.setHeight(GameScreen2.screenHeight);
        this.town.centerOnScreen();
        this.items[0].setPosition(this.town.x + 92, this.town.y + 86);
        this.items[1].setPosition(this.town.x + 182, this.town.y + 96);
        this.items[2].setPosition(this.town.x + 187, this.town.y + 176);
        this.items[3].setPosition(this.town.x + 52, this.town.y + 219);
        int itemsMinX = this.items[0].x;
        int itemsMaxX = this.items[0].x + this.items[0].width;
        for (int i = 1; i < this.items.length; i++) {
            int s = this.items[i].x;
            int f = this.items[i].x + this.items[i].width;
            if (s < itemsMinX) {
                itemsMinX = s;
            }
            if (f > itemsMaxX) {
                itemsMaxX = f;
            }
        }
        // Recenter the items horizontally when they don't fit on screen
        if (itemsMinX < 0 || itemsMaxX > GameScreen2.screenWidth) {
            // Moves the midpoint of the items' span to centerX. With centerX 120, itemsMinX -30
            // and itemsMaxX 230, the midpoint is -30 + 130 = 100, so offX is 20 and the town
            // shifts along with the items.
            int offX = GameScreen2.centerX - (itemsMinX + ((itemsMaxX - itemsMinX) >> 1));
            this.town.move(offX, 0);
            for (int i2 = 0; i2 < 4; i2++) {
                this.items[i2].move(offX, 0);
            }
        }
        // The tiled fill is made only once, the first time the town does not cover the screen, and
        // it goes behind the town. Later calls only resize it.
        if ((this.town.width < GameScreen2.screenWidth || this.town.height < GameScreen2.screenHeight) && this.fill == null) {
            this.fill = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
            GameScreen2.sceneManager.addViewBehind(this.town, this.fill);
        }
        if (this.fill != null) {
            this.fill.setWidth(GameScreen2.screenWidth);
            this.fill.setHeight(GameScreen2.screenHeight);
        }
        // The caption gets the width left between the soft-key sprites and sits 2 pixels above the
        // bottom edge.
        this.caption.setWidth(GameScreen2.screenWidth - this.leftButton.width - this.rightButton.width);
        this.caption.setPosition(GameScreen2.centerX - this.caption.width / 2, GameScreen2.screenHeight - this.caption.height - 2);
        // Gives the same margin on both sides: with a corner width of 8, the menu starts at x 16
        // and is 32 narrower than the screen, so it also ends 16 from the right edge. Vertical
        // margins use the arrow height the same way.
        this.menu.setPosition(this.menu.border.topLeft.width << 1, this.menu.nextArrow.height << 1);
        this.menu.setWidth(GameScreen2.screenWidth - (this.menu.border.topLeft.width << 2));
        this.menu.setHeight(GameScreen2.screenHeight - (this.menu.nextArrow.height << 2));
        // Runs after the size is set, so the menu arranges its entries in the new bounds.
        this.menu.fitLayout();
        // The arrows sit 4 pixels in from the left and right edges, both centered vertically on
        // the left arrow's height.
        this.leftArrow.setPosition(4, GameScreen2.centerY - this.leftArrow.height / 2);
        this.rightArrow.setPosition((GameScreen2.screenWidth - this.rightArrow.width) - 4, this.leftArrow.y);
        this.leftButton.setPosition(0, GameScreen2.screenHeight - this.leftButton.height);
        this.rightButton.setPosition(GameScreen2.screenWidth - this.rightButton.width, GameScreen2.screenHeight - this.rightButton.height);
    }

    /**
     * Drops the references to this screen's views after the base release.
     */
    public final void release() {
        super.release();
        this.background = null;
        this.town = null;
        this.leftButton = null;
        this.rightButton = null;
        this.intro = null;
        this.items = null;
        this.caption = null;
        this.menu = null;
        this.blinkPattern = null;
        this.leftArrow = null;
        this.rightArrow = null;
    }

    public MenuScreen2() {
        this.width = GameScreen2.screenWidth;
        this.height = GameScreen2.screenHeight;
        // The intro exists only when the flag is set; dispatch and show rely on that to use it.
        if (GameScreen2.showTownIntro) {
            this.intro = new Animator(Slot.localizedText(25), 24);
        }
        // The menu gets three entries, each made of a localized label, an icon frame from the menu
        // icon sprite and a command posted when it is chosen.
        this.menu = new ItemMenu((byte) 4);
        this.menu.addItem(new Label(Slot.localizedText(4)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 1), new Command((short) 8));
        this.menu.addItem(new Label(Slot.localizedText(40)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 9), new Command((short) 38));
        this.menu.addItem(new Label(Slot.localizedText(41)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 8), new Command((short) 22));
        this.background = new Background(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight, 0);
        this.town = new Picture(GameScreen2.getSprite(GameScreen2.townImage));
        this.leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        this.rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        this.items = new Picture[4];
        this.items[0] = new Picture(GameScreen2.getSprite(GameScreen2.townShop0Image));
        this.items[1] = new Picture(GameScreen2.getSprite(GameScreen2.townShop1Image));
        this.items[2] = new Picture(GameScreen2.getSprite(GameScreen2.townShop2Image));
        this.items[3] = new Picture(GameScreen2.getSprite(GameScreen2.townShop3Image));
        this.caption = new Label("");
        this.caption.createBackground();
        // Restores the shop chosen the last time dispatch ran. The caption stays empty until
        // select fills it.
        this.selected = GameScreen2.selectedShop;
        GameScreen2.selectedItem = null;
        this.leftArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0);
        this.rightArrow = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0, 2);
        this.leftArrow.setState((byte) 1);
        this.rightArrow.setState((byte) 2);
        // The arrows and soft buttons report touches as commands and do not call this widget
        // directly.
        this.leftArrow.selectEvent = new Command((short) 5);
        this.rightArrow.selectEvent = new Command((short) 6);
        this.leftArrow.releaseEvent = new Command((short) 12);
        this.rightArrow.releaseEvent = new Command((short) 13);
        this.leftButton.selectEvent = new Command((short) 7);
        this.rightButton.selectEvent = new Command((short) 8);
    }
}
