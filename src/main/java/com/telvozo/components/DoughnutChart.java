package com.telvozo.components;

import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Circle;

/**
 * A pie chart with a hole in its middle. The flag of the second constructor shows the legend (the
 * other form shows the slice labels instead).
 */
public class DoughnutChart extends PieChart {

	private final Circle hole = new Circle();

	public DoughnutChart(ObservableList<PieChart.Data> data) {
		this(data, false);
	}

	public DoughnutChart(ObservableList<PieChart.Data> data, boolean legend) {
		super(data);
		setLegendVisible(legend);
		setLabelsVisible(!legend);
		hole.setStyle("-fx-fill: white;");
		// Clicks pass through the hole to the slices beneath.
		hole.setMouseTransparent(true);
	}

	@Override
	protected void layoutChartChildren(double top, double left, double contentWidth, double contentHeight) {
		// The slices are placed first, so their bounds below are current.
		super.layoutChartChildren(top, left, contentWidth, contentHeight);
		Pane pane = null;
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (PieChart.Data d : getData()) {
			Node slice = d.getNode();
			// Slices not yet in a Pane are skipped; with none, no hole is drawn.
			if (slice == null || !(slice.getParent() instanceof Pane)) {
				continue;
			}
			pane = (Pane) slice.getParent();
			Bounds b = slice.getBoundsInParent();
			minX = Math.min(minX, b.getMinX());
			minY = Math.min(minY, b.getMinY());
			maxX = Math.max(maxX, b.getMaxX());
			maxY = Math.max(maxY, b.getMaxY());
		}
		if (pane == null) {
			return;
		}
		// Added once to the slices' pane, then raised above them on every layout.
		if (!pane.getChildren().contains(hole)) {
			pane.getChildren().add(hole);
		}
		hole.toFront();
		hole.setCenterX(minX + (maxX - minX) / 2);
		hole.setCenterY(minY + (maxY - minY) / 2);
		// The radius is a quarter of the smaller side: slices spanning 200 by 160 give 40.
		hole.setRadius(Math.min(maxX - minX, maxY - minY) / 4);
	}
}
