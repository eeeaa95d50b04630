/*
 * Base segment data: start and end points plus two path flags.
 */
package com.symenia.learnmalayalamTrial;

import android.graphics.PointF;

public class ShapeCordinate {

	public PointF StartPoint;
	public PointF EndPoint;
	public boolean IsNewPath;
	public boolean IsClosed;
}
