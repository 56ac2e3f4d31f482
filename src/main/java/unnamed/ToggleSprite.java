/*
 * A two-state button drawn from one sprite, showing frame 8 when off and frame 7 when on. Each
 * dispatch flips the state and posts the command for the new state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// Toggle button widget which swaps between on and off events
public final class ToggleSprite extends AnimatedSprite {
    private boolean toggled;
    private Command onCommand;
    private int frameIndex;

    /**
     * command is kept in the inherited pressEvent and posted on switching off, and onCommand is
     * posted on switching on. The initial toggled flag decides which one the first dispatch sends.
     */
    public ToggleSprite(final Sprite sprite, final Command command, final Command onCommand, final boolean toggled) {
        super(sprite, 8, 0);
        this.frameIndex = 7;
        this.pressEvent = command;
        this.onCommand = onCommand;
        this.toggled = toggled;
    }

    /**
     * The on look always uses transform 0 and ignores the transform field.
     */
    public final void paint(final Graphics graphics) {
        if(this.toggled) {
            this.sprite.setFrame(this.frameIndex);
            this.sprite.setTransform(0);
        } else {
            this.sprite.setFrame(this.frame);
            this.sprite.setTransform(this.transform);
        }
        this.sprite.setPosition(this.x, this.y);
        this.sprite.paint(graphics);
    }

    public final void dispatch() {
        this.toggled = !this.toggled;
        GameScreen2.postEvent(this.toggled ? this.onCommand : this.pressEvent);
        this.invalidate();
    }

    @Override
    public final void release() {
        super.release();
        this.onCommand = null;
    }
}
