package unnamed;

public final class GameScreen extends Widget {
	private Background statusBar;

	private Picture menuBar;
	private Picture titleBar;
	private Picture subtitleBar;
	private AnimatedSprite leftPanel;
	private AnimatedSprite rightPanel;
	private Animator messageLabel;

	private long introEndTime;

	private Picture scoreFlash;
	private Picture loadingBar;
	private Picture[] sparkles;
	private Object[][] slotPairs;
	private byte slotCount;

	private Picture[] enemies;
	private Picture[] explosions;
	private int[][] enemyPos;
	private int[][] enemyVel;
	private int[] enemyDelay;
	private int explosionIndex;

	private byte phase = 0;

	public GameScreen() {
		if (Game.unlockedFarm) {
			messageLabel = new Animator(Slot.localizedText(37).concat("\n\n").concat(Slot.localizedText(50)), 22);
			leftPanel = new AnimatedSprite(Game.getSprite(Game.softkeysSpriteIndex), 0);
			phase = 1;
		} else if (Game.unlockedTown) {
			messageLabel = new Animator(Slot.localizedText(39), 22);
			leftPanel = new AnimatedSprite(Game.getSprite(Game.softkeysSpriteIndex), 0);
			phase = 2;
		} else {
			if (Game.stageComplete) {
				messageLabel = new Animator(Slot.localizedText(51), -1);
				leftPanel = new AnimatedSprite(Game.getSprite(Game.softkeysSpriteIndex), 0);
				phase = 3;
			} else {
				leftPanel = new AnimatedSprite(Game.getSprite(Game.softkeysSpriteIndex), 0);
			}
		}

		statusBar = new Background(0, 0, Game.screenWidth, Game.screenHeight, 5620704);

		menuBar = new Picture(Game.getSprite(Game.farmImage));
		titleBar = new Picture(Game.getSprite(Game.farmEdgeImage));
		subtitleBar = new Picture(Game.getSprite(Game.farmHillsImage));

		rightPanel = new AnimatedSprite(Game.getSprite(Game.softkeysSpriteIndex), 2);

		((Widget) leftPanel).selectEvent = new Command((short) 7);
		((Widget) rightPanel).selectEvent = new Command((short) 8);
	}

	@Override
	public final void show() {
		Game.sceneManager.addView(statusBar);
		Game.sceneManager.addView(titleBar);
		Game.sceneManager.addView(subtitleBar);
		Game.sceneManager.addView(menuBar);

		if (phase == 1) {
			Game.sceneManager.addView(messageLabel);
			Game.sceneManager.addView(leftPanel);
			Game.sceneManager.topHud = messageLabel;
			Game.sceneManager.bottomHud = messageLabel;
			Game.sceneManager.selected = this;
			Game.sceneManager.hovered = this;
		} else if (phase == 2) {
			Game.sceneManager.addView(messageLabel);
			Game.sceneManager.addView(leftPanel);
			Game.sceneManager.topHud = messageLabel;
			Game.sceneManager.bottomHud = messageLabel;
			Game.sceneManager.selected = this;
			Game.sceneManager.hovered = this;
		} else if (phase == 3) {
			buildSlots();

			GameScreen self0 = this;
			{
				self0.enemyPos = new int[5][2];
				self0.enemyVel = new int[5][2];
				self0.enemyDelay = new int[5];
				self0.explosions = new Picture[15];
				self0.enemies = new Picture[5];
			}
			for (int i = 0; i < self0.enemies.length; i++) {
				self0.enemies[i] = new Picture(Game.getSprite(Game.explosionSpriteIndex));
				self0.enemies[i].setVisible(false);
				self0.resetEnemy(i);
				Game.sceneManager.addView(self0.enemies[i]);
			}
			for (int i = 0; i < self0.explosions.length; i++) {
				self0.explosions[i] = new Picture(Game.getSprite(Game.explosionSpriteIndex));
				self0.explosions[i].setVisible(false);
				Game.sceneManager.addView(self0.explosions[i]);
			}
		} else {
			buildSlots();
			Game.sceneManager.addView(leftPanel);
			Game.sceneManager.addView(rightPanel);
			Game.sceneManager.topHud = this;
			Game.sceneManager.bottomHud = this;
			Game.sceneManager.selected = this;
			Game.sceneManager.hovered = this;
			Game.sceneManager.dragged = this;
		}
	}

	private void addSlot(Slot slot) {
		Picture picture;
		Slot previous;

		if (slot == null) {
			return;
		}

		if (slot == Game.selectedItem) {
			if ((previous = Game.previousItem(slot)) != null) {
				scoreFlash = new Picture(Game.getImage(previous.posX));
				scoreFlash.setPosition(menuBar.x + previous.frames, ((Widget) menuBar).y + previous.delay);
				scoreFlash.setAlpha(100);

				Game.sceneManager.addView(scoreFlash);

				slotPairs[slotCount][0] = previous;
				slotPairs[slotCount][1] = scoreFlash;
				slotCount++;
			}
			loadingBar = new Picture(Game.getImage(slot.posX));
			loadingBar.setPosition(menuBar.x + slot.frames, ((Widget) menuBar).y + slot.delay);
			loadingBar.setAlpha(0);

			Game.sceneManager.addView(loadingBar);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = loadingBar;
			slotCount++;
			sparkles = new Picture[5];
			for (int i = 0; i < sparkles.length; i++) {
				sparkles[i] = new Picture(Game.getSprite(Game.explosionSpriteIndex));
				sparkles[i].setPosition(
					loadingBar.x + Game.randomInt(((Widget) loadingBar).width) - ((Widget) sparkles[i]).width / 2,
					((Widget) loadingBar).y
							+ Game.randomInt(loadingBar.height) - sparkles[i].height / 2);
				sparkles[i].setFrameAndTransform(Game.randomInt(sparkles[i].getFrameCount()), Game.randomInt(8));

				Game.sceneManager.addView(sparkles[i]);
			}
		} else {
			picture = new Picture(Game.getImage(slot.posX));
			picture.setPosition(menuBar.x + slot.frames, ((Widget) menuBar).y + slot.delay);

			Game.sceneManager.addView(picture);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = picture;
			slotCount++;
		}
	}

	private void buildSlots() {
		slotPairs = new Object[6][2];
		slotCount = 0;
		addSlot(Game.findActiveItem(0));
		addSlot(Game.findActiveItem(1));
		addSlot(Game.findActiveItem(2));
		addSlot(Game.findActiveItem(3));
	}

	private void resetEnemy(int index) {
		int velocityX = Game.identity(6);
		int velocityY = Game.identity(10);

		// positions and velocities are kept in 16.16 fixed point
		if (Game
			.randomInt(
					2) == 0) {
			enemies[index].setPosition(0 - ((Widget) enemies[index]).width / 2,
				Game.screenHeight / 3);
			enemyVel[index][0] = velocityX << 16;
		} else {
			enemies[index].setPosition(Game.screenWidth - ((Widget) enemies[index]).width / 2,
				Game.screenHeight / 3);
			enemyVel[index][0] = -velocityX << 16;
		}

		enemyPos[index][0] = enemies[index].x << 16;
		enemyPos[index][1] = ((Widget) enemies[index]).y << 16;
		enemyVel[index][1] = (-velocityY - Game.randomInt(velocityY)) << 16;

		enemyDelay[index] = 5 + Game.randomInt(10);

		enemies[index].setFrameAndTransform(0, Game.randomInt(8));
	}

	@Override
	public final void update() {
		int c;
		int scoreAlpha;
		int loadingAlpha;
		int livingSparkles;
		int i;
		int j;

		if (introEndTime != 0L && System.currentTimeMillis() >= introEndTime) {
			introEndTime = 0L;
			dispatch();
		}

		if (scoreFlash != null && (scoreAlpha = scoreFlash.alpha) > 0) {
			c = scoreAlpha - Game.identity(10);
			if (c < 0) {
				c = 0;
			}

			scoreFlash.setAlpha(c);

			if (c == 0) {
				Game.sceneManager.removeView(scoreFlash);
				scoreFlash.release();
				scoreFlash = null;
			}
		}

		if (loadingBar != null && (loadingAlpha = loadingBar.alpha) < 100) {
			c = loadingAlpha + Game.identity(10);
			if (c > 100) {
				c = 100;
			}

			loadingBar.setAlpha(c);

			if (phase == 3 && c == 100) {
				GameScreen self0 = this;
				for (i = 0; i < self0.enemies.length; i++) {
					self0.enemies[i].setVisible(true);
				}

				Game.sceneManager.addView(messageLabel);
				Game.sceneManager.addView(leftPanel);
				Game.sceneManager.topHud = messageLabel;
				Game.sceneManager.bottomHud = messageLabel;
				Game.sceneManager.selected = this;
				Game.sceneManager.hovered = this;
			}
		}

		if (sparkles != null) {
			livingSparkles = 0;
			for (i = 0; i < sparkles.length; i++) {
				if (sparkles[i] != null) {
					livingSparkles++;
					if (sparkles[i].hasNextFrame()) {
						sparkles[i].setFrameAndTransform(sparkles[i].frame + 1, Game.randomInt(8));
					} else if (loadingBar.alpha < 100) {
						sparkles[i].setPosition(
							loadingBar.x + Game.randomInt(((Widget) loadingBar).width) - ((Widget) sparkles[i]).width / 2,
							((Widget) loadingBar).y
									+ Game.randomInt(loadingBar.height)
									- sparkles[i].height / 2);
						sparkles[i].setFrameAndTransform(Game.randomInt(sparkles[i].getFrameCount()), Game.randomInt(8));
					} else {
						Game.sceneManager.removeView(sparkles[i]);
						sparkles[i].release();
						sparkles[i] = null;
					}
				}
			}

			if (livingSparkles == 0) {
				sparkles = null;
			}
		}

		if (enemies != null && ((Widget) enemies[0]).visible) {
			for (i = 0; i < explosions.length; i++) {
				if (((Widget) explosions[i]).visible) {
					if (explosions[i].frame < 7) {
						explosions[i].setFrameAndTransform(explosions[i].frame + 1, Game.randomInt(8));
					} else {
						explosions[i].setVisible(false);
					}
				}
			}

			int gravity = Game.identity(65536);
			for (i = 0; i < enemies.length; i++) {
				if (enemies[i] != null) {
					enemyVel[i][1] += gravity;

					enemyPos[i][0] += enemyVel[i][0];
					enemyPos[i][1] += enemyVel[i][1];

					enemies[i].setPosition(enemyPos[i][0] >> 16, enemyPos[i][1] >> 16);

					if (enemyDelay[i] > 0) {
						enemyDelay[i]--;

						enemies[i].setFrameAndTransform(0, Game.randomInt(8));
					} else {
						if (enemies[i].frame < 7) {
							enemies[i].setFrameAndTransform(enemies[i].frame + 1, Game.randomInt(8));

							if (enemies[i].frame == 5) {
								for (j = 0; j < 3; j++) {
									explosions[explosionIndex].setPosition(
										enemies[i].x + Game.nextRandom() % 30,
										((Widget) enemies[i]).y + Game.nextRandom() % 30);
									explosions[explosionIndex]
											.setFrameAndTransform(
												Game.randomInt(3),
												Game.randomInt(8));
									explosions[explosionIndex].setVisible(true);

									explosionIndex++;
									if (explosionIndex == explosions.length) {
										explosionIndex = 0;
									}
								}
							}
						} else {
							resetEnemy(i);
						}
					}
				}
			}
		}
	}

	@Override
	public final void dispatch() {
		if (phase == 1) {
			Game.sceneManager.removeView(messageLabel);
			messageLabel = new Animator(Slot.localizedText(39), 22);
			Game.sceneManager.addView(messageLabel);
			Game.sceneManager.topHud = messageLabel;
			Game.sceneManager.bottomHud = messageLabel;
			phase = 2;
			Game.unlockedFarm = false;
			layout();
		} else if (phase == 2) {
			Game.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			leftPanel.reset();
			Game.sceneManager.addView(rightPanel);
			Game.sceneManager.topHud = null;
			Game.sceneManager.bottomHud = null;
			Game.sceneManager.dragged = this;
			Game.unlockedTown = false;
			buildSlots();
			phase = 0;
			introEndTime = System.currentTimeMillis() + 2000L;
		} else if (phase == 3) {
			Game.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			Game.sceneManager.removeView(leftPanel);
			Game.sceneManager.addView(rightPanel);
			Game.sceneManager.topHud = null;
			Game.sceneManager.bottomHud = null;
			Game.sceneManager.selected = null;
			Game.sceneManager.hovered = null;
			Game.sceneManager.dragged = this;
		} else if (phase == 0) {
			Game.postEvent(new Command((short) 39));
		}
	}

	@Override
	public final void dispatchPress() {
		dispatch();
	}

	@Override
	public final void dispatchRelease() {
		Game.postEvent(new Command((short) 22));
	}

	@Override
	public final void layout() {
		Slot slot;
		Picture pairedPicture;

		menuBar.centerOnScreen();

		titleBar.setWidth(Game.screenWidth);
		titleBar.setHeight(Game.screenHeight - ((Widget) menuBar).y);
		titleBar.setPosition(0, ((Widget) menuBar).y);
		subtitleBar.setWidth(Game.screenWidth);
		subtitleBar.setPosition(0, ((Widget) menuBar).y - subtitleBar.height);
		statusBar.setWidth(Game.screenWidth);
		statusBar.setHeight(((Widget) menuBar).y);

		leftPanel.setPosition(0, Game.screenHeight - leftPanel.height);
		rightPanel.setPosition(Game.screenWidth - ((Widget) rightPanel).width,
			Game.screenHeight - rightPanel.height);

		if (slotPairs != null) {
			for (int i = 0; i < slotCount; i++) {
				slot = (Slot) slotPairs[i][0];
				pairedPicture = (Picture) slotPairs[i][1];
				if (slot != null && pairedPicture != null) {
					pairedPicture.setPosition(menuBar.x + slot.frames,
						((Widget) menuBar).y + slot.delay);
				}
			}

			if (sparkles != null && loadingBar != null) {
				for (int i = 0; i < sparkles.length; i++) {
					if (sparkles[i] != null) {
						sparkles[i].setPosition(loadingBar.x + Game.randomInt(((Widget) loadingBar).width) - sparkles[i].width
								/ 2,
								((Widget) loadingBar).y
										+ Game.randomInt(loadingBar.height) - sparkles[i].height / 2);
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
