/*
 * Builds a two-piece figure from two scene pictures. rightPart stays fixed at the widget's
 * position, while leftPart is centred horizontally on it and swings sideways, dipping as it moves
 * away from the centre. setPosition and layout place both pieces and restart the swing, and update
 * advances it one pixel per call.
 */
package unnamed;

// Two stacked pictures; the upper one sways from side to side
public final class Bobber extends Widget {
    private Picture leftPart;
    private Picture rightPart;
    private byte swayOffset;
    private byte swayRange;
    private byte swayDirection;

    public Bobber() {
        leftPart = new Picture(GameScreen2.getSprite(GameScreen2.splashCowHead));
        rightPart = new Picture(GameScreen2.getSprite(GameScreen2.splashCowBody));
        rightPart.setTransform(2);
        swayOffset = 0;
        // The swing reaches this many pixels either side of centre, so a 48-pixel-wide picture
        // gives 4.
        swayRange = (byte)(leftPart.width / 12);
        swayDirection = 1;
    }

    public final void show() {
        GameScreen2.sceneManager.addView(rightPart);
        GameScreen2.sceneManager.addView(leftPart);
    }

    @Override
    public final void setPosition(int newX, int newY) {
        super.setPosition(newX, newY);
        layout();
    }

    public final void layout() {
        rightPart.setPosition(x, y);
        leftPart.setPosition(x - leftPart.width / 2, y);
        swayOffset = 0;
        swayDirection = 1;
    }

    public final void update() {
        // The position uses the offset before this call changes it. With range 4 the offsets shown
        // run 0 to 4, back through 0 to -4, then up again. y grows by |offset|, so the piece sits
        // lowest at the ends.
        leftPart.setPosition(x - leftPart.width / 2 + swayOffset, y + Math.abs(swayOffset));
        if(swayDirection > 0) {
            swayOffset++;
            if(swayOffset == swayRange) {
                swayDirection = (byte) -swayDirection;
            }
            return;
        }
        swayOffset--;
        if(swayOffset == -swayRange) {
            swayDirection = (byte) -swayDirection;
        }
    }

    @Override
    public final void release() {
        super.release();
        leftPart = null;
        rightPart = null;
    }
}
