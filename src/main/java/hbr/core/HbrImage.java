/*
 * Public holder that pairs a Bitmap with its HbrPosition, width, height, framevideo and
 * frameaudio, all set by the constructor.
 */
package hbr.core;

import android.graphics.Bitmap;

public class HbrImage {
	public HbrImage(HbrPosition pos, Bitmap image, int w,int h, int fv, int fa) {
		position = pos;
		this.image = image;
		width = w;
		height = h;
		framevideo = fv;
		frameaudio = fa;
	}
	public HbrPosition position;
	public Bitmap image;
	public int width;
	public int height;
	public int framevideo;
	public int frameaudio;
	
	
}
