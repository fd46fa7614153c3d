/*
 * Immutable 2D point that holds double coordinates and integer copies rounded once at
 * construction.
 */
package it.gk.core.algebra;

public class GKPoint {
	private double x = 0;
	private double y = 0;
	private int intx = 0;
	private int inty = 0;
	
	public GKPoint(double x, double y) {
		super();
		this.x = x;
		this.y = y;
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
		this.intx = (int)Math.round(x);
		this.inty = (int)Math.round(y);
	}
	
	double degToRad(double deg) {
	     // Uses 3.14 for pi, so 180 degrees gives 3.14.
	     return deg * (3.14/180.0);
	}
	
	int scale(double n) {
	    // Maps 0..300 onto 0..720, so 150 gives 360.
	    return (int) (n/300.0*720);
	}
	
	public GKPoint clone() {
		return new GKPoint(x,y);
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public int getIntX() {
		return intx;
	}
	public int getIntY() {
		return inty;
	}
	
	public boolean equal(double x, double y) {
		return (this.x == x && this.y == y);
	}
	
	public String toString() {
		return "("+x+","+y+")";
	}
}
