/*
 * Keeps a list of icon/label rows, lays them out inside a framed box and marks one selected row
 * with a cursor highlight and a second font. layout positions every row from the box's top, then
 * calls selectItem. selectItem shifts all rows by however far the cursor overflows the box, and it
 * saves the index in the shared resource cache under a key built from the menu id. A menu rebuilt
 * with the same id therefore reopens on the same row. Up, down and touch selection all end in
 * selectItem, and fire dispatches the selected icon.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scrollable menu of items. Each item consists of an icon and a
 * label.
 * Arrows appear above and below the menu frame.
 */
public final class ItemMenu extends Widget {

	/**
	 * Part of the resource-cache key, so menus built with different ids keep separate saved
	 * selections.
	 */
	private byte menuId;
	
	/**
	 * Menu items. Each item is 2-element object array: icon and label.
	 */
	private Vector items; /* of Object[] */
	
	/**
	 * Currently selected item.
	 */
	private int selectedIndex;
	
	/**
	 * Highlight placed over the currently selected item's icon.
	 */
	private AnimatedSprite cursor;
	
	public Frame border;
	
	public AnimatedSprite nextArrow;
	
	private AnimatedSprite prevArrow;
	
	public ItemMenu(byte id) {
		menuId = id;
		x = 0;
		y = 0;
		width = GameScreen2.screenWidth;
		height = GameScreen2.screenHeight;
		
		// Restores the index saved by an earlier menu with this id. No items exist yet at this
		// point, so the value is not checked here; selectItem clamps it later.
		Byte selectedIndexBoxed = (Byte)
			GameScreen2.resourceCache.get("menu." + id + ".index");
		if (selectedIndexBoxed != null) {
			selectedIndex = selectedIndexBoxed.byteValue();
		}
		
		items = new Vector(10);
		cursor = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.menuIconHighlight), 0);
		
		border = new Frame();
		
		nextArrow = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.scrollButtonsSpriteIndex), 0,
				5);
		prevArrow = new AnimatedSprite(GameScreen2.getSprite(
			GameScreen2.scrollButtonsSpriteIndex), 0,
				7);
		
		nextArrow.setState((byte) 3);
		prevArrow.setState((byte) 4);
		
		// A touch on an arrow posts its select event. onPress also returns true for a widget that
		// has only a release event, and dispatchLeave posts that release event.
		nextArrow.selectEvent = new Command((short) 3);
		prevArrow.selectEvent = new Command((short) 4);
		
		nextArrow.releaseEvent = new Command((short) 10);
		prevArrow.releaseEvent = new Command((short) 11);
		
	}
	
	/**
	 * With a null cmd, the label and icon keep whatever pressEvent they already carry.
	 */
	public final void addItem(Label title, AnimatedSprite icon, Command cmd) {
		if (cmd != null) {
			title.pressEvent = cmd;
			icon.pressEvent = cmd;
		}
		Object[] item = new Object[] { icon, title };
		items.addElement(item);		
		
		title.align = Graphics.TOP | Graphics.LEFT;
		
		// Each row's icon and label get a code-43 command wrapping this menu and an inner code-16
		// command built on the touched widget. handleEvent matches that widget against every row,
		// so touching either part of a row selects it.
		icon.selectEvent = new Command((short) 43, new Object[] {
			this,
			new Command((short) 16, icon)
		});
		title.selectEvent = new Command((short) 43, new Object[] {
			this,
			new Command((short) 16, title)
		});
	}
	
	public final void setVisible(boolean v) {
		super.setVisible(v);
		cursor.setVisible(v);
		
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			AnimatedSprite icon = (AnimatedSprite) item[0];
			Label title = (Label) item[1];			
			icon.setVisible(v);
			title.setVisible(v);
		}
		
		border.setVisible(v);
		if (v) {
			// The arrows follow the selection rather than the scroll offset. With three rows and
			// index 0, nextArrow is hidden and prevArrow shows; with one row, neither shows.
			nextArrow.setVisible(selectedIndex > 0);
			prevArrow.setVisible(selectedIndex < (items.size() - 1));
		} else {
			nextArrow.setVisible(v);
			prevArrow.setVisible(v);
		}
	}
	
	public final void show() {
		GameScreen2.sceneManager.addView(border);
		GameScreen2.sceneManager.addView(cursor);
		// Giving the cursor and rows this menu as parent makes their invalidate calls pass their
		// area through this menu's bounds via accumulateBounds.
		cursor.parent = this;
		
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			AnimatedSprite icon = (AnimatedSprite) item[0];
			Label title = (Label) item[1];
			
			GameScreen2.sceneManager.addView(icon);
			GameScreen2.sceneManager.addView(title);
			icon.parent = this;
			title.parent = this;
		}
		
		GameScreen2.sceneManager.addView(nextArrow);
		GameScreen2.sceneManager.addView(prevArrow);
	}
	
	public final void hide() {
		GameScreen2.sceneManager.removeView(border);
		GameScreen2.sceneManager.removeView(cursor);
		
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			AnimatedSprite icon = (AnimatedSprite) item[0];
			Label title = (Label) item[1];
			
			GameScreen2.sceneManager.removeView(icon);
			GameScreen2.sceneManager.removeView(title);
		}
		
		GameScreen2.sceneManager.removeView(nextArrow);
		GameScreen2.sceneManager.removeView(prevArrow);
	}
	
	/**
	 * Switch the selected item's label to the highlight font.
	 * Shift menu, if necessary, to bring selected item into
	 * view.
	 */
	private void selectItem(int index) {
		// Clamps both the stored and the requested index to the last row, which covers a saved
		// index from a longer menu. At least one item must exist: with none, both become -1 and
		// elementAt fails.
		if (selectedIndex > (items.size() - 1)) {
			selectedIndex = (items.size() - 1);
		}
		if (index > (items.size() - 1)) {
			index = (items.size() - 1);
		}
		
		// The old row's label gets the normal font first and the new row's label the highlight
		// font second. When index equals selectedIndex, the same label therefore ends up
		// highlighted.
		Object[] prev = (Object[]) items.elementAt(selectedIndex);
		Object[] sel = (Object[]) items.elementAt(index);
		((Label) prev[1]).setFontId(GameScreen2.fontSpriteIndexCache);
		((Label) sel[1]).setFontId(GameScreen2.font2SpriteIndexCache);
		
		AnimatedSprite icon = (AnimatedSprite) sel[0];
		// Centers the cursor on the selected icon. For an icon at y=40, height 20, and a cursor of
		// height 28, this gives 40+10-14 = 36.
		cursor.setPosition(
			icon.x + icon.width / 2 - cursor.width / 2,
			icon.y + icon.height / 2 - cursor.height / 2);
		
		/* if selected icon falls below menu, scroll */
		if ((cursor.y + cursor.height) > this.y + this.height) {
			// Example: a box at y=10 with height 100 has its bottom at 110. A cursor at y=100 with
			// height 28 ends at 128, so the offset is 18 and every row moves up 18.
			int offset = (cursor.y + cursor.height) - (this.y + this.height);
			for (int i = 0; i < items.size(); i++) {
				Object[] item = (Object[]) items.elementAt(i);
				AnimatedSprite _icon = (AnimatedSprite) item[0];
				Label _title = (Label) item[1];
				_icon.move(0, -offset);
				_title.move(0, -offset);
			}
			// The cursor is recomputed from the moved icon, so it now lies flush with the box edge
			// it crossed.
			icon = (AnimatedSprite) sel[0];
			cursor.setPosition(
				icon.x + icon.width / 2 - cursor.width / 2,
				icon.y + icon.height / 2 - cursor.height / 2);
		/* if selected icon falls above menu, scroll */
		} else if (cursor.y < this.y) {
			// Mirror case: every row moves down by the gap between the box top and the cursor top.
			int offset = this.y - cursor.y;
			for (int i = 0; i < items.size(); i++) {
				Object[] item = (Object[]) items.elementAt(i);
				AnimatedSprite _icon = (AnimatedSprite) item[0];
				Label _title = (Label) item[1];
				_icon.move(0, offset);
				_title.move(0, offset);
			}
			icon = (AnimatedSprite) sel[0];
			cursor.setPosition(
				icon.x + icon.width / 2 - cursor.width / 2,
				icon.y + icon.height / 2 - cursor.height / 2);
		}
		
		selectedIndex = index;
		
		/* preserve selection */
		GameScreen2.resourceCache.put("menu." + menuId + ".index",
			new Byte((byte) selectedIndex));
				
		// The arrows are shown only while the menu itself is visible, so a selection made while
		// hidden does not reveal them.
		nextArrow.setVisible(visible && selectedIndex > 0);
		prevArrow.setVisible(visible &&
			selectedIndex < (items.size() - 1));
	}
	
	/**
	 * Shrink menu height to fit its content.
	 */
	public final void fitLayout() {
		// Runs layout first so the row positions are current. desiredHeight is the span from the
		// top of the first row to the bottom of the last, plus cursor.width - firstIcon.height,
		// which is about twice layout's margin. Example: cursor 28 and icon 20 add 8. items must
		// not be empty.
		layout();
		Object[] firstItem = (Object[]) items.elementAt(0);
		Object[] lastItem = (Object[]) items.elementAt(items.size() - 1);
		AnimatedSprite firstIcon = (AnimatedSprite) firstItem[0];
		Label firstTitle = (Label) firstItem[1];
		AnimatedSprite lastIcon = (AnimatedSprite) lastItem[0];
		Label lastTitle = (Label) lastItem[1];
		int desiredHeight =
			Math.max(lastIcon.y + lastIcon.height,
			         lastTitle.y + lastTitle.height)
			-
			Math.min(firstIcon.y,
			         firstTitle.y)
			+ cursor.width - firstIcon.height;
		
		// This only shrinks the box. invalidate runs before the change so the old area is redrawn.
		// The box is then recentered on screen, overriding any position set by its owner, and laid
		// out again.
		if (desiredHeight < height) {
			invalidate();
			height = desiredHeight;
			centerOnScreen();
			layout();
		}
	}
	
	public final void layout() {
		AnimatedSprite firstIcon =
			(AnimatedSprite) ((Object[]) items.elementAt(0))[0];
		
		// The margin comes from the first icon only. Rows start one margin in from the box's
		// top-left, and each row advances by its taller part plus one margin. Example: box y=50,
		// cursor 28, icons 20, labels 12 gives a margin of 4 and rows at y 54, 78, 102.
		int titleMargin = (cursor.width - firstIcon.height) / 2;
		int iconLeft = this.x + titleMargin;
		int itemTop = this.y + titleMargin;
		
		// Labels start past the cursor's width plus a 2-pixel gap, so they never sit under the
		// highlight.
		int titleLeft = this.x + cursor.width + 2;
		int titleWidth = this.width - (cursor.width + 2);
		
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			Label title = (Label) item[1];
			// All label widths are set in this separate pass before the next loop reads
			// title.height.
			title.setWidth(titleWidth);
		}
		
		for (int i = 0; i < items.size(); i++) {
			Object[] item = (Object[]) items.elementAt(i);
			AnimatedSprite icon = (AnimatedSprite) item[0];
			Label title = (Label) item[1];
			
			int itemHeight;
			// Whichever of icon and label is shorter is centered vertically on the taller one,
			// which sets the row height.
			if (icon.height >= title.height) {
				itemHeight = icon.height;
				icon.setPosition(iconLeft, itemTop);
				title.setPosition(titleLeft,
					itemTop + icon.height / 2 - title.height / 2);
			} else {
				itemHeight = title.height;
				icon.setPosition(iconLeft,
					itemTop + title.height / 2 - icon.height / 2);
				title.setPosition(titleLeft, itemTop);
			}
			
			itemTop += itemHeight + titleMargin;
		}
		
		border.setPosition(this.x, this.y);
		border.setWidth(this.width);
		border.setHeight(this.height);
		
		// nextArrow sits centered just above the box, and prevArrow sits directly below it at the
		// same x.
		nextArrow.setPosition(
			x + width / 2 - nextArrow.width / 2,
			y - nextArrow.height);
		prevArrow.setPosition(nextArrow.x, y + height);
		
		// Reselecting the current index recomputes the cursor and scroll against the fresh row
		// positions.
		selectItem(selectedIndex);
	}
	
	/**
	 * At the top row, up does nothing; no wrap-around.
	 */
	public final void dispatchUp() {
		if (selectedIndex > 0) {
			selectItem(selectedIndex - 1);
		}
	}
	
	public final void dispatchDown() {
		if (selectedIndex < (items.size() - 1)) {
			selectItem(selectedIndex + 1);
		}
	}

	/**
	 * The left softkey acts the same as fire.
	 */
	public final void dispatchLeftSoft() {
		dispatch();
	}
	
	/**
	 * Runs the selected row's icon dispatch, which by default posts that icon's pressEvent.
	 */
	public final void dispatch() {
		((AnimatedSprite)
			((Object[]) items.elementAt(selectedIndex))[0]).dispatch();
	}
	
	/**
	 * A code-16 command carries the touched icon or label. The first row holding it is selected
	 * and its icon dispatched, so one touch both selects and activates the row. Other codes are
	 * ignored.
	 */
	public final void handleEvent(Command cmd) {
		switch (cmd.code) {
		case 16:
			Widget item = (Widget) cmd.value;
			for (int i = 0; i < items.size(); i++) {
				Object[] choice = (Object[]) items.elementAt(i);
				if (item == choice[0] || item == choice[1]) {
					selectItem(i);
					((Widget) choice[0]).dispatch();
					break;
				}
			}
			break;
		}
	}
	
	public final void release() {
		// Only the list reference is dropped; the row widgets, cursor, border and arrows are not
		// released here.
		items = null;
	}
	
}
