/*
 * Holds a straight segment as the inherited start and end points; Clone copies both into new
 * PointF objects, so the copy and the original share no points.
 */
package com.symenia.learnmalayalamTrial;

import android.graphics.PointF;

public class LineCordinate extends ShapeCordinate {
	
	public LineCordinate Clone()
	{
		LineCordinate newObj = new LineCordinate();
		
		newObj.StartPoint = new PointF();
		newObj.StartPoint.x = this.StartPoint.x;
		newObj.StartPoint.y = this.StartPoint.y;
		
		newObj.EndPoint = new PointF();
		newObj.EndPoint.x = this.EndPoint.x;
		newObj.EndPoint.y = this.EndPoint.y;
		
		return newObj;
	}
}
