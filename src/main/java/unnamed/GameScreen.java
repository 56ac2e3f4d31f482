/*
 * Draws a farm scene (sky fill, grass, hills, farm picture) and overlays a picture for each active
 * item, in one of four phases picked in the constructor from GameScreen2 flags: 1 farm intro
 * message, 2 career intro message, 3 stage complete with fireworks, 0 plain view with both soft
 * buttons. show() adds the views and routes input targets to the message label or to this screen.
 * dispatch() steps phase 1 to 2 to 0, and in phase 0 posts command 39. update() runs each frame to
 * fade the previous item out and the selected item in with sparkles, and in phase 3 it reveals the
 * message and flies rockets once that fade-in ends. layout() places everything relative to the
 * centred farm picture.
 */
package unnamed;

public final class GameScreen extends Widget {
	private Background sky;

	private Picture farm;
	private Picture grass;
	private Picture hills;
	private AnimatedSprite leftButton;
	private AnimatedSprite rightButton;
	private Animator messageLabel;

	private long introEndTime;

	private Picture previousPicture;
	private Picture boughtPicture;
	private Picture[] sparkles;
	private Object[][] slotPairs;
	private byte slotCount;

	private Picture[] rockets;
	private Picture[] explosions;
	private int[][] rocketPos;
	private int[][] rocketVel;
	private int[] rocketDelay;
	private int explosionIndex;

	private byte phase = 0;

	public GameScreen() {
		// The flags are checked in order, so the farm intro wins over the career intro, which wins
		// over stage complete; phase 0 gets only a left button and no message.
		if (GameScreen2.showFarmIntro) {
			messageLabel = new Animator(Slot.localizedText(37).concat("\n\n").concat(Slot.localizedText(50)), 22);
			leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			phase = 1;
		} else if (GameScreen2.showCareerIntro) {
			messageLabel = new Animator(Slot.localizedText(39), 22);
			leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			phase = 2;
		} else {
			if (GameScreen2.stageComplete) {
				messageLabel = new Animator(Slot.localizedText(51), -1);
				leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
				phase = 3;
			} else {
				leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			}
		}

		// Starts as a full-screen fill; layout() later cuts its height down to farm.y.
		sky = new Background(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight, 5620704);

		farm = new Picture(GameScreen2.getSprite(GameScreen2.farmImage));
		grass = new Picture(GameScreen2.getSprite(GameScreen2.farmGrassImage));
		hills = new Picture(GameScreen2.getSprite(GameScreen2.farmHillsImage));

		// Uses frame 2 of the soft-keys sprite where the left button uses frame 0.
		rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);

		leftButton.selectEvent = new Command((short) 7);
		rightButton.selectEvent = new Command((short) 8);
	}

	@Override
	public final void show() {
		GameScreen2.sceneManager.addView(sky);
		GameScreen2.sceneManager.addView(grass);
		GameScreen2.sceneManager.addView(hills);
		GameScreen2.sceneManager.addView(farm);

		// Phases 1 and 2 send left/right input to the message label, while fire and left soft
		// reach dispatch() on this screen, which advances the phase.
		if (phase == 1) {
			GameScreen2.sceneManager.addView(messageLabel);
			GameScreen2.sceneManager.addView(leftButton);
			GameScreen2.sceneManager.leftTarget = messageLabel;
			GameScreen2.sceneManager.rightTarget = messageLabel;
			GameScreen2.sceneManager.fireTarget = this;
			GameScreen2.sceneManager.leftSoftTarget = this;
		} else if (phase == 2) {
			GameScreen2.sceneManager.addView(messageLabel);
			GameScreen2.sceneManager.addView(leftButton);
			GameScreen2.sceneManager.leftTarget = messageLabel;
			GameScreen2.sceneManager.rightTarget = messageLabel;
			GameScreen2.sceneManager.fireTarget = this;
			GameScreen2.sceneManager.leftSoftTarget = this;
		} else if (phase == 3) {
			// In phase 3 the slots are built first so the bought picture starts fading in; the
			// message, left button and input routing are added from update() only when that fade
			// reaches 100.
			buildSlots();

			// Five rockets share a pool of fifteen explosion pictures, and each burst takes three
			// of them.
			rocketPos = new int[5][2];
			rocketVel = new int[5][2];
			rocketDelay = new int[5];
			explosions = new Picture[15];
			rockets = new Picture[5];
			for (int i = 0; i < rockets.length; i++) {
				rockets[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				rockets[i].setVisible(false);
				// resetRocket reads rockets[i] and writes into rocketPos, rocketVel and
				// rocketDelay, so these must be allocated and the picture created before this
				// call.
				resetRocket(i);
				GameScreen2.sceneManager.addView(rockets[i]);
			}
			for (int i = 0; i < explosions.length; i++) {
				explosions[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				explosions[i].setVisible(false);
				GameScreen2.sceneManager.addView(explosions[i]);
			}
		} else {
			// Phase 0 sends left, right, fire and both soft keys to this screen.
			buildSlots();
			GameScreen2.sceneManager.addView(leftButton);
			GameScreen2.sceneManager.addView(rightButton);
			GameScreen2.sceneManager.leftTarget = this;
			GameScreen2.sceneManager.rightTarget = this;
			GameScreen2.sceneManager.fireTarget = this;
			GameScreen2.sceneManager.leftSoftTarget = this;
			GameScreen2.sceneManager.rightSoftTarget = this;
		}
	}

	private void addSlot(Slot slot) {
		Picture picture;
		Slot previous;

		// A null slot adds no row.
		if (slot == null) {
			return;
		}

		// The selected item gets a cross-fade: the previous item's picture starts at alpha 100 and
		// fades out while the new one starts at 0 and fades in, both driven by update(). Each call
		// adds one row to slotPairs, or two when there is a previous item, so layout() can move
		// every picture.
		if (slot == GameScreen2.selectedItem) {
			if ((previous = GameScreen2.previousItem(slot)) != null) {
				previousPicture = new Picture(GameScreen2.getImage(previous.farmImage));
				previousPicture.setPosition(farm.x + previous.farmX, farm.y + previous.farmY);
				previousPicture.setAlpha(100);

				GameScreen2.sceneManager.addView(previousPicture);

				slotPairs[slotCount][0] = previous;
				slotPairs[slotCount][1] = previousPicture;
				slotCount++;
			}
			boughtPicture = new Picture(GameScreen2.getImage(slot.farmImage));
			boughtPicture.setPosition(farm.x + slot.farmX, farm.y + slot.farmY);
			boughtPicture.setAlpha(0);

			GameScreen2.sceneManager.addView(boughtPicture);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = boughtPicture;
			slotCount++;
			// Five sparkles are placed at random points inside the bought picture and centred on
			// that point by subtracting half the sparkle size; each gets a random frame and one of
			// eight transforms.
			sparkles = new Picture[5];
			for (int i = 0; i < sparkles.length; i++) {
				sparkles[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				sparkles[i].setPosition(
					boughtPicture.x + GameScreen2.randomInt(boughtPicture.width) - sparkles[i].width / 2,
					boughtPicture.y
							+ GameScreen2.randomInt(boughtPicture.height) - sparkles[i].height / 2);
				sparkles[i].setFrameAndTransform(GameScreen2.randomInt(sparkles[i].getFrameCount()), GameScreen2.randomInt(8));

				GameScreen2.sceneManager.addView(sparkles[i]);
			}
		} else {
			picture = new Picture(GameScreen2.getImage(slot.farmImage));
			picture.setPosition(farm.x + slot.farmX, farm.y + slot.farmY);

			GameScreen2.sceneManager.addView(picture);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = picture;
			slotCount++;
		}
	}

	private void buildSlots() {
		// Resets the table to six empty rows and the count to zero, then fills it from the four
		// active-item lookups.
		slotPairs = new Object[6][2];
		slotCount = 0;
		addSlot(GameScreen2.findActiveItem(0));
		addSlot(GameScreen2.findActiveItem(1));
		addSlot(GameScreen2.findActiveItem(2));
		addSlot(GameScreen2.findActiveItem(3));
	}

	private void resetRocket(int index) {
		// Speeds are in pixels per frame and are shifted into 16.16 fixed point below.
		int velocityX = 6;
		int velocityY = 10;

		// positions and velocities are kept in 16.16 fixed point
		if (GameScreen2
			.randomInt(
					2) == 0) {
			// A coin flip launches the rocket from the left edge moving right or from the right
			// edge moving left, centred on that edge at a third of the screen height, e.g. y = 106
			// for a height of 320.
			rockets[index].setPosition(0 - rockets[index].width / 2,
				GameScreen2.screenHeight / 3);
			rocketVel[index][0] = velocityX << 16;
		} else {
			rockets[index].setPosition(GameScreen2.screenWidth - rockets[index].width / 2,
				GameScreen2.screenHeight / 3);
			rocketVel[index][0] = -velocityX << 16;
		}

		rocketPos[index][0] = rockets[index].x << 16;
		rocketPos[index][1] = rockets[index].y << 16;
		// Upward speed is -10 minus randomInt(10) pixels per frame; if randomInt returns 3 this is
		// -13 << 16 = -851968.
		rocketVel[index][1] = (-velocityY - GameScreen2.randomInt(velocityY)) << 16;

		// Frames the rocket flies on frame 0 before its burst animation starts.
		rocketDelay[index] = 5 + GameScreen2.randomInt(10);

		rockets[index].setFrameAndTransform(0, GameScreen2.randomInt(8));
	}

	@Override
	public final void update() {
		int c;
		int previousAlpha;
		int boughtAlpha;
		int livingSparkles;
		int i;
		int j;

		// introEndTime is set by dispatch() in phase 2, two seconds ahead. It is cleared before
		// dispatching so this fires once, and because the phase is 0 by then the call posts
		// command 39.
		if (introEndTime != 0L && System.currentTimeMillis() >= introEndTime) {
			introEndTime = 0L;
			dispatch();
		}

		// Fades out by 10 per frame, clamped at 0; from 100 this takes ten frames, after which the
		// picture is removed, released and nulled so this branch stops.
		if (previousPicture != null && (previousAlpha = previousPicture.alpha) > 0) {
			c = previousAlpha - 10;
			if (c < 0) {
				c = 0;
			}

			previousPicture.setAlpha(c);

			if (c == 0) {
				GameScreen2.sceneManager.removeView(previousPicture);
				previousPicture.release();
				previousPicture = null;
			}
		}

		// Fades in by 10 per frame up to 100. Phase 3 sets up the message, left button and targets
		// on the frame alpha reaches 100; on the next frame alpha is no longer below 100, so this
		// runs only once.
		if (boughtPicture != null && (boughtAlpha = boughtPicture.alpha) < 100) {
			c = boughtAlpha + 10;
			if (c > 100) {
				c = 100;
			}

			boughtPicture.setAlpha(c);

			if (phase == 3 && c == 100) {
				for (i = 0; i < rockets.length; i++) {
					rockets[i].setVisible(true);
				}

				GameScreen2.sceneManager.addView(messageLabel);
				GameScreen2.sceneManager.addView(leftButton);
				GameScreen2.sceneManager.leftTarget = messageLabel;
				GameScreen2.sceneManager.rightTarget = messageLabel;
				GameScreen2.sceneManager.fireTarget = this;
				GameScreen2.sceneManager.leftSoftTarget = this;
			}
		}

		// A sparkle with frames left advances by one. A finished sparkle respawns at a new random
		// spot while the bought picture is still fading in, and is removed once that picture is
		// opaque.
		if (sparkles != null) {
			livingSparkles = 0;
			for (i = 0; i < sparkles.length; i++) {
				if (sparkles[i] != null) {
					livingSparkles++;
					if (sparkles[i].hasNextFrame()) {
						sparkles[i].setFrameAndTransform(sparkles[i].frame + 1, GameScreen2.randomInt(8));
					} else if (boughtPicture.alpha < 100) {
						sparkles[i].setPosition(
							boughtPicture.x + GameScreen2.randomInt(boughtPicture.width) - sparkles[i].width / 2,
							boughtPicture.y
									+ GameScreen2.randomInt(boughtPicture.height)
									- sparkles[i].height / 2);
						sparkles[i].setFrameAndTransform(GameScreen2.randomInt(sparkles[i].getFrameCount()), GameScreen2.randomInt(8));
					} else {
						GameScreen2.sceneManager.removeView(sparkles[i]);
						sparkles[i].release();
						sparkles[i] = null;
					}
				}
			}

			// livingSparkles counts sparkles that were non-null at the start of this pass, so the
			// array is dropped one frame after the last one is removed.
			if (livingSparkles == 0) {
				sparkles = null;
			}
		}

		// Rockets are all made visible together, so rocket 0 gates the whole fireworks update.
		if (rockets != null && rockets[0].visible) {
			for (i = 0; i < explosions.length; i++) {
				if (explosions[i].visible) {
					// An explosion plays up to frame 7 and then hides, freeing its pool slot.
					if (explosions[i].frame < 7) {
						explosions[i].setFrameAndTransform(explosions[i].frame + 1, GameScreen2.randomInt(8));
					} else {
						explosions[i].setVisible(false);
					}
				}
			}

			// Gravity is 1 pixel per frame per frame in 16.16; a rocket launched at -12 pixels per
			// frame reaches its peak after 12 frames.
			int gravity = 65536;
			for (i = 0; i < rockets.length; i++) {
				if (rockets[i] != null) {
					rocketVel[i][1] += gravity;

					rocketPos[i][0] += rocketVel[i][0];
					rocketPos[i][1] += rocketVel[i][1];

					// Shifting right by 16 drops the fraction to get whole pixels.
					rockets[i].setPosition(rocketPos[i][0] >> 16, rocketPos[i][1] >> 16);

					// During the delay the rocket keeps moving but stays on frame 0.
					if (rocketDelay[i] > 0) {
						rocketDelay[i]--;

						rockets[i].setFrameAndTransform(0, GameScreen2.randomInt(8));
					} else {
						if (rockets[i].frame < 7) {
							rockets[i].setFrameAndTransform(rockets[i].frame + 1, GameScreen2.randomInt(8));

							// At frame 5 the rocket places three explosions near its position from
							// the circular pool; explosionIndex wraps to 0 after slot 14.
							if (rockets[i].frame == 5) {
								for (j = 0; j < 3; j++) {
									explosions[explosionIndex].setPosition(
										rockets[i].x + GameScreen2.nextRandom() % 30,
										rockets[i].y + GameScreen2.nextRandom() % 30);
									explosions[explosionIndex]
											.setFrameAndTransform(
												GameScreen2.randomInt(3),
												GameScreen2.randomInt(8));
									explosions[explosionIndex].setVisible(true);

									explosionIndex++;
									if (explosionIndex == explosions.length) {
										explosionIndex = 0;
									}
								}
							}
						} else {
							// After frame 7 the rocket relaunches from an edge with a new speed
							// and delay.
							resetRocket(i);
						}
					}
				}
			}
		}
	}

	@Override
	public final void dispatch() {
		// Phase 1 swaps the message to the career intro text, clears the farm-intro flag and moves
		// to phase 2, then runs layout() to place the new label.
		if (phase == 1) {
			GameScreen2.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = new Animator(Slot.localizedText(39), 22);
			GameScreen2.sceneManager.addView(messageLabel);
			GameScreen2.sceneManager.leftTarget = messageLabel;
			GameScreen2.sceneManager.rightTarget = messageLabel;
			phase = 2;
			GameScreen2.showFarmIntro = false;
			layout();
		} else if (phase == 2) {
			// Leaving phase 2 drops the message, shows the right button, builds the slots (which
			// starts the fade-in and sparkles), enters phase 0 and schedules a dispatch() two
			// seconds later from update().
			GameScreen2.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			leftButton.reset();
			GameScreen2.sceneManager.addView(rightButton);
			GameScreen2.sceneManager.leftTarget = null;
			GameScreen2.sceneManager.rightTarget = null;
			GameScreen2.sceneManager.rightSoftTarget = this;
			GameScreen2.showCareerIntro = false;
			buildSlots();
			phase = 0;
			introEndTime = System.currentTimeMillis() + 2000L;
		} else if (phase == 3) {
			// Leaving phase 3 removes the message and left button; only the right soft key stays
			// routed here, and the phase stays 3.
			GameScreen2.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			GameScreen2.sceneManager.removeView(leftButton);
			GameScreen2.sceneManager.addView(rightButton);
			GameScreen2.sceneManager.leftTarget = null;
			GameScreen2.sceneManager.rightTarget = null;
			GameScreen2.sceneManager.fireTarget = null;
			GameScreen2.sceneManager.leftSoftTarget = null;
			GameScreen2.sceneManager.rightSoftTarget = this;
		} else if (phase == 0) {
			GameScreen2.postEvent(new Command((short) 39));
		}
	}

	@Override
	public final void dispatchLeftSoft() {
		dispatch();
	}

	@Override
	public final void dispatchRightSoft() {
		// Posts command 22 in every phase.
		GameScreen2.postEvent(new Command((short) 22));
	}

	@Override
	public final void layout() {
		Slot slot;
		Picture pairedPicture;

		// Everything hangs off the centred farm: grass fills from farm.y to the bottom, the hills
		// sit just above farm.y and the sky fills the area above it. With a screen height of 320
		// and farm.y of 150, grass is 170 tall and sky is 150.
		farm.centerOnScreen();

		grass.setWidth(GameScreen2.screenWidth);
		grass.setHeight(GameScreen2.screenHeight - farm.y);
		grass.setPosition(0, farm.y);
		hills.setWidth(GameScreen2.screenWidth);
		hills.setPosition(0, farm.y - hills.height);
		sky.setWidth(GameScreen2.screenWidth);
		sky.setHeight(farm.y);

		leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
		rightButton.setPosition(GameScreen2.screenWidth - rightButton.width,
			GameScreen2.screenHeight - rightButton.height);

		// Slot pictures keep their farmX/farmY offsets from the farm, and sparkles are scattered
		// again around the bought picture's new position.
		if (slotPairs != null) {
			for (int i = 0; i < slotCount; i++) {
				slot = (Slot) slotPairs[i][0];
				pairedPicture = (Picture) slotPairs[i][1];
				if (slot != null && pairedPicture != null) {
					pairedPicture.setPosition(farm.x + slot.farmX,
						farm.y + slot.farmY);
				}
			}

			if (sparkles != null && boughtPicture != null) {
				for (int i = 0; i < sparkles.length; i++) {
					if (sparkles[i] != null) {
						sparkles[i].setPosition(boughtPicture.x + GameScreen2.randomInt(boughtPicture.width) - sparkles[i].width
								/ 2,
								boughtPicture.y
										+ GameScreen2.randomInt(boughtPicture.height) - sparkles[i].height / 2);
					}
				}
			}
		}
	}

	@Override
	public final void release() {
		super.release();
	}
}
