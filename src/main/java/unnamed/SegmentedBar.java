/*
 * Draws a bar from three cells, two end caps and a stretchable middle, in two rows cut from one
 * sprite. Row 1 uses frames 0–2 and has a Background as parent, and that Background's size is set
 * to the fraction level / maxLevel of the bar. Row 0 uses frames 3–5 and is kept at the same
 * positions as row 1. Orientation 0 lays the cells out left to right and 1 lays them out top to
 * bottom using transform 5. Each setter lays the cells out again and recomputes the fill.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SegmentedBar extends Widget {
	private Picture[][] cells;
	private Background bar;
	private byte orientation;
	public int maxLevel;
	public int level;
	private byte edgeMode;

	public SegmentedBar(int left, Sprite edges, int width, int defaultValue, int maxValue) {
		x = 0;
		y = 0;
		orientation = 0;
		maxLevel = maxValue;
		level = defaultValue;
		edgeMode = 0;
		cells = new Picture[2][3];
		this.width = width;
		height = edges.getHeight();
		// The middle takes what the two caps leave, e.g. width 100 with a 8-pixel sprite frame
		// gives 84.
		int middleWidth = width - edges.getWidth() - edges.getWidth();
		cells[0][0] = new Picture(edges, 3, 0);
		cells[0][1] = new Picture(edges, 4, middleWidth, edges.getHeight());
		cells[0][2] = new Picture(edges, 5, 0);
		cells[1][0] = new Picture(edges, 0, 0);
		cells[1][1] = new Picture(edges, 1, middleWidth, edges.getHeight());
		cells[1][2] = new Picture(edges, 2, 0);
		bar = new Background(x, y, this.width, height, -1, (byte) 0);
		// Cells are placed one after another starting at left, and row 0 copies each row 1
		// position.
		for (int index = 0; index < 3; index++) {
			cells[1][index].setPosition(left, 0);
			left = left + cells[1][index].width;
			cells[1][index].parent = bar;
			cells[0][index].setPosition(cells[1][index].x, cells[1][index].y);
		}
	}

	private void layoutCells() {
		int cursorX = this.x;
		int cursorY = this.y;
		int index;
		// Horizontal layout advances x by each cell's width, and vertical layout advances y by
		// each cell's height.
		if (orientation == 0) {
			bar.setPosition(cursorX, cursorY);
			for (index = 0; index < 3; index++) {
				cells[1][index].setPosition(cursorX, cursorY);
				cursorX = cursorX + cells[1][index].width;
				cells[0][index].setPosition(cells[1][index].x, cells[1][index].y);
			}
		} else {
			bar.setPosition(cursorX, cursorY);
			for (index = 0; index < 3; index++) {
				cells[1][index].setPosition(cursorX, cursorY);
				cursorY = cursorY + cells[1][index].height;
				cells[0][index].setPosition(cells[1][index].x, cells[1][index].y);
			}
		}
	}

	public final void show() {
		int row;
		int column;
		for (row = 0; row < 2; row++) {
			for (column = 0; column < 3; column++) {
				if (cells[row][column] != null) {
					GameScreen2.sceneManager.addView(cells[row][column]);
				}
			}
		}
		// The fill is recomputed after adding the cells so it matches the current level.
		updateValue();
	}

	public final void hide() {
		int row;
		int column;
		for (row = 0; row < 2; row++) {
			for (column = 0; column < 3; column++) {
				if (cells[row][column] != null) {
					GameScreen2.sceneManager.removeView(cells[row][column]);
				}
			}
		}
	}

	public final void setVisible(boolean visible) {
		// Acts only on a change, passing the new visibility to all six cells.
		if (this.visible != visible) {
			this.visible = visible;
			invalidate();
			int row;
			int column;
			for (row = 0; row < 2; row++) {
				for (column = 0; column < 3; column++) {
					if (cells[row][column] != null) {
						cells[row][column].setVisible(this.visible);
					}
				}
			}
		}
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		layoutCells();
		updateValue();
	}

	public final void setWidth(int width) {
		// Applies only in horizontal orientation; the middle cells get the width minus two cap
		// widths.
		if (orientation == 0) {
			invalidate();
			this.width = width;
			int middleWidth = width - (cells[0][0].width << 1);
			cells[0][1].setWidth(middleWidth);
			cells[1][1].setWidth(middleWidth);
			layoutCells();
			updateValue();
			invalidate();
		}
	}

	public final void setHeight(int height) {
		// Applies only in vertical orientation; the middle cells get the height minus two cap
		// heights.
		if (orientation == 1) {
			invalidate();
			this.height = height;
			int middleHeight = height - (cells[0][0].height << 1);
			cells[0][1].setHeight(middleHeight);
			cells[1][1].setHeight(middleHeight);
			layoutCells();
			updateValue();
			invalidate();
		}
	}

	public final void setOrientation(byte orientation) {
		if (this.orientation == orientation) {
			return;
		}
		invalidate();
		int value;
		int row;
		// Switching orientation swaps width and height and rotates the cells. edgeMode 3 makes
		// updateValue keep a vertical fill anchored to the bottom edge.
		if (this.orientation == 0) {
			value = height;
			height = this.width;
			width = value;
			for (row = 0; row < 3; row++) {
				cells[0][row].setTransform(5);
				cells[1][row].setTransform(5);
			}
			edgeMode = 3;
		} else {
			value = height;
			height = width;
			width = value;
			for (row = 0; row < 3; row++) {
				cells[0][row].setTransform(0);
				cells[1][row].setTransform(0);
			}
			edgeMode = 0;
		}
		this.orientation = orientation;
		bar.setWidth(width);
		bar.setHeight(height);
		layoutCells();
		updateValue();
		invalidate();
	}

	public final void setLevel(int level) {
		this.level = level;
		updateValue();
	}

	// sizes the fill to level / maxLevel of the bar, in 16.16 fixed point
	final void updateValue() {
		int size;
		if (orientation == 0) {
			// For level 3, maxLevel 4 and width 80, the ratio is 0.75 (49152 in 16.16), which
			// times 80 gives 60 pixels.
			size = GameScreen2.mulFixed(GameScreen2.divFixed(level << 16, maxLevel << 16), width << 16) >> 16;
			bar.setWidth(size);
			// edgeMode 1 anchors the fill to the right edge so it grows leftward.
			if (edgeMode == 1) {
				bar.setPosition(x + width - bar.width, y);
			}
		} else {
			size = GameScreen2.mulFixed(GameScreen2.divFixed(level << 16, maxLevel << 16), height << 16) >> 16;
			bar.setHeight(size);
			if (edgeMode == 3) {
				bar.setPosition(x, y + height - bar.height);
			}
		}
	}

}
