package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends Widget {
	private Picture background;
    private Picture levelPreview;
    private Picture leftPanel;
    private Picture rightPanel;
    private AnimatedSprite coinIcon;
    private AnimatedSprite shopIcon;
    private AnimatedSprite playerSprite;
    private AnimatedSprite friendSprite;
    private Animator soundIcon;
    private Label titleLabel;
    private int selectedLevel;
    private Slot levelInfo;
    private Frame farmBackground;
    
	public MainMenu() {
        x = 0;
        y = 0;
        width = GameScreen2.screenWidth;
        height = GameScreen2.screenHeight;
        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            soundIcon = new Animator(Slot.localizedText(27 + GameScreen2.selectedShop),
                    31 + GameScreen2.selectedShop);
        }
        titleLabel = new Label("");
        titleLabel.createBackground();
        
        background = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);

        Sprite sprite = GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex);
        coinIcon = new AnimatedSprite(sprite, 0);
        shopIcon = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 1);
        playerSprite = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0);
        friendSprite = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.scrollButtonsSpriteIndex), 0, 2);
        playerSprite.setState((byte)1);
        friendSprite.setState((byte)2);
        leftPanel = new Picture(GameScreen2.getSprite(GameScreen2.padlockImage));
        rightPanel = new Picture(GameScreen2.getSprite(GameScreen2.soldImage));
        farmBackground = new Frame();
        coinIcon.selectEvent = new Command((short) 7);
        shopIcon.selectEvent = new Command((short) 8);
        playerSprite.selectEvent = new Command((short) 5);
        friendSprite.selectEvent = new Command((short) 6);
        playerSprite.releaseEvent = new Command((short) 12);
        friendSprite.releaseEvent = new Command((short) 13);
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][selectedLevel];
    }

    public final void show() {
        GameScreen2.sceneManager.addViewBehind(this, background);

        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            GameScreen2.sceneManager.addView(soundIcon);
            GameScreen2.sceneManager.leftTarget = soundIcon;
            GameScreen2.sceneManager.rightTarget = soundIcon;
            GameScreen2.sceneManager.addView(coinIcon);
        }
        else {
            GameScreen2.sceneManager.addViewBehind(this, farmBackground);
            GameScreen2.sceneManager.addView(shopIcon);
            GameScreen2.sceneManager.addView(playerSprite);
            GameScreen2.sceneManager.addView(friendSprite);
            GameScreen2.sceneManager.addView(titleLabel);
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
            showLevel(selectedLevel);
        }
        GameScreen2.sceneManager.fireTarget = this;
        GameScreen2.sceneManager.leftSoftTarget = this;
    }

    private void showLevel(final int selectedLevel) {
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][this.selectedLevel];
        if (levelPreview != null) {
            GameScreen2.sceneManager.removeView(levelPreview);
            GameScreen2.clearImage(levelInfo.shopImage);
        }
        GameScreen2.sceneManager.removeView(leftPanel);
        GameScreen2.sceneManager.removeView(rightPanel);
        GameScreen2.sceneManager.removeView(coinIcon);
        levelInfo = GameScreen2.slotTable[GameScreen2.selectedShop][selectedLevel];
        levelPreview = new Picture(GameScreen2.getImage(levelInfo.shopImage));
        levelPreview.parent = this;
        if (levelInfo.mode == 2) {
            levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                    this.y + this.height / 2 - levelPreview.height / 2);
        }
        else {
            levelPreview.setPosition(this.x + this.width / 2 - levelPreview.width / 2,
                    this.y + this.height - levelPreview.height);
        }
        GameScreen2.sceneManager.addView(levelPreview);
        titleLabel.setText(Slot.localizedText(levelInfo.nameId),
                GameScreen2.screenWidth - coinIcon.width - shopIcon.width);
        titleLabel.setPosition(GameScreen2.centerX - titleLabel.width / 2,
                GameScreen2.screenHeight - titleLabel.height - 2);
        if (levelInfo.flags == 0) {
            GameScreen2.sceneManager.addView(leftPanel);
        }
        else if (levelInfo.flags == 1) {
            GameScreen2.sceneManager.addView(coinIcon);
            levelPreview.selectEvent = new Command((short) 2);
        }
        else if (levelInfo.flags == 2) {
            GameScreen2.sceneManager.addView(rightPanel);
        }
        this.selectedLevel = selectedLevel;
    }

    public final void update() {
    }

    public final void dispatch() {
        if (GameScreen2.showShopIntro[GameScreen2.selectedShop]) {
            GameScreen2.sceneManager.removeView(soundIcon);
            soundIcon.release();
            soundIcon = null;
            GameScreen2.sceneManager.addViewBehind(this, farmBackground);
            GameScreen2.sceneManager.addView(shopIcon);
            GameScreen2.sceneManager.addView(playerSprite);
            GameScreen2.sceneManager.addView(friendSprite);
            GameScreen2.sceneManager.addView(titleLabel);
            coinIcon.reset();
            showLevel(selectedLevel);
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = this;
            GameScreen2.showShopIntro[GameScreen2.selectedShop] = false;
            return;
        }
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
        if ((selectedLevel = this.selectedLevel - 1) < 0) {
            selectedLevel = GameScreen2.slotTable[GameScreen2.selectedShop].length - 1;
        }
        showLevel(selectedLevel);
    }

    public final void dispatchRight() {
        int selectedLevel;
        if ((selectedLevel = this.selectedLevel + 1) > GameScreen2.slotTable[GameScreen2.selectedShop].length - 1) {
            selectedLevel = 0;
        }
        showLevel(selectedLevel);
    }

    public final void layout() {
        background.setWidth(GameScreen2.screenWidth);
        background.setHeight(GameScreen2.screenHeight);
        setWidth(GameScreen2.screenWidth - (playerSprite.width << 1) - playerSprite.width / 2);
        setHeight(GameScreen2.screenHeight - (playerSprite.width << 2));
        centerOnScreen();
        playerSprite.setPosition(this.x - playerSprite.width,
                this.y + this.height / 2 - playerSprite.height / 2);
        friendSprite.setPosition(this.x + this.width, playerSprite.y);
        if (playerSprite.x - 3 < 0) {
            playerSprite.move(3, 0);
        }
        if (friendSprite.x + friendSprite.width + 3 > GameScreen2.screenWidth) {
            friendSprite.move(-3, 0);
        }
        coinIcon.setPosition(0, GameScreen2.screenHeight - coinIcon.height);
        shopIcon.setPosition(GameScreen2.screenWidth - shopIcon.width,
                GameScreen2.screenHeight - shopIcon.height);
        farmBackground.setWidth(width);
        farmBackground.setHeight(height);
        farmBackground.setPosition(x, y);
        leftPanel.centerOn(this);
        rightPanel.centerOn(this);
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
        titleLabel.setWidth(GameScreen2.screenWidth - coinIcon.width - shopIcon.width);
        titleLabel.setPosition(GameScreen2.centerX - titleLabel.width / 2,
                GameScreen2.screenHeight - titleLabel.height - 2);
    }

    public final void release() {
        super.release();
    }
}
