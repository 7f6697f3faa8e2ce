/*
 * Control that draws a clock sprite with a black hand rotating through eight positions around its
 * center. pollEvent advances the hand one step once more than 100 ms have passed, and only while
 * the control is visible. The hand's end points are rebuilt each time the bounds or location
 * change. Until setBounds or setLocation runs, points is null, so one of them must come before the
 * first paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimerAnimation extends Control {

	private XImage sprite;
	private int centerX;
	private int centerY;
	private int axisRadius;
	private int diagonalOffset;
	private int points[];
	/**
	 * Current hand position, from 0 to 7.
	 */
	private int frame;
	private long lastFrameTime;




	public String toString() {
		StringBuffer sb;
		(sb = new StringBuffer(" XAniTimer | ")).append(super.toString());
		return sb.toString();
	}

	public TimerAnimation(int id, UiResourceLoader skin) {
		super(id);
		sprite = skin.getComponentSpec(24);
		// Both radii are parsed from the skin strings clh1 and clh2; a missing or non-numeric
		// value makes parseInt throw.
		axisRadius = Integer.parseInt(skin.getString("clh1"));
		diagonalOffset = Integer.parseInt(skin.getString("clh2"));
	}

	protected final void paintContent(Graphics g, UiResourceLoader skin) {
		sprite.draw(g, bounds.x, bounds.y);
		g.setColor(0);
		// frame << 1 gives the x index of the pair, and the next index holds y.
		g.drawLine(centerX, centerY, points[frame << 1], points[(frame << 1) + 1]);
	}

	public final void setBounds(int x, int y, int w, int h) {
		// The w and h arguments are ignored; the size always comes from the sprite.
		super.setBounds(x, y, sprite.getWidth(), sprite.getHeight());
		recomputePoints();
	}

	public final void setLocation(int locX, int locY) {
		super.setLocation(locX, locY);
		recomputePoints();
	}

	private void recomputePoints() {
		centerX = bounds.x + (bounds.width / 2);
		centerY = bounds.y + (bounds.height / 2);
		// Eight (x, y) pairs clockwise from the top. Axis points use axisRadius and diagonal points
		// use diagonalOffset. paintContent reads pair frame at index frame*2.
		points = new int[] {
			centerX, centerY - axisRadius, centerX + diagonalOffset, centerY - diagonalOffset, centerX + axisRadius, centerY, centerX + diagonalOffset, 
			centerY + diagonalOffset, centerX, centerY + axisRadius, centerX - diagonalOffset, centerY + diagonalOffset, centerX - axisRadius, centerY, 
			centerX - diagonalOffset, centerY - diagonalOffset
		};
	}

	public final boolean isFocusable() {
		return false;
	}

	public final boolean handleKey(int key) {
		return false;
	}

	public final boolean handlePointer(int absX, int absY) {
		return false;
	}

	public final int pollEvent() {
		// While hidden, the frame stays where it is.
		if (!visible) {
			return super.pollEvent();
		}
		long current;
		// lastFrameTime starts at 0, so the first visible poll advances at once. Steps depend on
		// how often pollEvent is called, so a full turn takes at least 800 ms.
		if ((current = System.currentTimeMillis()) - lastFrameTime > 100L) {
			frame = (frame + 1) % 8;
			lastFrameTime = current;
			dirty = true;
		}
		return super.pollEvent();
	}
}
