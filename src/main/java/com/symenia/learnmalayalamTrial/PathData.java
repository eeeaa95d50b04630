/*
 * Plain holder for an identified path string with an x/y offset, with Clone copying all four
 * fields.
 */
package com.symenia.learnmalayalamTrial;

public class PathData
{
	public String Data;
	public String Id;
	public float XoffSet;
	public float YoffSet;

	public PathData Clone()
	{
		PathData pData = new PathData();
		pData.Id = this.Id;
		pData.Data = this.Data;
		pData.XoffSet = this.XoffSet;
		pData.YoffSet = this.YoffSet;
		return pData;
	}
}
