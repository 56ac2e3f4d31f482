package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The simplest kind of widget on screen.
 * May post a user event when subjected to kinds of input.
 * May have a parent through which its invalidated bounds are passed.
 */
public class Widget {

	/**
	 * Visual extants.
	 */
	public int x, y, width, height;
	
	/**
	 * Official visible state.
	 * Do not change directly.
	 */
	public boolean visible = true;
	
	/**
	 * Optional event posted by the dispatch methods.
	 */
	public Command pressEvent;

	/**
	 * When set, invalidated areas are clipped through this widget and each ancestor.
	 */
	public Widget parent;
	
	/**
	 * Shared rectangle used while invalidating child widgets.
	 */
	public static Rect dirtyRegion = new Rect();
	
	/**
	 * Optional event posted by onPress.
	 */
	public Command selectEvent;
	
	/**
	 * Optional event posted by dispatchLeave.
	 */
	public Command releaseEvent;

	/**
	 * Set the canvas position of this widget.
	 */
	public void setPosition(int x, int y) {
		// A visible widget repaints both its old and new bounds. A hidden one just moves.
		if (visible) {
			invalidate();
			this.x = x;
			this.y = y;
			invalidate();
		} else {
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * Center this widget on the game screen.
	 */
	public final void centerOnScreen() {
		setPosition(
			GameScreen2.centerX - width / 2,
			GameScreen2.centerY - height / 2);
	}
	
	/**
	 * Center this widget on another widget.
	 * @param w target
	 */
	public final void centerOn(Widget w) {
		setPosition(
			w.centerX() - width / 2,
			w.centerY() - height / 2);
	}
	
	public final int centerX() {
		return x + width / 2;
	}
	
	public final int centerY() {
		return y + height / 2;
	}

	/**
	 * Update dimensions of widget.
	 */
	public void setWidth(int width) {
		// Invalidates before and after the change even while hidden, unlike setPosition.
		invalidate();
		this.width = width;
		invalidate();
	}
	
	public void setHeight(int height) {
		invalidate();
		this.height = height;
		invalidate();
	}
	
	/**
	 * Draw this widget. Does nothing by default.
	 */
	public void paint(Graphics g) {
		
	}
	
	/**
	 * Recalculate internal state and appearance of this widget.
	 */
	public void update() {
		
	}
	
	/**
	 * Move this widget relative to current position.
	 */
	public void move(int dx, int dy) {
		setPosition(this.x + dx, this.y + dy);
	}
	
	/**
	 * Hide or show this widget.
	 * If visible is the same as current value, method has no effect.
	 */
	public void setVisible(boolean visible) {
		// Invalidates after the flag flips, so the area repaints whether the widget appears or
		// disappears.
		if (this.visible != visible) {
			this.visible = visible;
			invalidate();
		}
	}
	
	/**
	 * Notify the scene manager of the area covered by this widget.
	 * If this widget has a parent, the area is first passed through
	 * the parent chain.
	 */
	public final void invalidate() {
		if (parent == null) {
			GameScreen2.sceneManager.invalidate(x, y, width, height);
		} else {
			dirtyRegion.x = x;
			dirtyRegion.y = y;
			dirtyRegion.width = width;
			dirtyRegion.height = height;
			parent.accumulateBounds(dirtyRegion);
			GameScreen2.sceneManager.invalidate(dirtyRegion.x,
				dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
		}
	}
	
	/**
	 * Pass a bounding rectangle through this widget and each
	 * of its ancestors.
	 */
	public final void accumulateBounds(Rect rect) {
		// Starts with this widget itself, so the rectangle meets its own bounds as well as every
		// ancestor's.
		Widget child = this;
		while (true) {
			rect.clipTo(child.x, child.y, child.width, child.height);
			if (child.parent == null) {
				break;
			} else {
				child = child.parent;
			}
		}
	}
	
	/**
	 * Receive events.
	 */
	public void handleEvent(Command command) {
		
	}

	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatch() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchUp() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchDown() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchLeftSoft() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchRightSoft() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchLeft() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * By default, posts the press event of this widget.
	 */
	public void dispatchRight() {
		GameScreen2.postEvent(pressEvent);
	}
	
	/**
	 * Does nothing by default.
	 */
	public void show() {
		
	}

	/**
	 * Does nothing by default.
	 */
	public void hide() {
		
	}
	
	public void layout() {
		
	}
	
	/**
	 * Posts the select event, if there is one.
	 * @return
	 * true if this widget has a select or release event
	 */
	public boolean onPress(int cx, int cy) {
		// A release event on its own claims the press but posts nothing. dispatchLeave posts it
		// later.
		if (selectEvent != null) {
			GameScreen2.postEvent(selectEvent);
			return true;
		} else if (releaseEvent != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Posts the release event of this widget.
	 */
	public final void dispatchLeave() {
		GameScreen2.postEvent(releaseEvent);
	}
	
	/**
	 * Free up resources.
	 */
	public void release() {
		// Subclasses that override this call super to clear the events and the parent.
		pressEvent = null;
		selectEvent = null;
		releaseEvent = null;
		parent = null;
	}
	
}
