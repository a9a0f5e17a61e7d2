/*
 * Wraps a native AVCodecWrapper H.264 decoder around one ARGB int buffer that this object owns.
 * Callers pass each frame to doDecodeFrame and, when it returns true, read getRGBData together
 * with getVideoWidth and getVideoHeight. The array can be replaced when the frame size changes, so
 * fetch it again after every decode.
 */
package hbr.codec;

import com.ralvovo.natives.avcodec.AVCodecWrapper;

/**
 * H264软解封装
 */
public class H264SWDecoder {
	
	private int[] argbIntBuf = null;

	private AVCodecWrapper dec = null;
	
	private int width;
	private int height;
	
	/**
	 * Allocates a width*height ARGB buffer; the decoder writes into it, and it is grown when
	 * the decoder reports a larger frame size.
	 */
	public H264SWDecoder(int width,int height)
	{
		this.argbIntBuf = new int[width * height];
		this.width = width;
		this.height = height;
		this.dec = new AVCodecWrapper(this.width,this.height);
	}

	@Override
	public void finalize() throws Throwable {
		if(dec!=null)
			dec.destroyCodec();
		this.dec = null;
	}
	
	/**
	 * Returns true only when the native call gives a positive result. A result of -2 updates the
	 * size and grows the buffer but still returns false, and so do any other code and any thrown
	 * error.
	 */
	public boolean doDecodeFrame(byte[] framebuf,int framelen) {	
		
		boolean bret = false;
		int iret;
		try {
			iret = dec.decodeH264(framebuf, framelen, 0, argbIntBuf);
			if (iret > 0) {
				width = dec.getDecH264Width();
				height = dec.getDecH264Height();
				bret = true;
			} else if (iret == -2) {
				// 尺寸变化：只更新宽高，本帧不输出
				width = dec.getDecH264Width();
				height = dec.getDecH264Height();
				if (argbIntBuf.length < width * height)
					argbIntBuf = new int[width * height];
			} else
				bret = false;
		}
		catch (Throwable e1) {
		}
			
		return bret;
	}
	
	public int[] getRGBData()
	{
		return this.argbIntBuf;
	}
	
	public int getVideoWidth()
	{		
		return width;
	}
	
	public int getVideoHeight()
	{		
		return height;
	}

}
