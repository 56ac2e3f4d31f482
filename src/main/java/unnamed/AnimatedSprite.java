/*
 * Draws one frame of a MIDP Sprite at the widget's position and can make the widget rock back and
 * forth by one pixel per tick. setState picks an axis and a starting direction. update moves the
 * widget and counts its steps, and layout clears that count. Frame, transform and position are
 * pushed into the Sprite on every paint, so the Sprite keeps no widget state between calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// Sprite wrapper with animation state machine
public class AnimatedSprite extends Widget {
    public int frame;
    public int transform;
    public Sprite sprite;
    private int state;
    private int counter;
    /**
     * Sign of the next step: negative moves left or up, positive moves right or down. setState
     * sets it and update flips it.
     */
    private int direction;

    /**
     * Width and height come from the Sprite's frame size, so every frame shares one box.
     */
    public AnimatedSprite(final Sprite sprite, final int frame) {
        this.state = 0;
        this.counter = 0;
        this.direction = 0;
        this.sprite    = sprite;
        this.frame     = frame;
        this.width     = sprite.getWidth();
        this.height    = sprite.getHeight();
    }

    public AnimatedSprite(final Sprite sprite, final int frame, final int transform) {
        this(sprite, frame);
        this.transform = transform;
    }

    public final void reset() {
        frame = 0;
        transform = 0;
        invalidate();
    }

    /**
     * States 1 and 3 start toward smaller coordinates, and 2 and 4 start toward larger ones. Any
     * other value leaves direction untouched and makes update stop moving. The step counter is not
     * cleared here, so call layout to restart a swing from zero.
     */
    public final void setState(final byte state) {
        this.state = state;
        switch(this.state) {
            case 1: {
                this.direction = -1;
                break;
            }
            case 2: {
                this.direction = 1;
                break;
            }
            case 3: {
                this.direction = -1;
                break;
            }
            case 4: {
                this.direction = 1;
                break;
            }
        }
    }

    public void paint(final Graphics graphics) {
        sprite.setFrame(frame);
        sprite.setTransform(transform);
        sprite.setPosition(x, y);
        sprite.paint(graphics);
    }

    /**
     * Each call moves one pixel and flips direction after the third step. State 1 starting at x=10
     * goes 9, 8, 7, then 8, 9, 10, and repeats, while states 2 and 4 swing between the start and
     * start+3. States 1 and 2 move along x, and 3 and 4 along y.
     */
    public final void update() {
        switch(state) {
            case 1:
            case 2:
                if(direction < 0) {
                    this.setPosition(x - 1, y);
                    if(++counter == 3) {
                        direction = 1;
                        counter = 0;
                    }
                    break;
                }
                this.setPosition(x + 1, y);
                ++counter;
                if(counter == 3) {
                    direction = -1;
                    counter = 0;
                }
                break;
            case 3:
            case 4:
                if(direction < 0) {
                    this.setPosition(x, y - 1);
                    if(++counter == 3) {
                        direction = 1;
                        counter = 0;
                    }
                    break;
                }
                this.setPosition(x, y + 1);
                ++counter;
                if(counter == 3) {
                    direction = -1;
                    counter = 0;
                }
                break;
        }
    }

    public final void layout() {
        counter = 0;
    }

    /**
     * paint dereferences sprite, so it must not run after release.
     */
    public void release() {
        sprite = null;
    }
}
