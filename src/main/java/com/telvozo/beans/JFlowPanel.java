package com.telvozo.beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel that lays its components left to right and wraps them on as many rows as the width needs;
 * in a scroll pane it follows the viewport width and scrolls vertically.
 */
public class JFlowPanel extends JPanel implements Scrollable {

	private static final long serialVersionUID = 1L;
	private static final int GAP = 5;

	public JFlowPanel() {
		// There is no LayoutManager; doLayout places the children itself.
		super(null);
	}

	@Override
	public void doLayout() {
		layoutRows(getWidth(), true);
	}

	@Override
	public Dimension getPreferredSize() {
		// The width is the parent's, or 400 before the parent has a size; the height is what the
		// rows need at that width.
		int width = getParent() != null && getParent().getWidth() > 0 ? getParent().getWidth() : 400;
		return new Dimension(width, layoutRows(width, false));
	}

	/** Places (or only measures) the components for that width; gives the height needed. */
	private int layoutRows(int width, boolean place) {
		Insets in = getInsets();
		int x = in.left + GAP, y = in.top + GAP, rowHeight = 0;
		for (Component c : getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			// Wrap only when the component is not already first in its row. A component wider than
			// the panel then gets a row of its own and overflows.
			if (x > in.left + GAP && x + d.width > width - in.right) {
				x = in.left + GAP;
				y += rowHeight + GAP;
				rowHeight = 0;
			}
			if (place) {
				c.setBounds(x, y, d.width, d.height);
			}
			x += d.width + GAP;
			rowHeight = Math.max(rowHeight, d.height);
		}
		// Two 30 px rows with no insets give 5 + 30 + 5 + 30 + 5 = 75.
		return y + rowHeight + GAP + in.bottom;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(java.awt.Rectangle visibleRect, int orientation, int direction) {
		return 20;
	}

	@Override
	public int getScrollableBlockIncrement(java.awt.Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Tracking the viewport width makes rows rewrap on resize. The height is not tracked, so
		// the pane scrolls vertically.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
