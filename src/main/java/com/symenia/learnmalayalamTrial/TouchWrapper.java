/*
 * Plain holder for one touch: a flag, coordinates and an event code.
 */
package com.symenia.learnmalayalamTrial;

public class TouchWrapper {
	public boolean isTouched;
	public float x;
	public float y;
	public int event;
}
