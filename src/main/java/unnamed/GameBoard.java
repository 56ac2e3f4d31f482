/*
 * Runs a timed match-three mini game on an 8 by 8 grid of Monster tiles. The constructor rolls one
 * to three goals and a time budget from the current stage and shop, and show() fills the board
 * with no ready-made triples and at least one available move. A single byte state drives the flow:
 * intro message (6), goals panel (7), cursor browsing (0), tile selected (1), swap moving (2),
 * swap-back moving (3), waiting for dying tiles (4), refill falling (5) and result (8). The scene
 * manager calls the dispatch methods, onPress and update(); update() waits on Monster.movingCount
 * and Monster.dyingCount before calling resolveMatches() and refillBoard(), which share the tiles
 * grid and two eight-slot scratch buffers. Progress is kept per tile kind in scores and
 * matchCounts and shown as remaining amounts by updateGoalBars(); once the goals are met or time
 * runs out, a result message appears and the fire key posts a command.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The inherited x, y, width and height describe the square tile area only; the HUD, goal slots and
 * menu are separate views placed around it by layout().
 */
public final class GameBoard extends Widget {
    private Picture header;
    private Picture hudPanel;
    private Frame infoBox;
    private AnimatedSprite leftButton;
    private AnimatedSprite rightButton;
    private Animator messageBox;
    /**
     * Pixel side of one cell, taken from the orb sprite width; the board is eight cells wide and
     * high, so 24-pixel orbs give a 192-pixel square.
     */
    private int cellSize;
    /**
     * Indexed [col][row]. swapWith and refillBoard update the entries as soon as a move starts, so
     * the array holds the logical layout while the drawn tiles are still moving toward their
     * cells.
     */
    private Monster[][] tiles;
    private Background cursorHighlight;
    /**
     * Cursor cell, kept within 0..7 by moveCursor; targetCol and targetRow hold the other cell of
     * the last swap, which update() reads to swap back when no match forms.
     */
    private byte cursorCol;
    private byte cursorRow;
    private byte targetCol;
    private byte targetRow;
    /**
     * Eight tint values cycled one entry per update while state is 0 to animate the cursor
     * highlight; the index wraps to 0 after the last entry.
     */
    private int[] animColors = {0xFFFFFF, 0xFAFF6D, 0xFFD200, 0xFE5E08, 0xFE5E08, 0xFE5E08, 0xFFD200, 0xFAFF6D};
    private byte colorIndex;
    private byte arrowFrame;
    private Picture arrowLeft;
    private Picture arrowRight;
    private Picture arrowUp;
    private Picture arrowDown;
    private Picture starIcon;
    /**
     * Wanted star level 0..3. A run of four or more sets it to 3, a run of three raises it to at
     * least 2, a failed swap drops it by one, and it falls by one every 60 updates. starIcon steps
     * one frame toward it per update but never past frame 2.
     */
    private byte stars;
    private byte starTimer;
    private SegmentedBar progressBar;
    private Picture scoreIcon;
    private Picture[] slotIcons;
    /**
     * During play there is one slot per goal, holding an explosion picture over that goal's icon
     * while it plays. After a win, update() replaces the array with five pictures that play around
     * the result message.
     */
    private Picture[] popups;
    /**
     * slotDigits[goal][0..3] are the tens digit, units digit, a fixed frame 10 and the required
     * run length; slotIcons[goal] is centered over entry 3.
     */
    private Picture[][] slotDigits;
    private Label hintText;
    private Frame resultPanel;
    private Picture resultIcon;
    private byte state;
    private Picture boardFrame;
    /**
     * Scratch arrays of eight, which is the longest possible run or column. resolveMatches puts
     * the flying tiles of the horizontal run in columnBuffer and those of the vertical run in
     * rowBuffer. refillBoard reuses them for the kept and cleared tiles of one column, so neither
     * method can keep data in them across a call to the other.
     */
    private Monster[] columnBuffer = new Monster[8];
    private Monster[] rowBuffer = new Monster[8];
    private ItemMenu menu;
    /**
     * While true, update() and onPress() return at once, which also stops the clock. The
     * constructor sets it, dispatch's goals-panel step and closing the menu clear it, and opening
     * the menu sets it again.
     */
    public static boolean inputLocked;
    /**
     * Sum of the goal weights, never below 90. It is both the progress bar's maximum and the
     * starting time: timeLeft begins at targetScore * 1000.
     */
    private int targetScore;
    /**
     * Reduced by 50 per unlocked update and clamped at 0; the bar shows timeLeft / 1000.
     */
    private int timeLeft;
    /**
     * Set by resolveMatches when any run reaches four tiles, and cleared by refillBoard after it
     * turns one refilled tile into kind 6 or 7.
     */
    private boolean cascadePending;
    /**
     * matchCounts[kind][n] counts runs of that kind with at least n + 3 tiles; a five-tile run
     * adds one at indices 2, 1 and 0.
     */
    private short[][] matchCounts = new short[6][6];
    private short[] scores = new short[6];
    /**
     * Each row is {type, amount, kind, min run length}. Type 0 needs scores[kind] >= amount. Type
     * 1 needs matchCounts[kind][minLen - 3] >= amount, with minLen always 4; entry 3 is left at 0
     * for type 0.
     */
    private byte[][] goals;
    /**
     * Set once the result message is shown; after that, update() only animates the win pictures.
     */
    public static boolean finished;
    /**
     * Set as soon as every goal is met, even in the middle of a cascade; the result screen still
     * waits for Monster.dyingCount to reach 0.
     */
    private boolean won;

    /**
     * Builds the pause menu, soft keys, HUD pictures and three goal slot sets, then rolls the
     * goals and the time budget. The tiles are only created in show().
     */
    public GameBoard() {
        Sprite sprite = GameScreen2.getSprite(GameScreen2.orbsSpriteIndex);
        x = 0;
        y = 0;
        cellSize = sprite.getWidth();
        // Eight cells per side; width is cellSize * 8 and height equals it.
        width = cellSize << 3;
        height = width;
        menu = new ItemMenu((byte) 5);
        menu.addItem(new Label(Slot.localizedText(4)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 1), new Command((short) 8));
        menu.addItem(new Label(Slot.localizedText(42)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 9), new Command((short) 43, new Object[]{this, new Command((short) 39)}));
        menu.addItem(new Label(Slot.localizedText(41)), new AnimatedSprite(GameScreen2.getSprite(GameScreen2.menuIconsSpriteIndex), 8), new Command((short) 43, new Object[]{this, new Command((short) 22)}));
        menu.setVisible(false);
        header = new Picture(GameScreen2.getSprite(GameScreen2.bgTile), 0, GameScreen2.screenWidth, GameScreen2.screenHeight);
        leftButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 0);
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        leftButton.reset();
        rightButton = new AnimatedSprite(GameScreen2.getSprite(GameScreen2.softkeysSpriteIndex), 2);
        rightButton.setPosition(GameScreen2.screenWidth - rightButton.width, GameScreen2.screenHeight - rightButton.height);
        starIcon = new Picture(GameScreen2.getSprite(GameScreen2.avatarSpriteIndex));
        scoreIcon = new Picture(GameScreen2.getSprite(GameScreen2.hourglassImage));
        slotDigits = new Picture[3][4];
        slotIcons = new Picture[3];
        popups = new Picture[3];
        Sprite icons = GameScreen2.getSprite(GameScreen2.miniOrbsSpriteIndex);
        Sprite digits = GameScreen2.getSprite(GameScreen2.miniOrbFontSpriteIndex);
        // Creates all three slot sets regardless of how many goals are later rolled; only the
        // first goals.length of them are added to the scene.
        int i = 2;
        while (i >= 0) {
            slotDigits[i][0] = new Picture(digits);
            slotDigits[i][1] = new Picture(digits);
            slotDigits[i][2] = new Picture(digits);
            slotDigits[i][3] = new Picture(digits);
            slotIcons[i] = new Picture(icons);
            i--;
        }
        inputLocked = true;
        finished = false;
        byte[] kinds = null;
        byte[] targets = null;
        byte[] multipliers = null;
        // Draws three distinct kinds. A drawn entry of available becomes -1, so drawing it again
        // yields -1 and the inner loop retries. Drawing 3 also removes 4 and drawing 4 also
        // removes 3, so those two never appear together.
        byte[] colors = {-1, -1, -1};
        byte[] available = {0, 1, 2, 3, 4, 5};
        int j = 0;
        while (j < 3) {
            while (colors[j] < 0) {
                colors[j] = available[GameScreen2.randomInt(6)];
                if (colors[j] >= 0) {
                    available[colors[j]] = -1;
                    if (colors[j] == 3) {
                        available[4] = -1;
                    } else if (colors[j] == 4) {
                        available[3] = -1;
                    }
                }
            }
            j++;
        }
        // Per-stage tables: kinds lists goal types, with repetition acting as weight; targets
        // lists score amounts; multipliers lists run counts for type 1 goals. In stage 0, each
        // goal after the first is a run goal with chance 1 in 4.
        switch (GameScreen2.currentStage) {
            case 0:
                kinds = new byte[]{0, 0, 0, 1};
                targets = new byte[]{12, 12, 15, 15, 15, 18, 18};
                multipliers = new byte[]{1, 1, 2};
                break;
            case 1:
                kinds = new byte[]{0, 0, 0, 1, 1};
                targets = new byte[]{18, 18, 21, 21, 21, 24, 24};
                multipliers = new byte[]{1, 1, 1, 2, 2};
                break;
            case 2:
                kinds = new byte[]{0, 0, 1, 1};
                targets = new byte[]{24, 24, 27, 27, 27, 30, 30};
                multipliers = new byte[]{1, 1, 2, 2};
                break;
            case 3:
                kinds = new byte[]{0, 0, 1, 1, 1};
                targets = new byte[]{30, 30, 33, 33, 37, 37};
                multipliers = new byte[]{1, 2, 2, 2, 3};
                break;
            case 4:
                kinds = new byte[]{0, 1, 1, 1};
                targets = new byte[]{37, 40, 40, 43, 43, 46};
                multipliers = new byte[]{2, 2, 3, 3};
                break;
        }
        // The goal count is stage + 1, plus a random 0 or 1 in shop 0, or plus 1 in shop 2, capped
        // at 3. Those shops also raise every score target by 3 or 6; for example, stage 1 in shop
        // 2 gives three goals with targets from 24 to 30.
        int count = 1 + GameScreen2.currentStage;
        if (GameScreen2.selectedShop == 0) {
            count += GameScreen2.randomInt(2);
            int k = 0;
            while (k < targets.length) {
                targets[k] += 3;
                k++;
            }
        }
        if (GameScreen2.selectedShop == 2) {
            count++;
            int k = 0;
            while (k < targets.length) {
                targets[k] += 6;
                k++;
            }
        }
        if (count > 3) {
            count = 3;
        }
        goals = new byte[count][4];
        // The first goal is always a score goal; only later goals draw their type from kinds.
        goals[0][0] = 0;
        int k = 1;
        while (k < count) {
            goals[k][0] = kinds[GameScreen2.randomInt(kinds.length)];
            k++;
        }
        // A score goal weighs three times its target and a run goal 36 times its count. For
        // example, a score goal of 15 (45) plus a run goal of 2 (72) gives 117. Totals below 90
        // are raised to 90.
        targetScore = 0;
        k = 0;
        while (k < count) {
            if (goals[k][0] == 0) {
                goals[k][1] = targets[GameScreen2.randomInt(targets.length)];
                goals[k][2] = colors[k];
                targetScore += goals[k][1] * 3;
            } else {
                goals[k][1] = multipliers[GameScreen2.randomInt(multipliers.length)];
                goals[k][2] = colors[k];
                // Run goals always ask for runs of at least four tiles, which reads matchCounts
                // index 1.
                goals[k][3] = 4;
                targetScore += goals[k][1] * 36;
            }
            k++;
        }
        if (targetScore < 90) {
            targetScore = 90;
        }
        // Maximum and starting level are both targetScore, so the bar starts full and is later
        // driven by timeLeft / 1000.
        progressBar = new SegmentedBar(0, GameScreen2.getSprite(GameScreen2.timebarSpriteIndex), GameScreen2.screenWidth, targetScore, targetScore);
        leftButton.selectEvent = new Command((short) 7);
        rightButton.selectEvent = new Command((short) 8);

    }

    /**
     * Adds the board's views to the scene manager and builds the grid. It then shows the intro
     * message (state 6) or goes straight to the goals panel (state 7). It relies on the
     * constructor's goals and slot pictures.
     */
    public final void show() {
        GameScreen2.sceneManager.addViewBehind(this, header);
        hudPanel = new Picture(GameScreen2.getSprite(GameScreen2.boardBgTileImage));
        GameScreen2.sceneManager.addView(hudPanel);
        infoBox = new Frame(false);
        GameScreen2.sceneManager.addViewBehind(this, infoBox);
        boardFrame = new Picture(GameScreen2.getSprite(GameScreen2.hudBgTileImage));
        GameScreen2.sceneManager.addView(boardFrame);
        GameScreen2.sceneManager.addView(starIcon);
        GameScreen2.sceneManager.addView(scoreIcon);
        GameScreen2.sceneManager.addView(progressBar);
        Sprite sprite = GameScreen2.getSprite(GameScreen2.orbsSpriteIndex);
        int i = 0;
        // Tiles are placed at their cells from x and y as they stand now; layout() later shifts
        // them all by the same delta when the board moves.
        tiles = new Monster[8][8];
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                Monster tile = new Monster(sprite, GameScreen2.randomInt(6));
                tile.setPosition(x + i * cellSize, y + j * cellSize);
                tile.parent = this;
                tiles[i][j] = tile;
                GameScreen2.sceneManager.addView(tile);
                j++;
            }
            i++;
        }
        // Walks columns left to right, each from top to bottom, and bumps a tile's kind, wrapping
        // from 5 to 0, while it is the middle of a triple or the right or bottom end of one. Cells
        // to its right and below are checked again when their turn comes.
        i = 0;
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                while (hasHorizontalTriple(i, j) || hasVerticalTriple(i, j)
                        || hasHorizontalTriple(i - 1, j) || hasVerticalTriple(i, j - 1)) {
                    tiles[i][j].kind++;
                    if (tiles[i][j].kind == 6) {
                        tiles[i][j].kind = 0;
                    }
                }
                j++;// add 1
            }
            i++;// add 1
        }
        // Stops at the first cell from which one swap can complete a run.
        boolean hasMatch = false;
        i = 0;
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                if (canSwapMatch(i, j)) {
                    hasMatch = true;
                    break;// break loop
                }
                j++;// add 1
            }
            if (hasMatch) {
                break;// break loop
            }
            i++;// add 1
        }
        // Cells (0,0) and (1,0) copy the kind at (3,0), and (2,0) is rerolled until it is not the
        // middle of a triple with them. Swapping (2,0) with (3,0) then lines up three in the top
        // row. Row 1 of the first three columns is rerolled so the copies form no vertical triple.
        if (!hasMatch) {
            // force one possible move in the top row
            tiles[0][0].kind = tiles[3][0].kind;
            tiles[1][0].kind = tiles[3][0].kind;
            while (hasHorizontalTriple(2, 0)) {
                tiles[2][0].kind++;
                if (tiles[2][0].kind == 6) {
                    tiles[2][0].kind = 0;
                }
            }
            i = 0;
            while (i < 3) {
                while (hasHorizontalTriple(i, 1) || hasVerticalTriple(i, 1)) {
                    tiles[i][1].kind++;
                    if (tiles[i][1].kind == 6) {
                        tiles[i][1].kind = 0;
                    }
                }
                i++;// add 1
            }
        }
        // One-cell highlight moved by layoutCursor; update() retints it while state is 0.
        cursorHighlight = new Background(x, y, cellSize, cellSize, 0xFFFFFF, (byte) 0);
        GameScreen2.sceneManager.addView(cursorHighlight);
        Sprite arrowSprite = GameScreen2.getSprite(GameScreen2.cursorArrowsSpriteIndex);
        arrowLeft = new Picture(arrowSprite, 0, 0);
        arrowRight = new Picture(arrowSprite, 0, 3);
        arrowUp = new Picture(arrowSprite, 0, 5);
        arrowDown = new Picture(arrowSprite, 0, 6);
        GameScreen2.sceneManager.addView(arrowLeft);
        GameScreen2.sceneManager.addView(arrowRight);
        GameScreen2.sceneManager.addView(arrowUp);
        GameScreen2.sceneManager.addView(arrowDown);
        arrowLeft.setVisible(false);
        arrowRight.setVisible(false);
        arrowUp.setVisible(false);
        arrowDown.setVisible(false);
        // Both counters are static, so they are zeroed here before update() starts waiting on
        // them.
        Monster.movingCount = 0;
        Monster.dyingCount = 0;
        // With the intro flag set, the message box takes the left and right keys until dispatch
        // dismisses it; otherwise the goals panel is shown at once.
        if (GameScreen2.showMiniGameIntro) {
            messageBox = new Animator(Slot.localizedText(52), 35);
            GameScreen2.sceneManager.addView(messageBox);
            GameScreen2.sceneManager.leftTarget = messageBox;
            GameScreen2.sceneManager.rightTarget = messageBox;
            state = 6;
        } else {
            buildResultPanel();
            state = 7;
        }
        GameScreen2.sceneManager.addView(menu);
        GameScreen2.sceneManager.addView(leftButton);
        // Only fire and the left soft key reach the board now; the direction keys are registered
        // when the goals panel is dismissed.
        GameScreen2.sceneManager.fireTarget = this;
        GameScreen2.sceneManager.leftSoftTarget = this;
    }

    private void buildResultPanel() {
        int i;
        int requiredHeight;
        hintText = new Label(Slot.localizedText(46));
        // Each goal row takes three digit heights. The width is 6.5 digit widths, matching
        // layoutGoals: tens at 0, units at 1, slot 2 at 2.5 and slot 3 at 4.5 widths, each one
        // digit wide, plus a margin.
        requiredHeight = slotDigits[0][0].height * 3;
        i = slotDigits[0][0].width * 7 - (slotDigits[0][0].width / 2);
        int width = Math.max(hintText.width, i);
        int height = requiredHeight * goals.length + hintText.height;
        int left = GameScreen2.centerX - (width / 2);
        int top = GameScreen2.centerY - (height / 2);
        resultPanel = new Frame(false);
        resultIcon = new Picture(GameScreen2.getSprite(GameScreen2.hudBgTileImage));
        resultPanel.setWidth(width);
        resultPanel.setHeight(height);
        resultPanel.setPosition(left, top);
        resultIcon.setWidth(resultPanel.width);
        resultIcon.setHeight(resultPanel.height);
        resultIcon.setPosition(resultPanel.x, resultPanel.y);
        // Order of addition: the frame, then the backdrop picture, then the label and goal slots
        // on top.
        GameScreen2.sceneManager.addView(resultPanel);
        GameScreen2.sceneManager.addView(resultIcon);
        GameScreen2.sceneManager.addView(hintText);
        hintText.setPosition(resultPanel.centerX() - (hintText.width / 2), resultPanel.y);
        i = 0;
        while (i < goals.length) {
            GameScreen2.sceneManager.addView(slotIcons[i]);
            GameScreen2.sceneManager.addView(slotDigits[i][0]);
            GameScreen2.sceneManager.addView(slotDigits[i][1]);
            GameScreen2.sceneManager.addView(slotDigits[i][2]);
            GameScreen2.sceneManager.addView(slotDigits[i][3]);
            i++;// add 1
        }
        // layoutGoals positions the slots and updateGoalBars fills in the remaining amounts, which
        // all start at the full goal.
        layoutGoals();
        updateGoalBars();
    }

    /**
     * Reports whether one swap can complete a run using the pair that starts at (col,row). If the
     * cell and its right neighbour pass canInteract, it looks for a third tile that could slide
     * into the cell just before or after the pair: two cells out in the same row, or diagonally
     * from the row above or below. The same is then tested for the cell and the one below it.
     * Example: a matching pair at columns 3 and 4 of row 2, with a match at column 1, completes
     * columns 2 to 4 when columns 1 and 2 are swapped.
     */
    private boolean canSwapMatch(int col, int row) {
        // col <= 6 guarantees col + 1 exists, and every other index is range-checked before the
        // array access, relying on && short-circuiting.
        if (col <= 6 && tiles[col][row].canInteract(tiles[col + 1][row])) {
            if (col - 2 >= 0 && tiles[col][row].canInteract(tiles[col - 2][row])
                    && tiles[col + 1][row].canInteract(tiles[col - 2][row])) return true;
            if (col - 1 >= 0 && row - 1 >= 0 && tiles[col][row].canInteract(tiles[col - 1][row - 1])
                    && tiles[col + 1][row].canInteract(tiles[col - 1][row - 1])) return true;
            if (col - 1 >= 0 && row + 1 <= 7 && tiles[col][row].canInteract(tiles[col - 1][row + 1])
                    && tiles[col + 1][row].canInteract(tiles[col - 1][row + 1])) return true;
            if (col + 3 <= 7 && tiles[col][row].canInteract(tiles[col + 3][row])
                    && tiles[col + 1][row].canInteract(tiles[col + 3][row])) return true;
            if (col + 2 <= 7 && row - 1 >= 0 && tiles[col][row].canInteract(tiles[col + 2][row - 1])
                    && tiles[col + 1][row].canInteract(tiles[col + 2][row - 1])) return true;
            if (col + 2 <= 7 && row + 1 <= 7 && tiles[col][row].canInteract(tiles[col + 2][row + 1])
                    && tiles[col + 1][row].canInteract(tiles[col + 2][row + 1])) return true;
        }
        // Vertical mirror of the checks above, with rows and columns exchanged.
        return row <= 6 && tiles[col][row].canInteract(tiles[col][row + 1])
                && ((row - 2 >= 0 && tiles[col][row].canInteract(tiles[col][row - 2])
                && tiles[col][row + 1].canInteract(tiles[col][row - 2])) || (row - 1 >= 0 && col - 1 >= 0
                && tiles[col][row].canInteract(tiles[col - 1][row - 1])
                && tiles[col][row + 1].canInteract(tiles[col - 1][row - 1])) ||
                (row - 1 >= 0 && col + 1 <= 7 && tiles[col][row].canInteract(tiles[col + 1][row - 1])
                        && tiles[col][row + 1].canInteract(tiles[col + 1][row - 1])) ||
                (row + 3 <= 7 && tiles[col][row].canInteract(tiles[col][row + 3])
                        && tiles[col][row + 1].canInteract(tiles[col][row + 3])) ||
                (row + 2 <= 7 && col - 1 >= 0 && tiles[col][row].canInteract(tiles[col - 1][row + 2])
                        && tiles[col][row + 1].canInteract(tiles[col - 1][row + 2])) ||
                row + 2 <= 7 && col + 1 <= 7 && tiles[col][row].canInteract(tiles[col + 1][row + 2])
                        && tiles[col][row + 1].canInteract(tiles[col + 1][row + 2]));
    }

    /**
     * True when the cell and both horizontal neighbours pairwise pass canInteract. When the center
     * lies on an edge or outside 0..7, it returns false before any array access, so callers can
     * pass col - 1 = -1 or a neighbouring column freely.
     */
    private boolean hasHorizontalTriple(int col, int row) {
        int col1 = col - 1;
        int col2 = col + 1;
        return col1 >= 0 && col2 <= 7 && row >= 0 && row <= 7 && tiles[col][row].canInteract(tiles[col1][row])
                && tiles[col][row].canInteract(tiles[col2][row]) && tiles[col1][row].canInteract(tiles[col2][row]);
    }

    /**
     * Same test along the column, with the same early false for edge or out-of-range centers.
     */
    private boolean hasVerticalTriple(int col, int row) {
        int row1 = row - 1;
        int row2 = row + 1;
        return row1 >= 0 && row2 <= 7 && col >= 0 && col <= 7 && tiles[col][row].canInteract(tiles[col][row1])
                && tiles[col][row].canInteract(tiles[col][row2]) && tiles[col][row1].canInteract(tiles[col][row2]);
    }

    /**
     * Clears the mark (state 0) on the old cursor tile, adds the delta with each coordinate
     * clamped to 0..7, then marks the new tile with state 1. moveCursor(0, 0) just re-marks the
     * current tile and repositions the cursor views.
     */
    private void moveCursor(int deltaCol, int deltaRow) {
        tiles[cursorCol][cursorRow].setState((byte) 0);
        cursorCol += deltaCol;
        if (cursorCol < 0) {
            cursorCol = 0;
        } else if (cursorCol > 7) {
            cursorCol = 7;
        }
        cursorRow += deltaRow;
        if (cursorRow < 0) {
            cursorRow = 0;
        } else if (cursorRow > 7) {
            cursorRow = 7;
        }
        tiles[cursorCol][cursorRow].setState((byte) 1);
        layoutCursor();
    }

    /**
     * Starts a swap between the cursor tile and its neighbour in the given direction. Each tile
     * gets state 2 and the other's cell as its target. update() later swaps them back if no match
     * forms.
     */
    private void swapWith(int deltaCol, int deltaRow) {
        targetCol = (byte) (cursorCol + deltaCol);
        targetRow = (byte) (cursorRow + deltaRow);
        int fromX = x + cursorCol * cellSize;
        int fromY = y + cursorRow * cellSize;
        int toX = x + targetCol * cellSize;
        int toY = y + targetRow * cellSize;
        // For an off-board neighbour, nothing moves and state stays 1, so the player can pick
        // another direction.
        if (targetCol < 0 || targetCol > 7 || targetRow < 0 || targetRow > 7) return;
        Monster cursorMonster = tiles[cursorCol][cursorRow];
        Monster targetMonster = tiles[targetCol][targetRow];
        cursorMonster.setState((byte) 2);
        cursorMonster.setTarget(toX, toY);
        targetMonster.setState((byte) 2);
        targetMonster.setTarget(fromX, fromY);
        // The grid entries are exchanged now, before the animation ends, so resolveMatches sees
        // the swapped layout once movingCount drops to 0.
        tiles[cursorCol][cursorRow] = targetMonster;
        tiles[targetCol][targetRow] = cursorMonster;
        // update() waits in state 2 until Monster.movingCount is 0.
        state = 2;
        layoutCursor();
    }

    /**
     * The highlight is visible only while browsing. The arrows show only while a tile is selected,
     * and only toward an in-board neighbour: at column 0 the left arrow is hidden. Positions are
     * always updated, so hidden views are in place when they appear.
     */
    private void layoutCursor() {
        int absX = x + cursorCol * cellSize;
        int absY = y + cursorRow * cellSize;
        int half = cellSize / 2;
        cursorHighlight.setVisible(state == 0);
        cursorHighlight.setPosition(absX, absY);
        arrowLeft.setVisible(state == 1 && cursorCol > 0);
        arrowRight.setVisible(state == 1 && cursorCol < 7);
        arrowUp.setVisible(state == 1 && cursorRow > 0);
        arrowDown.setVisible(state == 1 && cursorRow < 7);
        arrowLeft.setPosition(absX - arrowLeft.width, absY + half - (arrowLeft.height / 2));
        arrowRight.setPosition(absX + cellSize, arrowLeft.y);
        arrowUp.setPosition(absX + half - (arrowUp.width / 2), absY - arrowUp.height);
        arrowDown.setPosition(arrowUp.x, absY + cellSize);
    }

    /**
     * Scans every cell row by row, finds the horizontal and vertical run through it, and sets its
     * tile to state 3 for a run of three or state 4 for four or more, adding to scores and
     * matchCounts as it goes. It returns true when any tile was given one of those states, then
     * plays a sound, raises the stars, rechecks every goal and refreshes the goal digits. Because
     * states change during the scan, tiles visited later see the new dying states of earlier ones.
     */
    private boolean resolveMatches() {
        boolean found = false;
        boolean smallMatch = false;
        boolean bigMatch = false;
        cascadePending = false;
        int row = 0;
        while (row < 8) {
            int col = 0;
            while (col < 8) {
                // Non-flying tile: it is scored with its own kind.
                if (!tiles[col][row].isFlying()) {
                    int left = col;
                    int right = col;
                    int top = row;
                    int bottom = row;
                    int horizFlying = 0;
                    int vertFlying = 0;
                    // a run is counted only if none of its other tiles is already dying
                    boolean countHoriz = true;
                    // One flag per direction, each cleared by the scans below when they meet a
                    // dying tile.
                    boolean countVert = true;
                    // Each of the four scans walks outward while canInteract holds with the center
                    // tile, widening the run bounds and collecting flying neighbours. A line has
                    // eight cells, so at most seven neighbours per direction fit in the buffers.
                    for (int m = col - 1; m >= 0 && tiles[m][row].canInteract(tiles[col][row]); m--) {
                        left = m;
                        if (tiles[m][row].isFlying()) {
                            columnBuffer[horizFlying++] = tiles[m][row];
                        }
                        if (tiles[m][row].isDying()) {
                            countHoriz = false;
                        }
                    }
                    for (int m = col + 1; m <= 7 && tiles[m][row].canInteract(tiles[col][row]); m++) {
                        right = m;
                        if (tiles[m][row].isFlying()) {
                            columnBuffer[horizFlying++] = tiles[m][row];
                        }
                        if (tiles[m][row].isDying()) {
                            countHoriz = false;
                        }
                    }
                    for (int m = row - 1; m >= 0 && tiles[col][m].canInteract(tiles[col][row]); m--) {
                        top = m;
                        if (tiles[col][m].isFlying()) {
                            rowBuffer[vertFlying++] = tiles[col][m];
                        }
                        if (tiles[col][m].isDying()) {
                            countVert = false;
                        }
                    }
                    for (int m = row + 1; m <= 7 && tiles[col][m].canInteract(tiles[col][row]); m++) {
                        bottom = m;
                        if (tiles[col][m].isFlying()) {
                            rowBuffer[vertFlying++] = tiles[col][m];
                        }
                        if (tiles[col][m].isDying()) {
                            countVert = false;
                        }
                    }
                    // Run lengths include the center: left 2 and right 5 give a horizontal run of
                    // 4.
                    int horizLength = 1 + (right - left);
                    int vertLength = 1 + (bottom - top);
                    // Runs of four or more request a special tile from the next refillBoard.
                    if (horizLength >= 4 || vertLength >= 4) {
                        cascadePending = true;
                    }
                    if (horizLength > 3 || vertLength > 3) {
                        tiles[col][row].setState((byte) 4);
                        found = true;
                        bigMatch = true;
                    } else if (horizLength == 3 || vertLength == 3) {
                        tiles[col][row].setState((byte) 3);
                        found = true;
                        smallMatch = true;
                    }
                    // Only a tile that is dying at this point scores, whether marked just above or
                    // earlier.
                    if (tiles[col][row].isDying()) {
                        if (countHoriz) {
                            // Adds one count for every length threshold the run reaches: a
                            // four-tile run adds at indices 1 and 0.
                            for (int k = horizLength - 3; k >= 0; k--) {
                                matchCounts[tiles[col][row].kind][k]++;
                            }
                            // Type 1 popups appear only for goals whose minimum run length this
                            // run reaches.
                            spawnPopup((byte) 1, tiles[col][row].kind, (byte) horizLength);
                        }
                        if (countVert) {
                            for (int k = vertLength - 3; k >= 0; k--) {
                                matchCounts[tiles[col][row].kind][k]++;
                            }
                            spawnPopup((byte) 1, tiles[col][row].kind, (byte) vertLength);
                        }
                        // Points start at 1 and pass through scaleBySpeed of every flying tile
                        // collected in either run.
                        int points = 1;
                        for (int k = 0; k < horizFlying; k++) {
                            points = columnBuffer[k].scaleBySpeed(points);
                        }
                        for (int k = 0; k < vertFlying; k++) {
                            points = rowBuffer[k].scaleBySpeed(points);
                        }
                        // Points go to this tile's kind, which type 0 goals compare against their
                        // amount.
                        scores[tiles[col][row].kind] += points;
                        spawnPopup((byte) 0, tiles[col][row].kind, (byte) 0);
                    }
                } else {
                    // try every kind for this tile and score each run it completes
                    byte originalKind = tiles[col][row].kind;
                    // The tile's own scaleBySpeed(1) is the base for every trial kind. This branch
                    // marks tiles and adds points but leaves matchCounts, popups, sound and stars
                    // unchanged.
                    int baseBonus = tiles[col][row].scaleBySpeed(1);
                    int kindIndex = 0;
                    while (kindIndex < 6) {
                        tiles[col][row].kind = (byte) kindIndex;
                        int left = col;
                        int right = col;
                        int top = row;
                        int bottom = row;
                        int horizFlying = 0;
                        int vertFlying = 0;
                        int horizOthers = 0;
                        int vertOthers = 0;
                        for (int m = col - 1; m >= 0 && tiles[m][row].canInteract(tiles[col][row]); m--) {
                            left = m;
                            if (tiles[m][row].isFlying()) {
                                columnBuffer[horizFlying++] = tiles[m][row];
                            } else {
                                horizOthers++;
                            }
                        }
                        for (int m = col + 1; m <= 7 && tiles[m][row].canInteract(tiles[col][row]); m++) {
                            right = m;
                            if (tiles[m][row].isFlying()) {
                                columnBuffer[horizFlying++] = tiles[m][row];
                            } else {
                                horizOthers++;
                            }
                        }
                        for (int m = row - 1; m >= 0 && tiles[col][m].canInteract(tiles[col][row]); m--) {
                            top = m;
                            if (tiles[col][m].isFlying()) {
                                rowBuffer[vertFlying++] = tiles[col][m];
                            } else {
                                vertOthers++;
                            }
                        }
                        for (int m = row + 1; m <= 7 && tiles[col][m].canInteract(tiles[col][row]); m++) {
                            bottom = m;
                            if (tiles[col][m].isFlying()) {
                                rowBuffer[vertFlying++] = tiles[col][m];
                            } else {
                                vertOthers++;
                            }
                        }
                        int horizLength = 1 + (right - left);
                        int vertLength = 1 + (bottom - top);
                        if (horizLength > 3 || vertLength > 3) {
                            tiles[col][row].setState((byte) 4);
                            found = true;
                        } else if (horizLength == 3 || vertLength == 3) {
                            tiles[col][row].setState((byte) 3);
                            found = true;
                        }
                        // A run scores only when it includes at least one non-flying tile and has
                        // at least three cells.
                        if (horizOthers != 0 && horizLength >= 3) {
                            int points = baseBonus;
                            for (int k = 0; k < horizFlying; k++) {
                                points = columnBuffer[k].scaleBySpeed(points);
                            }
                            scores[tiles[col][row].kind] += points;
                        }
                        if (vertOthers != 0 && vertLength >= 3) {
                            int points = baseBonus;
                            for (int k = 0; k < vertFlying; k++) {
                                points = rowBuffer[k].scaleBySpeed(points);
                            }
                            scores[tiles[col][row].kind] += points;
                        }
                        kindIndex++;// add 1
                    }
                    // Restored after all six trials, so the trial kinds never remain on the tile.
                    tiles[col][row].kind = originalKind;
                }
                col++;// add 1
            }
            row++;// add 1
        }
        // Sound 2 for any run of four or more, otherwise sound 1; a big run also resets the star
        // fall timer to full.
        if (smallMatch || bigMatch) {
            GameScreen2.musicPlayer.play(bigMatch ? 2 : 1);
            if (bigMatch) {
                stars = 3;
            } else if (stars < 2) {
                stars = 2;
            }
            starTimer = 0;
        }
        // Every goal must be met for won to be set; failing one goal keeps the board going.
        boolean completed = true;
        int n = 0;
        while (n < goals.length) {
            if (goals[n][0] == 0) {
                if (scores[goals[n][2]] < goals[n][1]) {
                    completed = false;
                }
            } else if (goals[n][0] == 1) {
                if (matchCounts[goals[n][2]][goals[n][3] - 3] < goals[n][1]) {
                    completed = false;
                }
            }
            n++;// add 1
        }
        if (completed) {
            won = true;
        }
        // Digits are refreshed on every call, including calls that found nothing.
        updateGoalBars();
        return found;
    }

    /**
     * Compacts each column downward and reuses its cleared tiles (state 5) as new tiles falling
     * from above the board. It then may plant one special kind, makes sure a move exists, and
     * finally sets every reused tile to state 2 so the falls start. Reused tiles keep state 5
     * until that last loop, which is how the middle steps find the freshly refilled cells.
     */
    private void refillBoard() {
        int col = 0;
        while (col < 8) {
            int remainingCount = 0;
            int clearedCount = 0;
            int row = 7;
            // Walks the column from the bottom, so kept tiles land in columnBuffer in
            // bottom-to-top order.
            while (row >= 0) {
                if (tiles[col][row].state != 5) {
                    columnBuffer[remainingCount++] = tiles[col][row];
                } else {
                    rowBuffer[clearedCount++] = tiles[col][row];
                }
                row--;// sub 1
            }
            // Example: with rows 5 and 6 cleared, the kept tiles from rows 7, 4, 3, 2, 1 and 0
            // move to rows 7 down to 2, keeping their order.
            int destRow = 7;
            int slot = 0;
            while (slot < remainingCount) {
                tiles[col][destRow] = columnBuffer[slot];
                columnBuffer[slot].setState((byte) 2);
                columnBuffer[slot].setTarget(columnBuffer[slot].x, y + destRow * cellSize);
                destRow--;// sub 1
                slot++;// add 1
            }
            // cleared tiles come back from above the board with a new kind
            int spawnY = y - cellSize;
            // The first cleared tile fills the highest empty row and starts one cell above the
            // board; each further one starts another cell higher. Rows 1 and 0 would start at y -
            // cellSize and y - 2 * cellSize.
            slot = 0;
            while (slot < clearedCount) {
                rowBuffer[slot].kind = (byte) GameScreen2.randomInt(6);
                tiles[col][destRow] = rowBuffer[slot];
                rowBuffer[slot].setPosition(rowBuffer[slot].x, spawnY);
                rowBuffer[slot].setTarget(rowBuffer[slot].x, y + destRow * cellSize);
                destRow--;// sub 1
                spawnY -= cellSize;
                slot++;// add 1
            }
            col++;// add 1
        }
        if (cascadePending) {
            // a long match turns one refilled tile into a special kind
            int startCol = 0;
            // Starts at a random column, takes the lowest tile still in state 5, and moves on to
            // the next column, wrapping to column 0, until one tile has been changed.
            int c = GameScreen2.randomInt(8);
            while (true) {
                int r;
                if (!cascadePending) {
                    break;// break loop
                }
                r = 7;
                while (r >= 0) {
                    if (tiles[c][r].state == 5) {
                        tiles[c][r].kind = GameScreen2.randomInt(2) == 0 ? (byte) 6 : (byte) 7;
                        cascadePending = false;
                        break;// break loop
                    }
                    r--;// sub 1
                }
                c++;// add 1
                if (c == 8) {
                    c = startCol;
                }
            }
        }
        // Same move search as show(), run on the refilled layout.
        boolean hasMatch = false;
        int i = 0;
        while (i < 8) {
            int j = 0;
            while (j < 8) {
                if (canSwapMatch(i, j)) {
                    hasMatch = true;
                    break;// break loop
                }
                j++;// add 1
            }
            if (hasMatch) {
                break;// break loop
            }
            i++;// add 1
        }
        if (!hasMatch) {
            // no move left: recolor refilled tiles so that one becomes possible
            int pass = 0;
            // Example: if columns 0 to 2 of the top row were refilled, columns 0 and 1 copy column
            // 3 and column 2 gets a random kind, so swapping columns 2 and 3 lines them up. For a
            // later start, columns pass+1 and pass+2 copy column pass-1, and swapping pass-1 with
            // pass completes the run.
            while (pass <= 5) {
                if (tiles[pass][0].state == 5 && tiles[pass + 1][0].state == 5 && tiles[pass + 2][0].state == 5) {
                    if (pass == 0) {
                        byte kind = tiles[pass + 3][0].kind;
                        tiles[pass][0].kind = kind;
                        tiles[pass + 1][0].kind = kind;
                        tiles[pass + 2][0].kind = (byte) GameScreen2.randomInt(6);
                    } else {
                        byte kind = tiles[pass - 1][0].kind;
                        tiles[pass][0].kind = (byte) GameScreen2.randomInt(6);
                        tiles[pass + 1][0].kind = kind;
                        tiles[pass + 2][0].kind = kind;
                    }
                    hasMatch = true;
                    break;// break loop
                }
                pass++;// add 1
            }
            // Vertical fallback: in a column whose top three cells were refilled, rows 0 and 1
            // copy row 3 and row 2 is random, so swapping rows 2 and 3 gives a run. If neither
            // pattern is found, the board is left as it is.
            if (!hasMatch) {
                pass = 0;
                while (pass < 8) {
                    if (tiles[pass][0].state == 5 && tiles[pass][1].state == 5 && tiles[pass][2].state == 5) {
                        byte kind = tiles[pass][3].kind;
                        tiles[pass][0].kind = kind;
                        tiles[pass][1].kind = kind;
                        tiles[pass][2].kind = (byte) GameScreen2.randomInt(6);
                        break;// break loop
                    }
                    pass++;// add 1
                }
            }
        }
        // Starts the fall of every reused tile; kept tiles were already set to state 2 in the
        // first loop.
        col = 0;
        while (col < 8) {
            int row = 0;
            while (row < 8) {
                if (tiles[col][row].state == 5 ) {
                    tiles[col][row].setState((byte) 2);
                }
                row++;// add 1
            }
            col++;// add 1
        }
    }

    /**
     * Fire and left soft key action, chosen by state. State 0 selects the cursor tile and state 1
     * deselects it. State 6 dismisses the intro and state 7 dismisses the goals panel to start
     * play. State 8 posts the result command. All other states ignore it.
     */
    public final void dispatch() {
        switch (state) {
            case 0:
                state = 1;
                layoutCursor();
                break;
            case 1:
                state = 0;
                layoutCursor();
                break;
            // The intro is gone, so the goals panel follows; state is set to 7 before
            // buildResultPanel so layoutGoals takes its panel branch.
            case 6: {
                GameScreen2.sceneManager.removeView(messageBox);
                messageBox.release();
                messageBox = null;
                GameScreen2.sceneManager.leftTarget = null;
                GameScreen2.sceneManager.rightTarget = null;
                leftButton.reset();
                GameScreen2.showMiniGameIntro = false;
                state = 7;
                buildResultPanel();
                break;
            }
            // Dismissing the goals panel registers the board for all directions and the right soft
            // key, unlocks input and starts the clock. A targetScore of 117 gives 117000, which
            // lasts 2340 updates.
            case 7: {
                GameScreen2.sceneManager.removeView(resultPanel);
                GameScreen2.sceneManager.removeView(resultIcon);
                GameScreen2.sceneManager.removeView(hintText);
                resultPanel.release();
                resultPanel = null;
                resultIcon.release();
                resultIcon = null;
                hintText.release();
                hintText = null;
                leftButton.reset();
                GameScreen2.sceneManager.removeView(leftButton);
                GameScreen2.sceneManager.addView(rightButton);
                GameScreen2.sceneManager.upTarget = this;
                GameScreen2.sceneManager.downTarget = this;
                GameScreen2.sceneManager.leftTarget = this;
                GameScreen2.sceneManager.rightTarget = this;
                GameScreen2.sceneManager.rightSoftTarget = this;
                state = 0;
                layoutGoals();
                moveCursor(0, 0);
                inputLocked = false;
                timeLeft = targetScore * 1000;
                break;
            }
            // A win marks the selected item with flags 2 and advances the stage before posting
            // command 38; a loss posts 39.
            case 8: {
                Command command;
                if (won) {
                    GameScreen2.selectedItem.flags = 2;
                    GameScreen2.advanceStage();
                    command = new Command((short) 38);
                } else {
                    command = new Command((short) 39);
                }
                GameScreen2.postEvent(command);
                break;
            }
        }
    }

    public final void dispatchLeftSoft() {
        dispatch();
    }

    /**
     * Toggles the pause menu. Opening it routes fire, left soft and up/down to the menu, frees
     * left/right and sets inputLocked, which also stops the clock. Closing it hands every key back
     * to the board and unlocks input. The right soft key stays with the board in both cases.
     */
    public final void dispatchRightSoft() {
        if (menu.visible) {
            menu.setVisible(false);
            GameScreen2.sceneManager.removeView(leftButton);
            GameScreen2.sceneManager.fireTarget = this;
            GameScreen2.sceneManager.leftSoftTarget = this;
            GameScreen2.sceneManager.upTarget = this;
            GameScreen2.sceneManager.downTarget = this;
            GameScreen2.sceneManager.leftTarget = this;
            GameScreen2.sceneManager.rightTarget = this;
            inputLocked = false;
        } else {
            // The menu is removed and added again before it is shown, making it the most recent
            // view added.
            GameScreen2.sceneManager.removeView(menu);
            GameScreen2.sceneManager.addView(menu);
            menu.setVisible(true);
            GameScreen2.sceneManager.addView(leftButton);
            GameScreen2.sceneManager.fireTarget = menu;
            GameScreen2.sceneManager.leftSoftTarget = menu;
            GameScreen2.sceneManager.upTarget = menu;
            GameScreen2.sceneManager.downTarget = menu;
            GameScreen2.sceneManager.leftTarget = null;
            GameScreen2.sceneManager.rightTarget = null;
            inputLocked = true;
        }
    }

    /**
     * In state 0 the key moves the cursor and in state 1 it starts a swap; all other states,
     * including animations, ignore it. The other three direction handlers follow the same pattern.
     */
    public final void dispatchLeft() {
        switch (state) {
            case 0:
                moveCursor(-1, 0);
                break;
            case 1:
                swapWith(-1, 0);
                break;
        }
    }

    public final void dispatchRight() {
        switch (state) {
            case 0:
                moveCursor(1, 0);
                break;
            case 1:
                swapWith(1, 0);
                break;
        }
    }

    public final void dispatchUp() {
        switch (state) {
            case 0:
                moveCursor(0, -1);
                break;
            case 1:
                swapWith(0, -1);
                break;
        }
    }

    public final void dispatchDown() {
        switch (state) {
            case 0:
                moveCursor(0, 1);
                break;
            case 1:
                swapWith(0, 1);
                break;
        }
    }

    /**
     * Shows an explosion over each goal slot whose type and kind match, but only when that slot
     * has none playing. For type 1 the run length must also reach the goal's minimum, so a
     * three-tile run does not trigger a goal that needs four. update() advances the popup and
     * removes it after frame 7.
     */
    private void spawnPopup(byte type, byte kind, byte length) {
        int i = 0;
        while (i < goals.length) {
            if (type == goals[i][0] && kind == goals[i][2] && popups[i] == null && (type != 1 || length >= goals[i][3])) {
                popups[i] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
                popups[i].setPosition(slotIcons[i].x + slotIcons[i].width / 2 - popups[i].width / 2, slotIcons[i].y + slotIcons[i].height / 2 - popups[i].height / 2);
                GameScreen2.sceneManager.addView(popups[i]);
            }
            i++;// add 1
        }
    }

    /**
     * Handles commands 22 and 39 from the menu items and command 44 from the message those two
     * open.
     */
    public final void handleEvent(Command command) {
        switch (command.code) {
            case 22:
            case 39:
                menu.setVisible(false);
                messageBox = new Animator(Slot.localizedText(43), -1);
                GameScreen2.sceneManager.addView(messageBox);
                GameScreen2.sceneManager.leftTarget = messageBox;
                GameScreen2.sceneManager.rightTarget = messageBox;
                // The left soft key re-posts the received command. The right soft key posts 44
                // wrapped in command 43 with this board, the same wrapping the menu items use, so
                // it returns here.
                leftButton.pressEvent = command;
                GameScreen2.sceneManager.leftSoftTarget = leftButton;
                rightButton.pressEvent = new Command((short) 43, new Object[]{this, new Command((short) 44)});
                GameScreen2.sceneManager.rightSoftTarget = rightButton;
                GameScreen2.sceneManager.fireTarget = null;
                GameScreen2.sceneManager.upTarget = null;
                GameScreen2.sceneManager.downTarget = null;
                break;
            // Closes the message and gives the menu back its keys, leaving input locked as the
            // menu left it.
            case 44:
                GameScreen2.sceneManager.removeView(messageBox);
                messageBox.release();
                messageBox = null;
                menu.setVisible(true);
                leftButton.pressEvent = null;
                rightButton.pressEvent = null;
                GameScreen2.sceneManager.fireTarget = menu;
                GameScreen2.sceneManager.upTarget = menu;
                GameScreen2.sceneManager.downTarget = menu;
                GameScreen2.sceneManager.leftSoftTarget = menu;
                GameScreen2.sceneManager.leftTarget = null;
                GameScreen2.sceneManager.rightTarget = null;
                GameScreen2.sceneManager.rightSoftTarget = this;
                break;
        }
    }

    /**
     * Advances the game by one step. It does nothing while input is locked. After the result is
     * shown it only animates the win pictures. Otherwise it runs the goal popups and the clock,
     * checks for the end, and steps the board state.
     */
    public final void update() {
        int oldX;
        int oldY;
        if (inputLocked) return;
        // The icon moves at most one frame per call toward stars, staying within frames 0 to 2.
        if (starIcon.frame < stars && starIcon.frame < 2) {
            starIcon.setFrame(starIcon.frame + 1);
        } else if (starIcon.frame > stars && starIcon.frame > 0) {
            starIcon.setFrame(starIcon.frame - 1);
        }
        // At 60 updates per step, a level of 3 falls to 0 after 180 updates with no new match.
        if (stars > 0) {
            starTimer++;
            if (starTimer == 60) {
                stars--;
                starTimer = 0;
            }
        }
        // The result is showing: the board no longer changes, and only the five win pictures are
        // moved and animated.
        if (finished) {
            if (won) {
                int i = 0;
                while (i < popups.length) {
                    if (popups[i] != null) {
                        // When a picture runs out of frames or is still hidden, it restarts at a
                        // random frame and transform just outside a random side of the message box
                        // and is made visible.
                        if (!popups[i].hasNextFrame() || !popups[i].visible) {
                            popups[i].setFrameAndTransform(GameScreen2.randomInt(popups[i].getFrameCount()), GameScreen2.randomInt(8));
                            // Sides 0 to 3 are left, top, right and bottom; the position along
                            // that side is random.
                            int side = GameScreen2.randomInt(4);
                            if (side == 0) {
                                oldX = messageBox.x - popups[i].width;
                                oldY = messageBox.y + GameScreen2.randomInt(messageBox.height) - popups[i].height / 2;
                            } else if (side == 1) {
                                oldX = messageBox.x + GameScreen2.randomInt(messageBox.width) - popups[i].width / 2;
                                oldY = messageBox.y - popups[i].height;
                            } else if (side == 2) {
                                oldX = messageBox.x + messageBox.width;
                                oldY = messageBox.y + GameScreen2.randomInt(messageBox.height) - popups[i].height / 2;
                            } else {
                                oldX = messageBox.x + GameScreen2.randomInt(messageBox.width) - popups[i].width / 2;
                                oldY = messageBox.y + messageBox.height;
                            }
                            popups[i].setPosition(oldX, oldY);
                            if (!popups[i].visible) {
                                popups[i].setVisible(true);
                            }
                        } else {
                            popups[i].setFrameAndTransform(popups[i].frame + 1, GameScreen2.randomInt(8));
                        }
                    }
                    i++;// add 1
                }
            }
            return;
        }
        // Goal popups advance one frame per update and are released after frame 7, which frees the
        // slot for spawnPopup.
        int j = 0;
        while (j < goals.length) {
            if (popups[j] != null) {
                if (popups[j].frame < 7) {
                    popups[j].setFrame(popups[j].frame + 1);
                } else {
                    GameScreen2.sceneManager.removeView(popups[j]);
                    popups[j].release();
                    popups[j] = null;
                }
            }
            j++;// add 1
        }
        // 50 per update, so one bar unit of 1000 lasts 20 updates.
        timeLeft -= 50;
        if (timeLeft < 0) {
            timeLeft = 0;
        }
        progressBar.setLevel(timeLeft / 1000);
        // Ends the game when time is up or all goals are met, but only once no tile is dying, so a
        // winning cascade finishes first.
        if ((timeLeft == 0 || won) && Monster.dyingCount == 0) {
            finished = true;
            String messageText = Slot.localizedText(won ? 45 : 44);
            messageBox = new Animator(messageText, -1);
            GameScreen2.sceneManager.addView(messageBox);
            GameScreen2.sceneManager.removeView(rightButton);
            GameScreen2.sceneManager.addView(leftButton);
            GameScreen2.sceneManager.leftSoftTarget = this;
            GameScreen2.sceneManager.rightSoftTarget = null;
            int k = 0;
            while (k < popups.length) {
                if (popups[k] != null) {
                    GameScreen2.sceneManager.removeView(popups[k]);
                    popups[k].release();
                    popups[k] = null;
                }
                k++;// add 1
            }
            // After a win, the freed popup array is replaced by five hidden pictures scattered
            // over the message box; the finished branch above shows and moves them.
            if (won) {
                popups = new Picture[5];
                k = 0;
                while (k < popups.length) {
                    popups[k] = new Picture(GameScreen2.getSprite(GameScreen2.explosionSpriteIndex));
                    popups[k].setPosition(messageBox.x + GameScreen2.randomInt(messageBox.width) - popups[k].width / 2, messageBox.y + GameScreen2.randomInt(messageBox.height) - popups[k].height / 2);
                    popups[k].setFrameAndTransform(GameScreen2.randomInt(popups[k].getFrameCount()), GameScreen2.randomInt(8));
                    popups[k].setVisible(false);
                    GameScreen2.sceneManager.addView(popups[k]);
                    k++;// add 1
                }
            }
            // State 8 makes the next fire or left soft key post the result through dispatch.
            stars = won ? (byte) 3 : (byte) 0;
            state = 8;
            return;
        }
        // Only states 0 to 5 do work here; 6, 7 and 8 return without touching the cursor views.
        switch (state) {
            case 0:
                colorIndex++;
                if (colorIndex == animColors.length) {
                    colorIndex = 0;
                }
                cursorHighlight.setColor(animColors[colorIndex]);
                cursorHighlight.refresh();
                return;
            case 1:
                arrowFrame++;
                if (arrowFrame == 3) {
                    arrowFrame = 0;
                }
                arrowLeft.setFrame(arrowFrame);
                arrowRight.setFrame(arrowFrame);
                arrowUp.setFrame(arrowFrame);
                arrowDown.setFrame(arrowFrame);
                return;
            // Waits for both tiles of the swap to arrive before checking for matches.
            case 2:
                if (Monster.movingCount != 0) {
                    return;
                } else if (!resolveMatches()) {
                    // no match: swap the two tiles back
                    oldX = x + cursorCol * cellSize;
                    // Uses the cells kept by swapWith and swaps the grid entries back at once,
                    // mirroring swapWith; state 3 then waits for the tiles to return.
                    oldY = y + cursorRow * cellSize;
                    int newX = x + targetCol * cellSize;
                    int newY = y + targetRow * cellSize;
                    Monster swapped = tiles[cursorCol][cursorRow];
                    Monster mover = tiles[targetCol][targetRow];
                    swapped.setState((byte) 2);
                    swapped.setTarget(newX, newY);
                    mover.setState((byte) 2);
                    mover.setTarget(oldX, oldY);
                    tiles[cursorCol][cursorRow] = mover;
                    tiles[targetCol][targetRow] = swapped;
                    state = 3;
                    layoutCursor();
                    // A failed swap costs one star level.
                    if (stars > 0) {
                        stars--;
                    }
                    return;
                } else {
                    // The swap made a match, so the dying tiles are waited for before refilling.
                    state = 4;
                }
                break;
            // The swap-back has landed, so browsing resumes and the cursor tile is marked again.
            case 3:
                if (Monster.movingCount != 0) {
                    return;
                } else {
                    state = 0;
                    tiles[cursorCol][cursorRow].setState((byte) 1);
                }
                break;
            // refillBoard runs only after every dying animation has ended.
            case 4:
                if (Monster.dyingCount != 0) {
                    return;
                } else {
                    refillBoard();
                    state = 5;
                }
                break;
            // Each refill is checked again for new matches, looping between states 4 and 5 until a
            // refill produces none.
            case 5:
                if (Monster.movingCount != 0) {
                    return;
                } else if (!resolveMatches()) {
                    state = 0;
                    tiles[cursorCol][cursorRow].setState((byte) 1);
                } else {
                    state = 4;
                }
                break;
            default:
                return;
        }
        // Reached only from states 2 to 5 after a change; it keeps the highlight and arrows in
        // step with the new state.
        layoutCursor();
    }

    public final boolean onPress(int touchX, int touchY) {
        if (inputLocked) return false;
        // Converts the touch point to a cell by dividing its offset from the board origin by the
        // cell size.
        int clickCol = (touchX - x) / cellSize;
        int clickRow = (touchY - y) / cellSize;
        // A touch outside the board is consumed but does nothing.
        if (clickCol < 0 || clickCol > 7 || clickRow < 0 || clickRow > 7) return true;
        switch (state) {
            // A tap in browsing mode moves the cursor to the tapped cell and selects it in one
            // step through dispatch().
            case 0:
                tiles[cursorCol][cursorRow].setState((byte) 0);
                cursorCol = (byte) clickCol;
                cursorRow = (byte) clickRow;
                tiles[cursorCol][cursorRow].setState((byte) 1);
                dispatch();
                break;
            case 1:
                // While selected, a tap on the same cell deselects it. A tap anywhere in the same
                // row or column swaps with the adjacent tile in that direction, however far away
                // the tap is. Diagonal taps are ignored.
                if (clickCol == cursorCol && clickRow == cursorRow) {
                    dispatch();
                } else if (clickCol > cursorCol && clickRow == cursorRow) {
                    dispatchRight();
                } else if (clickCol < cursorCol && clickRow == cursorRow) {
                    dispatchLeft();
                } else if (clickCol == cursorCol && clickRow < cursorRow) {
                    dispatchUp();
                } else if (clickCol == cursorCol && clickRow > cursorRow) {
                    dispatchDown();
                }
                break;
        }
        return true;
    }

    /**
     * Places the HUD, board and menu for the current screen size. Orientation 0 puts the HUD in a
     * bar across the top; otherwise it is a column on the left. The board is centered and then
     * pushed clear of the HUD, and the tiles follow it by the same offset.
     */
    public final void layout() {
        header.setWidth(GameScreen2.screenWidth);
        header.setHeight(GameScreen2.screenHeight);
        int oldX = x;
        int oldY = y;
        if (GameScreen2.orientation == 0) {
            centerOnScreen();
            boardFrame.setPosition(0, 0);
            boardFrame.setTransform(0);
            boardFrame.setWidth(GameScreen2.screenWidth);
            // The bar fits the score icon above one row of goal icons, plus 3 pixels.
            boardFrame.setHeight(scoreIcon.height + slotIcons[0].height + 3);
            starIcon.setPosition(2, boardFrame.height / 2 - starIcon.height / 2);
            scoreIcon.setPosition(starIcon.x + starIcon.width + 2, boardFrame.y + 1);
            progressBar.setOrientation((byte) 0);
            progressBar.setPosition(scoreIcon.x + scoreIcon.width + 2, scoreIcon.centerY() - progressBar.height / 2);
            // The progress bar takes what remains after both icons and 8 pixels of gaps.
            progressBar.setWidth(boardFrame.width - scoreIcon.width - starIcon.width - 8);
            // Keeps the board below the bar by 2 pixels plus the infoBox border width, so the
            // frame drawn around the board does not overlap the bar.
            int minY = boardFrame.y + boardFrame.height + 2 + infoBox.topLeft.width;
            if (y < minY) {
                y = minY;
            }
        } else {
            centerOnScreen();
            boardFrame.setPosition(0, 0);
            boardFrame.setTransform(5);
            // The column is as wide as one goal row (6.5 digit widths) plus 2 pixels.
            int panelWidth = slotDigits[0][0].width * 7 - slotDigits[0][0].width / 2;
            boardFrame.setWidth(panelWidth + 2);
            boardFrame.setHeight(GameScreen2.screenHeight);
            starIcon.setPosition(boardFrame.width / 2 - starIcon.width / 2, 2);
            // The score icon sits below the stacked goals, at three digit heights per goal.
            scoreIcon.setPosition(boardFrame.centerX() - scoreIcon.width / 2, starIcon.y + starIcon.height + 2 + slotDigits[0][0].height * 3 * goals.length + 1);
            progressBar.setOrientation((byte) 1);
            progressBar.setPosition(scoreIcon.centerX() - progressBar.width / 2, scoreIcon.y + scoreIcon.height + 1);
            // The vertical bar runs down to 4 pixels above the soft key row.
            progressBar.setHeight(boardFrame.height - progressBar.y - 4 - leftButton.height);
            int minX = boardFrame.x + boardFrame.width + 2 + infoBox.topLeft.width;
            if (x < minX) {
                x = minX;
            }
        }
        hudPanel.setWidth(width);
        hudPanel.setHeight(height);
        hudPanel.setPosition(x, y);
        infoBox.setWidth(width);
        infoBox.setHeight(height);
        infoBox.setPosition(x, y);
        // Tiles hold absolute positions, so they are shifted by how far the board moved rather
        // than placed again; moving tiles are shifted too.
        int dx = x - oldX;
        int dy = y - oldY;
        int col = 0;
        while (col < 8) {
            int row = 0;
            while (row < 8) {
                tiles[col][row].move(dx, dy);
                row++;// add 1
            }
            col++;// add 1
        }
        // While the goals panel is up, it stays centered on the screen.
        if (resultPanel != null) {
            resultPanel.centerOnScreen();
            resultIcon.setPosition(resultPanel.x, resultPanel.y);
            hintText.setPosition(resultPanel.centerX() - (hintText.width / 2), resultPanel.y);
        }
        layoutGoals();
        // The menu is inset by twice the border corner width on each side and twice the arrow
        // height at top and bottom.
        menu.setPosition(menu.border.topLeft.width << 1, menu.nextArrow.height << 1);
        menu.setWidth(GameScreen2.screenWidth - (menu.border.topLeft.width << 2));
        menu.setHeight(GameScreen2.screenHeight - (menu.nextArrow.height << 2));
        menu.fitLayout();
        layoutCursor();
        leftButton.setPosition(0, GameScreen2.screenHeight - leftButton.height);
        rightButton.setPosition(GameScreen2.screenWidth - rightButton.width, GameScreen2.screenHeight - rightButton.height);
    }

    /**
     * Positions each goal's slot pictures, with the tens digit at 0, units at 1, the fixed
     * frame-10 glyph at 2.5 and the length digit at 4.5 digit widths, and the icon centered over
     * the length digit. State 7 stacks the goals in the panel; otherwise they go side by side in
     * the top bar or stacked in the left column, depending on orientation.
     */
    private void layoutGoals() {
        if (state == 7) {
            int digitX;
            int requiredHeight = slotDigits[0][0].height * 3;
            int totalWidth = slotDigits[0][0].width * 7 - slotDigits[0][0].width / 2;
            int startX = resultPanel.centerX() - totalWidth / 2;
            int offsetY = 0;
            // The first row sits one digit height below the hint label, and each further goal is
            // three digit heights lower.
            int rowY = hintText.y + hintText.height + slotDigits[0][0].height;
            int i = 0;
            while (i < goals.length) {
                slotDigits[i][0].setPosition(startX, rowY);
                digitX = startX + slotDigits[i][0].width;
                slotDigits[i][1].setPosition(digitX, rowY);
                digitX = (digitX + slotDigits[i][0].width) + slotDigits[i][0].width / 2;
                slotDigits[i][2].setPosition(digitX, rowY);
                slotDigits[i][2].setFrame(10);
                digitX = (digitX + slotDigits[i][0].width) + slotDigits[i][0].width;
                slotDigits[i][3].setPosition(digitX, rowY);
                slotIcons[i].setPosition(slotDigits[i][3].x + slotDigits[i][3].width / 2 - slotIcons[i].width / 2, slotDigits[i][3].y + slotDigits[i][3].height / 2 - slotIcons[i].height / 2);
                rowY += requiredHeight;
                i++;// add 1
            }
        } else if (GameScreen2.orientation == 0) {
            int digitWidth = slotDigits[0][0].width;
            int goalWidth = digitWidth * 5 + digitWidth / 2;
            // The goals plus one-width gaps plus a half width. With 8-pixel digits and three
            // goals, that is 44 * 3 + 16 + 4 = 152 pixels, centered between the score icon and the
            // bar's right edge.
            int rowWidth = goalWidth * goals.length + digitWidth * (goals.length - 1) + digitWidth / 2;
            int digitX = scoreIcon.x + ((boardFrame.x + boardFrame.width - scoreIcon.x) / 2);
            int startX = digitX - rowWidth / 2;
            int offsetY = (slotIcons[0].height - slotDigits[0][0].height) / 2;
            int rowY = scoreIcon.y + scoreIcon.height + offsetY;
            int i = 0;
            while (i < goals.length) {
                slotDigits[i][0].setPosition(startX, rowY);
                digitX = startX + digitWidth;
                slotDigits[i][1].setPosition(digitX, rowY);
                digitX += digitWidth + digitWidth / 2;
                slotDigits[i][2].setPosition(digitX, rowY);
                slotDigits[i][2].setFrame(10);
                digitX += digitWidth + digitWidth;
                slotDigits[i][3].setPosition(digitX, rowY);
                slotIcons[i].setPosition(slotDigits[i][3].x + slotDigits[i][3].width / 2 - slotIcons[i].width / 2, slotDigits[i][3].y + slotDigits[i][3].height / 2 - slotIcons[i].height / 2);
                // The next goal starts two digit widths after this goal's length digit, leaving a
                // one-width gap.
                startX = digitX + digitWidth + digitWidth;
                i++;// add 1
            }
        } else {
            // Same stacked layout as the panel, but centered in the left column just below the
            // star icon.
            int totalWidth = slotDigits[0][0].width * 7 - slotDigits[0][0].width / 2;
            int requiredHeight = slotDigits[0][0].height * 3;
            int startX = boardFrame.centerX() - totalWidth / 2;
            int offsetY = 0;
            int rowY = starIcon.y + starIcon.height + slotDigits[0][0].height;
            int i = 0;
            while (i < goals.length) {
                slotDigits[i][0].setPosition(startX, rowY);
                int digitX = startX + slotDigits[i][0].width;
                slotDigits[i][1].setPosition(digitX, rowY);
                digitX = (digitX + slotDigits[i][0].width) + slotDigits[i][0].width / 2;
                slotDigits[i][2].setPosition(digitX, rowY);
                slotDigits[i][2].setFrame(10);
                digitX = (digitX + slotDigits[i][0].width) + slotDigits[i][0].width;
                slotDigits[i][3].setPosition(digitX, rowY);
                slotIcons[i].setPosition(slotDigits[i][3].x + slotDigits[i][3].width / 2 - slotIcons[i].width / 2, slotDigits[i][3].y + slotDigits[i][3].height / 2 - slotIcons[i].height / 2);
                rowY += requiredHeight;
                i++;// add 1
            }
        }
    }

    /**
     * Shows for each goal how much is still missing, clamped at 0, using two digits.
     */
    private void updateGoalBars() {
        int i = 0;
        while (i < goals.length) {
            if (goals[i][0] == 0) {
                // Example: target 18 with score 7 leaves 11, shown as 1 and 1; with score 12 it
                // leaves 6, and the tens digit is hidden.
                int value = goals[i][1] - scores[goals[i][2]];
                if (value < 0) {
                    value = 0;
                }
                int tens = value / 10;
                int units = value % 10;
                if (tens != 0) {
                    slotDigits[i][0].setVisible(true);
                    slotDigits[i][0].setFrame(tens);
                } else {
                    slotDigits[i][0].setVisible(false);
                }
                slotDigits[i][1].setVisible(true);
                slotDigits[i][1].setFrame(units);
                // Score goals have no run length, so slot 3 is hidden and only the kind icon
                // remains over it.
                slotDigits[i][3].setVisible(false);
            } else if (goals[i][0] == 1) {
                // Run goals count runs of at least goals[i][3] tiles, read from matchCounts index
                // 1 when the minimum is 4.
                int value = goals[i][1] - matchCounts[goals[i][2]][goals[i][3] - 3];
                if (value < 0) {
                    value = 0;
                }
                int tens = value / 10;
                int units = value % 10;
                if (tens != 0) {
                    slotDigits[i][0].setVisible(true);
                    slotDigits[i][0].setFrame(tens);
                } else {
                    slotDigits[i][0].setVisible(false);
                }
                slotDigits[i][1].setVisible(true);
                slotDigits[i][1].setFrame(units);
                slotDigits[i][3].setVisible(true);
                // Shows the minimum run length, 4 for every run goal, under the kind icon.
                slotDigits[i][3].setFrame(goals[i][3]);
            }
            // The icon frame is the goal's tile kind.
            slotIcons[i].setFrame(goals[i][2]);
            i++;// add 1
        }
    }

    public final void release() {
        super.release();
    }
}
