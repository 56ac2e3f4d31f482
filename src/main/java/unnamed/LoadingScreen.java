/*
 * Shows a timed full-screen picture layout: show records startTime, and once more than 4500 ms
 * have passed, each update call posts command 2. The widget itself receives fire and both soft
 * keys. Because the constructor sets the given command as both its press and select event, any of
 * those keys can also move on.
 */
package unnamed;

// Timed picture screen; posts command 2 after 4.5 s
public final class LoadingScreen extends Widget {
    private Picture backdrop;
    private Picture caption;
    private Picture bar;
    private long startTime;

    public LoadingScreen(final Command command) {
        // The widget covers the whole screen; layout repeats this so a changed screen size is
        // picked up.
        this.width = GameScreen2.screenWidth;
        this.height = GameScreen2.screenHeight;
        this.backdrop = new Picture(GameScreen2.getSprite(GameScreen2.splashCowHead));
        this.caption = new Picture(GameScreen2.getSprite(GameScreen2.splashTitle));
        this.bar = new Picture(GameScreen2.getSprite(GameScreen2.splashGrass));
        this.pressEvent = command;
        this.selectEvent = command;
    }

    public final void show() {
        GameScreen2.sceneManager.addView(this.bar);
        GameScreen2.sceneManager.addView(this.caption);
        GameScreen2.sceneManager.addView(this.backdrop);
        GameScreen2.sceneManager.fireTarget = this;
        GameScreen2.sceneManager.leftSoftTarget = this;
        GameScreen2.sceneManager.rightSoftTarget = this;
        this.startTime = System.currentTimeMillis();
    }

    public final void layout() {
        this.width = GameScreen2.screenWidth;
        this.height = GameScreen2.screenHeight;
        this.bar.setPosition(0, 0);
        this.bar.setWidth(GameScreen2.screenWidth);
        this.bar.setHeight(GameScreen2.screenHeight);
        this.backdrop.centerOnScreen();
        // The caption is centered horizontally on the backdrop, with its bottom edge on the
        // backdrop's top edge.
        this.caption.setPosition(this.backdrop.centerX() - this.caption.width / 2, this.backdrop.y - this.caption.height);
    }

    public final void update() {
        if(System.currentTimeMillis() - this.startTime > 4500L) {
            GameScreen2.postEvent(new Command((short)2));
        }
    }

    public final void release() {
        this.backdrop = null;
        this.caption = null;
        this.bar = null;
    }
}
