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
		if (GameScreen2.showFarmIntro) {
			messageLabel = new Animator(Slot.localizedText(37).concat("\n\n").concat(Slot.localizedText(50)), 22);
			leftPanel = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			phase = 1;
		} else if (GameScreen2.showCareerIntro) {
			messageLabel = new Animator(Slot.localizedText(39), 22);
			leftPanel = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			phase = 2;
		} else {
			if (GameScreen2.stageComplete) {
				messageLabel = new Animator(Slot.localizedText(51), -1);
				leftPanel = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
				phase = 3;
			} else {
				leftPanel = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
			}
		}

		statusBar = new Background(0, 0, GameScreen2.screenWidth, GameScreen2.screenHeight, 5620704);

		menuBar = new Picture(GameScreen2.getSprite(GameScreen2.farmImage));
		titleBar = new Picture(GameScreen2.getSprite(GameScreen2.farmGrassImage));
		subtitleBar = new Picture(GameScreen2.getSprite(GameScreen2.farmHillsImage));

		rightPanel = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);

		leftPanel.selectEvent = new Command((short) 7);
		rightPanel.selectEvent = new Command((short) 8);
	}

	@Override
	public final void show() {
		GameScreen2.sceneManager.addView(statusBar);
		GameScreen2.sceneManager.addView(titleBar);
		GameScreen2.sceneManager.addView(subtitleBar);
		GameScreen2.sceneManager.addView(menuBar);

		if (phase == 1) {
			GameScreen2.sceneManager.addView(messageLabel);
			GameScreen2.sceneManager.addView(leftPanel);
			GameScreen2.sceneManager.leftTarget = messageLabel;
			GameScreen2.sceneManager.rightTarget = messageLabel;
			GameScreen2.sceneManager.fireTarget = this;
			GameScreen2.sceneManager.leftSoftTarget = this;
		} else if (phase == 2) {
			GameScreen2.sceneManager.addView(messageLabel);
			GameScreen2.sceneManager.addView(leftPanel);
			GameScreen2.sceneManager.leftTarget = messageLabel;
			GameScreen2.sceneManager.rightTarget = messageLabel;
			GameScreen2.sceneManager.fireTarget = this;
			GameScreen2.sceneManager.leftSoftTarget = this;
		} else if (phase == 3) {
			buildSlots();

			enemyPos = new int[5][2];
			enemyVel = new int[5][2];
			enemyDelay = new int[5];
			explosions = new Picture[15];
			enemies = new Picture[5];
			for (int i = 0; i < enemies.length; i++) {
				enemies[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				enemies[i].setVisible(false);
				resetEnemy(i);
				GameScreen2.sceneManager.addView(enemies[i]);
			}
			for (int i = 0; i < explosions.length; i++) {
				explosions[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				explosions[i].setVisible(false);
				GameScreen2.sceneManager.addView(explosions[i]);
			}
		} else {
			buildSlots();
			GameScreen2.sceneManager.addView(leftPanel);
			GameScreen2.sceneManager.addView(rightPanel);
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

		if (slot == null) {
			return;
		}

		if (slot == GameScreen2.selectedItem) {
			if ((previous = GameScreen2.previousItem(slot)) != null) {
				scoreFlash = new Picture(GameScreen2.getImage(previous.farmImage));
				scoreFlash.setPosition(menuBar.x + previous.farmX, menuBar.y + previous.farmY);
				scoreFlash.setAlpha(100);

				GameScreen2.sceneManager.addView(scoreFlash);

				slotPairs[slotCount][0] = previous;
				slotPairs[slotCount][1] = scoreFlash;
				slotCount++;
			}
			loadingBar = new Picture(GameScreen2.getImage(slot.farmImage));
			loadingBar.setPosition(menuBar.x + slot.farmX, menuBar.y + slot.farmY);
			loadingBar.setAlpha(0);

			GameScreen2.sceneManager.addView(loadingBar);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = loadingBar;
			slotCount++;
			sparkles = new Picture[5];
			for (int i = 0; i < sparkles.length; i++) {
				sparkles[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
				sparkles[i].setPosition(
					loadingBar.x + GameScreen2.randomInt(loadingBar.width) - sparkles[i].width / 2,
					loadingBar.y
							+ GameScreen2.randomInt(loadingBar.height) - sparkles[i].height / 2);
				sparkles[i].setFrameAndTransform(GameScreen2.randomInt(sparkles[i].getFrameCount()), GameScreen2.randomInt(8));

				GameScreen2.sceneManager.addView(sparkles[i]);
			}
		} else {
			picture = new Picture(GameScreen2.getImage(slot.farmImage));
			picture.setPosition(menuBar.x + slot.farmX, menuBar.y + slot.farmY);

			GameScreen2.sceneManager.addView(picture);

			slotPairs[slotCount][0] = slot;
			slotPairs[slotCount][1] = picture;
			slotCount++;
		}
	}

	private void buildSlots() {
		slotPairs = new Object[6][2];
		slotCount = 0;
		addSlot(GameScreen2.findActiveItem(0));
		addSlot(GameScreen2.findActiveItem(1));
		addSlot(GameScreen2.findActiveItem(2));
		addSlot(GameScreen2.findActiveItem(3));
	}

	private void resetEnemy(int index) {
		int velocityX = 6;
		int velocityY = 10;

		// positions and velocities are kept in 16.16 fixed point
		if (GameScreen2
			.randomInt(
					2) == 0) {
			enemies[index].setPosition(0 - enemies[index].width / 2,
				GameScreen2.screenHeight / 3);
			enemyVel[index][0] = velocityX << 16;
		} else {
			enemies[index].setPosition(GameScreen2.screenWidth - enemies[index].width / 2,
				GameScreen2.screenHeight / 3);
			enemyVel[index][0] = -velocityX << 16;
		}

		enemyPos[index][0] = enemies[index].x << 16;
		enemyPos[index][1] = enemies[index].y << 16;
		enemyVel[index][1] = (-velocityY - GameScreen2.randomInt(velocityY)) << 16;

		enemyDelay[index] = 5 + GameScreen2.randomInt(10);

		enemies[index].setFrameAndTransform(0, GameScreen2.randomInt(8));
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
			c = scoreAlpha - 10;
			if (c < 0) {
				c = 0;
			}

			scoreFlash.setAlpha(c);

			if (c == 0) {
				GameScreen2.sceneManager.removeView(scoreFlash);
				scoreFlash.release();
				scoreFlash = null;
			}
		}

		if (loadingBar != null && (loadingAlpha = loadingBar.alpha) < 100) {
			c = loadingAlpha + 10;
			if (c > 100) {
				c = 100;
			}

			loadingBar.setAlpha(c);

			if (phase == 3 && c == 100) {
				for (i = 0; i < enemies.length; i++) {
					enemies[i].setVisible(true);
				}

				GameScreen2.sceneManager.addView(messageLabel);
				GameScreen2.sceneManager.addView(leftPanel);
				GameScreen2.sceneManager.leftTarget = messageLabel;
				GameScreen2.sceneManager.rightTarget = messageLabel;
				GameScreen2.sceneManager.fireTarget = this;
				GameScreen2.sceneManager.leftSoftTarget = this;
			}
		}

		if (sparkles != null) {
			livingSparkles = 0;
			for (i = 0; i < sparkles.length; i++) {
				if (sparkles[i] != null) {
					livingSparkles++;
					if (sparkles[i].hasNextFrame()) {
						sparkles[i].setFrameAndTransform(sparkles[i].frame + 1, GameScreen2.randomInt(8));
					} else if (loadingBar.alpha < 100) {
						sparkles[i].setPosition(
							loadingBar.x + GameScreen2.randomInt(loadingBar.width) - sparkles[i].width / 2,
							loadingBar.y
									+ GameScreen2.randomInt(loadingBar.height)
									- sparkles[i].height / 2);
						sparkles[i].setFrameAndTransform(GameScreen2.randomInt(sparkles[i].getFrameCount()), GameScreen2.randomInt(8));
					} else {
						GameScreen2.sceneManager.removeView(sparkles[i]);
						sparkles[i].release();
						sparkles[i] = null;
					}
				}
			}

			if (livingSparkles == 0) {
				sparkles = null;
			}
		}

		if (enemies != null && enemies[0].visible) {
			for (i = 0; i < explosions.length; i++) {
				if (explosions[i].visible) {
					if (explosions[i].frame < 7) {
						explosions[i].setFrameAndTransform(explosions[i].frame + 1, GameScreen2.randomInt(8));
					} else {
						explosions[i].setVisible(false);
					}
				}
			}

			int gravity = 65536;
			for (i = 0; i < enemies.length; i++) {
				if (enemies[i] != null) {
					enemyVel[i][1] += gravity;

					enemyPos[i][0] += enemyVel[i][0];
					enemyPos[i][1] += enemyVel[i][1];

					enemies[i].setPosition(enemyPos[i][0] >> 16, enemyPos[i][1] >> 16);

					if (enemyDelay[i] > 0) {
						enemyDelay[i]--;

						enemies[i].setFrameAndTransform(0, GameScreen2.randomInt(8));
					} else {
						if (enemies[i].frame < 7) {
							enemies[i].setFrameAndTransform(enemies[i].frame + 1, GameScreen2.randomInt(8));

							if (enemies[i].frame == 5) {
								for (j = 0; j < 3; j++) {
									explosions[explosionIndex].setPosition(
										enemies[i].x + GameScreen2.nextRandom() % 30,
										enemies[i].y + GameScreen2.nextRandom() % 30);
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
			GameScreen2.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			leftPanel.reset();
			GameScreen2.sceneManager.addView(rightPanel);
			GameScreen2.sceneManager.leftTarget = null;
			GameScreen2.sceneManager.rightTarget = null;
			GameScreen2.sceneManager.rightSoftTarget = this;
			GameScreen2.showCareerIntro = false;
			buildSlots();
			phase = 0;
			introEndTime = System.currentTimeMillis() + 2000L;
		} else if (phase == 3) {
			GameScreen2.sceneManager.removeView(messageLabel);
			messageLabel.release();
			messageLabel = null;
			GameScreen2.sceneManager.removeView(leftPanel);
			GameScreen2.sceneManager.addView(rightPanel);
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
		GameScreen2.postEvent(new Command((short) 22));
	}

	@Override
	public final void layout() {
		Slot slot;
		Picture pairedPicture;

		menuBar.centerOnScreen();

		titleBar.setWidth(GameScreen2.screenWidth);
		titleBar.setHeight(GameScreen2.screenHeight - menuBar.y);
		titleBar.setPosition(0, menuBar.y);
		subtitleBar.setWidth(GameScreen2.screenWidth);
		subtitleBar.setPosition(0, menuBar.y - subtitleBar.height);
		statusBar.setWidth(GameScreen2.screenWidth);
		statusBar.setHeight(menuBar.y);

		leftPanel.setPosition(0, GameScreen2.screenHeight - leftPanel.height);
		rightPanel.setPosition(GameScreen2.screenWidth - rightPanel.width,
			GameScreen2.screenHeight - rightPanel.height);

		if (slotPairs != null) {
			for (int i = 0; i < slotCount; i++) {
				slot = (Slot) slotPairs[i][0];
				pairedPicture = (Picture) slotPairs[i][1];
				if (slot != null && pairedPicture != null) {
					pairedPicture.setPosition(menuBar.x + slot.farmX,
						menuBar.y + slot.farmY);
				}
			}

			if (sparkles != null && loadingBar != null) {
				for (int i = 0; i < sparkles.length; i++) {
					if (sparkles[i] != null) {
						sparkles[i].setPosition(loadingBar.x + GameScreen2.randomInt(loadingBar.width) - sparkles[i].width
								/ 2,
								loadingBar.y
										+ GameScreen2.randomInt(loadingBar.height) - sparkles[i].height / 2);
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
