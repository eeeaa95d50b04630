/*
 * Holds a cubic Bezier segment as the inherited start and end points plus control points P1 and
 * P2; Clone copies all four into new PointF objects, so the copy and the original share no points.
 */
package com.symenia.learnmalayalamTrial;

import android.graphics.PointF;

public class CubicBezierCordinate extends ShapeCordinate {
	public PointF P1;
	public PointF P2;
	
	public CubicBezierCordinate Clone(){
		CubicBezierCordinate newObj = new CubicBezierCordinate();
		
		newObj.StartPoint = new PointF();
		newObj.StartPoint.x = this.StartPoint.x;
		newObj.StartPoint.y = this.StartPoint.y;
		
		newObj.P1 = new PointF();
		newObj.P1.x = this.P1.x;
		newObj.P1.y = this.P1.y;
		
		newObj.P2 = new PointF();
		newObj.P2.x = this.P2.x;
		newObj.P2.y = this.P2.y;
		
		newObj.EndPoint = new PointF();
		newObj.EndPoint.x = this.EndPoint.x;
		newObj.EndPoint.y = this.EndPoint.y;
		
		return newObj;
	}
}
