/*
 * A board piece that draws one frame of its sprite sheet and runs a per-tick state machine in
 * update. Its states are idle (0), animating in place (1), stepping toward a target (2), and two
 * dying sequences (3, 4). Each dying sequence shows a splat overlay, swaps the piece for a smoke
 * puff and ends in state 5. The static movingCount and dyingCount rise when a piece enters moving
 * or dying and fall when it finishes. Nothing advances while GameBoard.inputLocked is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Monster extends Widget {

	/**
	 * Number of monsters moving on screen.
	 */
	public static byte movingCount;
	
	/**
	 * Number of monsters currently dying.
	 */
	public static byte dyingCount;
	
	/**
	 * Splat overlay shown while the monster dies.
	 */
	private Picture splat;
	
	private Picture smoke;
	
	private Sprite sprite;
	
	public byte kind;
	
	/**
	 * Index into this kind's frameTable row, not a sprite frame number.
	 */
	private byte frameIndex;
	
	/**
	 * Dying countdown.
	 */
	private byte dieTimer;
	
	/**
	 * Current state.
	 */
	public byte state;
	
	/**
	 * Movement target.
	 */
	private short targetX;
	
	/**
	 * Movement target.
	 */
	private short targetY;
	
	/**
	 * Monster animation frames drawn from sprite image, per monster type.
	 */
	private static byte[][] frameTable = new byte[][] {
		new byte[] {  0,  0,   1,  1,   2,  2,   3,  3,  4, 4,    3, 3,    2,  2,   1, 1, 0, 0 , 0, 0, 0, 0 },
	    new byte[] {  5,  5,   6,  6,   7,  7,   8,  8,  9, 9,    8, 8,    7,  7,   6, 6, 5, 5 , 5, 5, 5, 5 },
	    new byte[] { 10, 10,  11, 11,  12, 12,  13, 13, 14, 14,   13, 13,   12, 12,  11, 11, 10, 10 , 10, 10, 10, 10 },
	    new byte[] { 15, 15,  16, 16,  17, 17,  18, 18, 19, 19,   18, 18,   17, 17,  16, 16, 15, 15, 15, 15, 15, 15 },
	    new byte[] { 20, 20,  21, 21,  22, 22,  23, 23, 24, 24,   23, 23,   22, 22,  21, 21, 20, 20 , 20, 20, 20, 20 },
	    new byte[] { 25, 25,  26, 26,  27, 27,  28, 28, 29, 29,   28, 28,   27, 27,  26, 26, 25, 25, 25, 25, 25, 25 },
	    new byte[] { 30, 30,  30, 30,  31, 31,  32, 32, 32, 32,   31, 31 },
	    new byte[] { 30, 30,  30, 30,  33, 33,  34, 34, 34, 34,   33, 33 },
	};
	
	/**
	 * Dying animation frames from splat image.
	 */
	private static byte[] fadeFrames =
		new byte[] {  8,  9,  10, 11,  4,  5,  6,  7 };
	private static byte[] hitFrames =
		new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };
	
	/**
	 * Shared by every piece. It is the distance moved per update on each axis in state 2.
	 */
	private static int speed = 0;
	
	public Monster(Sprite theSprite, int kind) {
		sprite = theSprite;
		width = theSprite.getWidth();
		height = theSprite.getHeight();
		this.kind = (byte) kind;
		
		// Set to 5 by the first piece built and kept from then on.
		if (speed == 0) {
			speed = 5;
		}
	}
	
	public final void setState(byte state) {
		// Setting the current state again is ignored, so the counters change only once per real
		// transition.
		if (this.state == state) {
			return;
		}
		this.state = state;
		switch (this.state) {
		case 0:
			frameIndex = 0;
			invalidate();
			break;
		case 1:
			frameIndex = 0;
			break;
		case 2:
			setVisible(true);
			// Each entry into state 2 adds one; update removes it on arrival.
			movingCount++;
			frameIndex = 0;
			break;
		case 3:
			frameIndex = 0;
			// A piece already dying keeps its splat, timer and count. Switching between states 3
			// and 4 therefore counts it only once.
			if (splat == null) {
				dyingCount++;
				// The timer starts negative to give a random start delay. If randomInt returns 2,
				// it starts at -3 and the splat appears on the third update.
				dieTimer = (byte) (-GameScreen2.randomInt(4) - 1);
				splat = new Picture(GameScreen2.getSprite(
					GameScreen2.matchEffectSpriteIndex));
				splat.setPosition(x, y);
				splat.setVisible(false);
				GameScreen2.sceneManager.addView(splat);
			}
			break;
		case 4:
			frameIndex = 0;
			if (splat == null) {
				dyingCount++;
				dieTimer = (byte) (-GameScreen2.randomInt(4) - 1);
				splat = new Picture(GameScreen2.getSprite(
					GameScreen2.matchEffectSpriteIndex));
				splat.setPosition(x, y);
				splat.setVisible(false);
				GameScreen2.sceneManager.addView(splat);
			}
			break;
		}
	}
	
	/**
	 * The splat, the smoke and the target shift with the piece, so a walking piece keeps heading
	 * to the same spot relative to itself.
	 */
	public final void move(int dx, int dy) {
		super.move(dx, dy);
		
		if (splat != null) splat.move(dx, dy);
		if (smoke != null) smoke.move(dx, dy);
		
		/* keep the target in step with the move */
		targetX += dx;
		targetY += dy;
	}
	
	/**
	 * Stored as shorts, so coordinates outside the short range wrap.
	 */
	public final void setTarget(int x, int y) {
		targetX = (short) x;
		targetY = (short) y;
	}
	
	/**
	 * Pieces interact when they share a kind or when either one is a flying kind (6 or 7).
	 */
	public final boolean canInteract(Monster other) {
		return kind == other.kind || isFlying() || other.isFlying();
	}
	
	public final boolean isFlying() {
		return kind == 6 || kind == 7;
	}
	
	public final boolean isDying() {
		return state == 3 || state == 4;
	}
	
	/**
	 * @param speed base
	 * @return adjusted speed
	 */
	public final int scaleBySpeed(int speed) {
		// Example with base 5: kind 6 returns 10, kind 7 returns 15 and any other kind returns 5.
		if (kind == 6) {
			return speed << 1;
		} else if (kind == 7) {
			return speed * 3;
		} else {
			return speed;
		}
	}
		
	public final void update() {
		if (GameBoard.inputLocked) {
			return;
		}
		
		/* clean up smoke */
		if (smoke != null) {
			// Smoke advances one frame per update until frame 7, then is removed and released.
			// This happens even after the board is finished.
			if (smoke.frame < 7) {
				smoke.setFrame(smoke.frame + 1);
			} else {
				GameScreen2.sceneManager.removeView(smoke);
				smoke.release();
				smoke = null;
			}
		}
		/* stop here once the board is finished */
		if (GameBoard.finished) return;
		
		switch (state) {
		case 0:
			// The state is assigned directly, skipping setState, so frameIndex is not reset here.
			if (isFlying()) state = 1;
			break;
		case 1:
			// frameIndex wraps at the length of this kind's row, so rows may differ in length.
			frameIndex++;
			if (frameIndex == frameTable[kind].length) {
				frameIndex = 0;
			}
			invalidate();
			break;
		case 2:
			// Each axis moves by speed toward the target and is clamped so it never overshoots.
			// Example: x=0 and target 12 go 5, 10, 12. Arrival is detected on the next update,
			// when neither coordinate changes; the piece then goes idle and movingCount drops.
			int _x = x;
			int _y = y;
			if (x < targetX) {
				_x += speed;
				if (_x > targetX) _x = targetX;
			} else if (x > targetX) {
				_x -= speed;
				if (_x < targetX) _x = targetX;
			}
			if (y < targetY) {
				_y += speed;
				if (_y > targetY) _y = targetY;
			} else if (y > targetY) {
				_y -= speed;
				if (_y < targetY) _y = targetY;
			}
			if (x == _x && y == _y) {
				setState((byte) 0);
				--movingCount;
			} else {
				setPosition(_x, _y);
			}
			break;
		case 3:
			// Timeline: while negative it only waits. At 0 the splat is shown, and from 1 to 7 the
			// splat takes fadeFrames[dieTimer]. At 5 the piece is hidden and smoke appears, offset
			// by up to nextRandom()%10 on each axis. At 8 the splat is dropped, the state becomes
			// 5 and dyingCount falls.
			dieTimer++;
			/* reveal splat */
			if (dieTimer == 0) {
				splat.setVisible(true);
			}
			/* animate */
			if (dieTimer > 0 && dieTimer < 8) {
				splat.setFrame(fadeFrames[dieTimer]);
			}
			/* show smoke */
			if (dieTimer == 5) {
				setVisible(false);
				if (smoke == null) {
					smoke = new Picture(GameScreen2.getSprite(
						GameScreen2.explosionSpriteIndex));
					smoke.setPosition(
							x + width / 2
							  -  smoke.width / 2
							  + (GameScreen2.nextRandom() % 10),
							y + height / 2
							  - smoke.height / 2
							  + (GameScreen2.nextRandom() % 10));
					GameScreen2.sceneManager.addView(smoke);
				}
			}
			if (dieTimer == 8) {
				GameScreen2.sceneManager.removeView(splat);
				splat.release();
				splat = null;
				setState((byte) 5);
				--dyingCount;
			}
			break;
		case 4:
			// Same timeline as state 3, but the splat plays hitFrames.
			dieTimer++;
			/* reveal splat */
			if (dieTimer == 0) {
				splat.setVisible(true);
			}
			/* animate */
			if (dieTimer > 0 && dieTimer < 8) {
				splat.setFrame(hitFrames[dieTimer]);
			}
			/* show smoke */
			if (dieTimer == 5) {
				setVisible(false);
				if (smoke == null) {
					smoke = new Picture(GameScreen2.getSprite(
						GameScreen2.explosionSpriteIndex));
					smoke.setPosition(
							x + width / 2
							  -  smoke.width / 2
							  + (GameScreen2.nextRandom() % 10),
							y + height / 2
							  - smoke.height / 2
							  + (GameScreen2.nextRandom() % 10));
					GameScreen2.sceneManager.addView(smoke);
				}
			}
			if (dieTimer == 8) {
				GameScreen2.sceneManager.removeView(splat);
				splat.release();
				splat = null;
				setState((byte) 5);
				--dyingCount;
			}
			break;
		}
	}
	
	public final void paint(Graphics g) {
		int cx0 = g.getClipX();
	    int cy0 = g.getClipY();
	    int cx1 = g.getClipWidth();
	    int cy1 = g.getClipHeight();
	    // The clip is narrowed to the piece's bounds so the frame cannot draw outside them, and
	    // the caller's clip is restored after painting.
	    g.clipRect(x, y, width, height);
		
		// kind must be 0 to 7 and frameIndex within that row of frameTable.
		sprite.setFrame(frameTable[kind][frameIndex]);
		sprite.setTransform(Sprite.TRANS_NONE);
		sprite.setPosition(x, y);
		sprite.paint(g);
	    
	    g.setClip(cx0, cy0, cx1, cy1);
	}
	
	public final void release() {
		// Only the sprite reference is cleared here beyond the base release; any splat or smoke is
		// left as it is.
		super.release();
		sprite = null;
	}
	
}
