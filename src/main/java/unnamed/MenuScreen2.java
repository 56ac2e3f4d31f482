package unnamed;

public final class MenuScreen2 extends Widget {
    private Background background;
    private Picture title;
    private Picture hint;
    private AnimatedSprite frame;
    private AnimatedSprite frameAlt;
    private Animator animation;
    private Picture[] items;
    private Label caption;
    private ItemMenu mainMenu;
    private int selected;
    private boolean[] blinkPattern = {true, true, true, false, false, false};
    private int blinkIndex;
    private AnimatedSprite leftArrow;
    private AnimatedSprite rightArrow;

    public final void show() {
        GameGlobals.sceneManager.addView(this.background);
        GameGlobals.sceneManager.addView(this.title);
        for (int i = 0; i < 4; i++) {
            GameGlobals.sceneManager.addView(this.items[i]);
            this.items[i].setVisible(false);
        }
        GameGlobals.sceneManager.addView(this.caption);
        GameGlobals.sceneManager.addView(this.leftArrow);
        GameGlobals.sceneManager.addView(this.rightArrow);
        if (GameGlobals.unlockedPower) {
            GameGlobals.sceneManager.addView(this.animation);
            GameGlobals.sceneManager.topHud = this.animation;
            GameGlobals.sceneManager.bottomHud = this.animation;
            this.leftArrow.setVisible(false);
            this.rightArrow.setVisible(false);
        } else {
            GameGlobals.sceneManager.addView(this.frameAlt);
            GameGlobals.sceneManager.topHud = this;
            GameGlobals.sceneManager.bottomHud = this;
            GameGlobals.sceneManager.pressed = this;
            GameGlobals.sceneManager.dialog = this;
            GameGlobals.sceneManager.dragged = this;
        }
        GameGlobals.sceneManager.addView(this.frame);
        this.mainMenu.setVisible(false);
        GameGlobals.sceneManager.addView(this.mainMenu);
        GameGlobals.sceneManager.selected = this;
        GameGlobals.sceneManager.hovered = this;
        select(this.selected);
    }

    private void select(int nextIndex) {
        this.items[this.selected].setVisible(false);
        this.items[nextIndex].setVisible(true);
        this.caption.setText(Slot.localizedText(31 + nextIndex), GameGlobals.screenWidth - this.frame.width - this.frameAlt.width);
        this.caption.setPosition(GameGlobals.centerX - this.caption.width / 2, GameGlobals.screenHeight - this.caption.height - 2);
        this.blinkIndex = 0;
        this.selected = nextIndex;
    }

    // Blinks the selected item while the menu overlay is closed
    public final void update() {
        if (GameGlobals.unlockedPower || this.mainMenu.visible) {
            return;
        }
        this.items[this.selected].setVisible(this.blinkPattern[this.blinkIndex]);
        this.blinkIndex++;
        if (this.blinkIndex == this.blinkPattern.length) {
            this.blinkIndex = 0;
        }
    }

    public final void dispacth() {
        if (GameGlobals.unlockedPower) {
            GameGlobals.sceneManager.removeView(this.animation);
            this.animation.release();
            this.animation = null;
            this.frame.reset();
            GameGlobals.sceneManager.addView(this.frameAlt);
            GameGlobals.sceneManager.pressed = this;
            GameGlobals.sceneManager.dialog = this;
            GameGlobals.sceneManager.topHud = this;
            GameGlobals.sceneManager.bottomHud = this;
            GameGlobals.sceneManager.dragged = this;
            GameGlobals.unlockedPower = false;
            this.leftArrow.setVisible(true);
            this.rightArrow.setVisible(true);
        } else {
            GameGlobals.lastStage = (byte) this.selected;
            GameGlobals.postEvent(new Command((short) 40));
        }
    }

    public final void dispatchPress() {
        dispacth();
    }

    public final void dispatchRelease() {
        if (this.mainMenu.visible) {
            this.mainMenu.setVisible(false);
            this.caption.setVisible(true);
            this.leftArrow.setVisible(true);
            this.rightArrow.setVisible(true);
            this.frame.reset();
            GameGlobals.sceneManager.selected = this;
            GameGlobals.sceneManager.hovered = this;
            GameGlobals.sceneManager.pressed = this;
            GameGlobals.sceneManager.dialog = this;
            GameGlobals.sceneManager.topHud = this;
            GameGlobals.sceneManager.bottomHud = this;
        } else {
            this.mainMenu.setVisible(true);
            this.caption.setVisible(false);
            this.leftArrow.setVisible(false);
            this.rightArrow.setVisible(false);
            this.frame.reset();
            GameGlobals.sceneManager.selected = this.mainMenu;
            GameGlobals.sceneManager.hovered = this.mainMenu;
            GameGlobals.sceneManager.pressed = this.mainMenu;
            GameGlobals.sceneManager.dialog = this.mainMenu;
            GameGlobals.sceneManager.topHud = null;
            GameGlobals.sceneManager.bottomHud = null;
        }
    }

    public final void dispatchKeyUp() {
        dispatchDrag();
    }

    public final void dispatchKey() {
        dispatchHold();
    }

    public final void dispatchHold() {
        int nextIndex = this.selected - 1;
        if (nextIndex < 0) {
            nextIndex = this.items.length - 1;
        }
        select(nextIndex);
    }

    public final void dispatchDrag() {
        int nextIndex = 1 + this.selected;
        if (nextIndex > this.items.length - 1) {
            nextIndex = 0;
        }
        select(nextIndex);
    }

    public final boolean onPress(int pressX, int pressY) {
        for (int i = 0; i < this.items.length; i++) {
            if (Rect.contains(this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height, pressX, pressY)) {
                if (i != this.selected) {
                    select(i);
                } else {
                    dispacth();
                }
                return true;
            }
        }
        return false;
    }

    public final void layout() {
        this.background.setWidth(GameGlobals.screenWidth);
        this.background.setHeight(GameGlobals.screenHeight);
        this.title.centerOnScreen();
        this.items[0].setPosition(this.title.x + GameGlobals.identity(92), this.title.y + GameGlobals.identity(86));
        this.items[1].setPosition(this.title.x + GameGlobals.identity(182), this.title.y + GameGlobals.identity(96));
        this.items[2].setPosition(this.title.x + GameGlobals.identity(187), this.title.y + GameGlobals.identity(176));
        this.items[3].setPosition(this.title.x + GameGlobals.identity(52), this.title.y + GameGlobals.identity(219));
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
        if (itemsMinX < 0 || itemsMaxX > GameGlobals.screenWidth) {
            int offX = GameGlobals.centerX - (itemsMinX + ((itemsMaxX - itemsMinX) >> 1));
            this.title.move(offX, 0);
            for (int i2 = 0; i2 < 4; i2++) {
                this.items[i2].move(offX, 0);
            }
        }
        if ((this.title.width < GameGlobals.screenWidth || this.title.height < GameGlobals.screenHeight) && this.hint == null) {
            this.hint = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_BACKDROP), 0, GameGlobals.screenWidth, GameGlobals.screenHeight);
            GameGlobals.sceneManager.replaceView(this.title, this.hint);
        }
        if (this.hint != null) {
            this.hint.setWidth(GameGlobals.screenWidth);
            this.hint.setHeight(GameGlobals.screenHeight);
        }
        this.caption.setWidth(GameGlobals.screenWidth - this.frame.width - this.frameAlt.width);
        this.caption.setPosition(GameGlobals.centerX - this.caption.width / 2, GameGlobals.screenHeight - this.caption.height - 2);
        this.mainMenu.setPosition(this.mainMenu.border.topLeft.width << 1, this.mainMenu.nextArrow.height << 1);
        this.mainMenu.setWidth(GameGlobals.screenWidth - (this.mainMenu.border.topLeft.width << 2));
        this.mainMenu.setHeight(GameGlobals.screenHeight - (this.mainMenu.nextArrow.height << 2));
        this.mainMenu.fitLayout();
        this.leftArrow.setPosition(4, GameGlobals.centerY - this.leftArrow.height / 2);
        this.rightArrow.setPosition((GameGlobals.screenWidth - this.rightArrow.width) - 4, this.leftArrow.y);
        this.frame.setPosition(0, GameGlobals.screenHeight - this.frame.height);
        this.frameAlt.setPosition(GameGlobals.screenWidth - this.frameAlt.width, GameGlobals.screenHeight - this.frameAlt.height);
    }

    public final void release() {
        super.release();
        this.background = null;
        this.title = null;
        this.frame = null;
        this.frameAlt = null;
        this.animation = null;
        this.items = null;
        this.caption = null;
        this.mainMenu = null;
        this.blinkPattern = null;
        this.leftArrow = null;
        this.rightArrow = null;
    }

    public MenuScreen2() {
        this.width = GameGlobals.screenWidth;
        this.height = GameGlobals.screenHeight;
        if (GameGlobals.unlockedPower) {
            this.animation = new Animator(Slot.localizedText(25), 24);
        }
        this.mainMenu = new ItemMenu((byte) 4);
        this.mainMenu.addItem(new Label(Slot.localizedText(4)), new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_ICONS), 1), new Command((short) 8));
        this.mainMenu.addItem(new Label(Slot.localizedText(40)), new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_ICONS), 9), new Command((short) 38));
        this.mainMenu.addItem(new Label(Slot.localizedText(41)), new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_ICONS), 8), new Command((short) 22));
        this.background = new Background(0, 0, GameGlobals.screenWidth, GameGlobals.screenHeight, 0);
        this.title = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_MAP));
        this.frame = new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_SOFTKEYS), 0);
        this.frameAlt = new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_SOFTKEYS), 2);
        this.items = new Picture[4];
        this.items[0] = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_STAGE_0));
        this.items[1] = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_STAGE_1));
        this.items[2] = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_STAGE_2));
        this.items[3] = new Picture(GameGlobals.getSprite(GameGlobals.SPRITE_STAGE_3));
        this.caption = new Label("");
        this.caption.alignCenter();
        this.selected = GameGlobals.lastStage;
        GameGlobals.selectedItem = null;
        this.leftArrow = new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_ARROWS), 0);
        this.rightArrow = new AnimatedSprite(GameGlobals.getSprite(GameGlobals.SPRITE_ARROWS), 0, 2);
        this.leftArrow.setState((byte) 1);
        this.rightArrow.setState((byte) 2);
        this.leftArrow.selectEvent = new Command((short) 5);
        this.rightArrow.selectEvent = new Command((short) 6);
        this.leftArrow.releaseEvent = new Command((short) 12);
        this.rightArrow.releaseEvent = new Command((short) 13);
        this.frame.selectEvent = new Command((short) 7);
        this.frameAlt.selectEvent = new Command((short) 8);
    }
}
