package it.gk.core.common;

/**
 * A cell position: x the column, y the row.
 */
public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
