/*
 * Drives a native media library through a context handle obtained once in the constructor. The
 * handle goes into every native call. It decodes H.264 and MPEG-4 frames into caller buffers,
 * encodes raw frames to MPEG-4 or H.264, and runs a writer that takes video and audio frames. The
 * stored width and height go into every codec call. A static load flag gates most public methods,
 * which return -1 while it is false. The usual order is: construct, initWriter, add or write
 * frames, closeWriter, and destroyCodec last. Native exceptions are printed and mapped to -1.
 */
package com.ralvovo.natives.avcodec;

import android.util.Log;

public class AVCodecWrapper {
	private static final String TAG = AVCodecWrapper.class.getSimpleName();
	
	/**
	 * Native handle from init(). A value of 0 means init failed, and the constructor then leaves
	 * the flag and dimensions unset.
	 */
	private long m_context;
	/**
	 * The 640x480 defaults survive only if init returns 0 or throws. Otherwise the constructor
	 * arguments replace them, and initWriter, getWidth and getHeight can overwrite them later.
	 */
	private int m_width = 640;
	private int m_height = 480;
	/**
	 * Static, so every instance shares it. The most recent constructor to finish sets it. A
	 * constructor whose init returns 0 leaves the value an earlier instance set.
	 */
	private static boolean s_libLoaded = false;
	
	private boolean m_hasWriter = false;
	/**
	 * Set when initWriter gets a non-positive native result. Only closeWriter clears it.
	 */
	private boolean m_hasWriterFailedBefore = false;
	private String m_filename = null;
	/**
	 * Cached native audio frame size. The value 0 means it has not been fetched yet.
	 */
	private int audioFrameSize;
	// [0]: outIframeOpt
	private byte[] m_outOpt = new byte[1];
	
    static {
    	// A load failure is only printed. Later native calls then throw UnsatisfiedLinkError,
    	// which the constructor catches, leaving s_libLoaded false.
    	try{
    		System.loadLibrary("ffWrapper");
    	}catch(Throwable t){
    		t.printStackTrace();
    	}
    }
    
    public AVCodecWrapper(int width, int height) {
    	try {
    		m_context = init();
    		if(m_context == 0) {
    			return;
    		}
    		
    		this.m_width = width;
    		this.m_height = height;
    		
    		s_libLoaded = true;
    	} catch(Throwable e) {
    		e.printStackTrace();
    		s_libLoaded = false;
    	}
    }
    
    public void destroyCodec() {
    	if(!s_libLoaded) {
    		return;
    	}
    	
    	try{
    		unInit(m_context);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Only two kinds of native result pass through: positive values and -2. Zero, any other
     * negative value or a thrown exception all become -1. For example, native 0 returns -1, and
     * native -2 returns -2. Decoded output goes into the int[] buffer.
     */
    public int decodeH264(byte[] in, int length, int offset, int[] out) {
    	if (!s_libLoaded) {
			return -1;
		}
    	
    	int ret = -1;
    	try{
    		ret = h264Decode(m_context, m_width, m_height, in, length, offset, out);
    		if(ret == -2)
    			return ret;
    		else if (ret > 0) {
				return ret;
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	return -1;
    }
    
    /**
     * Same result mapping as decodeH264, but the decoded output goes into a byte[] buffer. This
     * method also catches any Throwable.
     */
    public int decodeH264Byte(byte[] in, int length, int offset, byte[] out) {
    	if (!s_libLoaded) {
			return -1;
		}
    	
    	int ret = -1;
    	try{
    		ret = h264DecodeByte(m_context, m_width, m_height, in, length, offset, out);
    		if(ret == -2)
    			return ret;
    		else if (ret > 0) {
				return ret;
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    	
    	return -1;
    }
    
    public int decodeMpeg4(byte[] in, int length, int offset, int[] out) {
    	if (!s_libLoaded) {
			return -1;
		}
    	
    	int ret = -1;
    	try{
    		ret = mpeg4Decode(m_context, m_width, m_height, in, length, offset, out);
    		if(ret == -2)
    			return ret;
    		else if (ret > 0) {
				return ret;
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
    	
    	return -1;
    }
    
    /**
     * Unlike the decoders, -2 is not passed through. Any non-positive native result becomes -1.
     */
    public int encodeMpeg4(byte[] buf, int len, int offset, int bitrate, int frameRate, byte[] out) {
    	if (!s_libLoaded) {
			return -1;
		}    	
		int ret = -1;
		try{
			ret = mpeg4Encode(m_context, m_width, m_height, buf, len, offset, bitrate, frameRate, out);
			
			if(ret > 0) {
    			return ret;
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return -1;
    }
    
    public int encodeH264(byte[] buf, int len, int offset, int bitrate, int frameRate, byte[] out, boolean isSnapshot) {
    	if (!s_libLoaded) {
			return -1;
		}    	
    	// The flag is cleared before the native call so that isEncodedFrameIframe reflects only
    	// this call. The native side may write 1 into it.
    	m_outOpt[0]=0;
    	
    	int ret = -1;
		try{ 
			ret = h264Encode(m_context, m_width, m_height, buf, len, offset, bitrate, frameRate, out, m_outOpt, isSnapshot);
			if(ret > 0) {
    			return ret;
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return -1;
    }
    
    /**
     * Reports the flag left by the most recent encodeH264 call that got past the load check.
     */
    public boolean isEncodedFrameIframe() {
    	return m_outOpt[0] == 1;
    }
    
    public boolean hasWriter() {
    	return this.m_hasWriter;
    }
    
    public boolean hasWriterFailedBefore() {
    	return this.m_hasWriterFailedBefore;
    }
    
    public String getFilename() {
    	return this.m_filename;
    }
    
	/**
	 * The filename and dimensions are stored before the native call, so they stay set even when it
	 * fails. Returns 1 for a positive native result and 0 otherwise. Returns -1 on a throw, in
	 * which case both writer flags stay unchanged.
	 */
	public int initWriter(boolean hasAudio, int width, int height, int audioCodecID, int audioChannels, String filename, int videoID, int writeFrameRate) {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			m_filename = filename;
			m_width = width;
			m_height = height;
			ret = initwriter(m_context, hasAudio, width, height, audioCodecID, audioChannels, filename, videoID, writeFrameRate);
			
			this.m_hasWriter = (ret > 0) ? true : false;
			if(!this.m_hasWriter) {
				m_hasWriterFailedBefore = true;
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    		return -1;
    	} catch(Throwable t) {
    		t.printStackTrace();
    		return -1;
    	}
		
		return ret > 0 ? 1 : 0;
	}
	
	/**
	 * While a writer is open, the size is fetched from native once and then cached. A native
	 * result of 0 causes another fetch on the next call. With no writer, the cache is reset to 0
	 * so the next writer fetches afresh. This method does not check s_libLoaded.
	 */
	public int getAudioFrameSize() {
		if (hasWriter()) {
			if (this.audioFrameSize == 0) {
				this.audioFrameSize = getAudioFrameSize(m_context);
			}
		} else {
			this.audioFrameSize = 0;
		}
		
		return this.audioFrameSize;
	}
	
	/**
	 * Once past the load check, every path clears both writer flags, whether the native call
	 * succeeds or throws. Returns the native result, or -1 on a throw.
	 */
	public int closeWriter() {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = closewriter(m_context);
			m_hasWriter = false;
			m_hasWriterFailedBefore = false;	
    	} catch(Exception e) {
    		e.printStackTrace();
    		m_hasWriter = false;
			m_hasWriterFailedBefore = false;
			return -1;
    	} catch(Throwable t) {
    		t.printStackTrace();
    		m_hasWriter = false;
			m_hasWriterFailedBefore = false;
			return -1;
    	}
		
		Log.i(TAG, "closewriter:" + ret);
		return ret;
	}
	
	/**
	 * Passes an int[] frame to the writer and returns the native result unchanged. Returns -1 if
	 * the call throws. addVideoWriterB does the same with a byte[] frame.
	 */
	public int addVideoWriterI(int[] buf, int videoWriteSize, int outputSize, int bitrate, int frameRate, int timeStamp, long millis) {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = addvideowriteri(m_context, buf, videoWriteSize, outputSize, bitrate, frameRate, timeStamp, millis);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return ret;
	}
	
	public int addVideoWriterB(byte[] buf, int videoWriteSize, int outputSize, int bitrate, int frameRate, int timeStamp, long millis) {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = addvideowriterb(m_context, buf, videoWriteSize, outputSize, bitrate, frameRate, timeStamp, millis);
			
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return ret;
	}
	
	/**
	 * Hands an encoded H.264 buffer to the writer and returns the native result as is, or -1 on a
	 * throw.
	 */
	public int writeVideoH264(byte[] buf, int length, int offset, int frameRate, long millis) {
    	if (!s_libLoaded) {
			return -1;
		}
    	
    	int ret = -1;
		try{
			ret = writeVideoH264(m_context, buf, length, offset, frameRate, millis);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return ret;
	}

	
	public int writeVideoMotionJpeg(byte[] buf, int length, int offset, int frameRate, long millis) {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = writeVideoMotionJpeg(m_context, buf, length, offset, frameRate, millis);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return ret;
	}
	
	/**
	 * Passes audio samples to the writer and returns the native result unchanged, or -1 on a
	 * throw.
	 */
	public int addAudioWriter(byte[] buf, int sampleCount, int audioID, int period, long millis) {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = addaudiowriter(m_context, buf, sampleCount, audioID, period, millis);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		return ret;
	}
	
	/**
	 * Returns the native decoder's width, or -1 if the library is not loaded or the call throws.
	 * The other three dimension getters work the same way.
	 */
	public int getDecH264Width() {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = getDecodedH264Width(m_context);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		
		return ret;
	}
	
	public int getDecH264Height() {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = getDecodedH264Height(m_context);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		
		return ret;
	}
	
	public int getDecMpeg4Width() {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = getDecodedMpeg4Width(m_context);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		
		return ret;
	}
	
	public int getDecMpeg4Height() {
    	if (!s_libLoaded) {
			return -1;
		}
		
		int ret = -1;
		try{
			ret = getDecodedMpeg4Height(m_context);
    	} catch(Exception e) {
    		e.printStackTrace();
    	} catch(Throwable t) {
    		t.printStackTrace();
    	}
		
		return ret;
	}
	
	/**
	 * Has no load check. A positive native writer width replaces m_width. Otherwise the cached
	 * value is returned; for example, a native 0 returns the constructor or initWriter width.
	 */
	public int getWidth() {
		int ret = getWriterWidth(m_context);
		if (ret > 0) {
			m_width = ret;
		}
		
		return m_width;
	}
	
	public int getHeight() {
		int ret = getWriterHeight(m_context);
		if (ret > 0) {
			m_height = ret;
		}
		
		return m_height;
	}
	
    /**
     * Each native method takes the context handle from init as its first argument.
     */
    private native long init();
   
    private native void unInit(long id);
    private native int h264Decode(long id, int width, int height, byte[] in, int length, int offset, int[] out); 
    private native int h264DecodeByte(long id, int width, int height, byte[] in, int length, int offset, byte[] out); 
    private native int mpeg4Decode(long id, int width, int height, byte[] in, int length, int offset, int[] out) ;
    private native int mpeg4Encode(long id, int width, int height, byte[] buf, int length, int offset, int bitrate, int frameRate,  byte[] outBuf);
    private native int h264Encode(long id, int width, int height, byte[] buf, int length, int offset, int bitrate, int frameRate,  byte[] outBuf, byte[] outOpt, boolean isSnapshot);
    
    private native int getDecodedH264Width(long id);
    private native int getDecodedH264Height(long id);
    private native int getDecodedMpeg4Width(long id);
    private native int getDecodedMpeg4Height(long id);
    
    private native int initwriter(long id, boolean hasAudio, int width, int height, int audioCodecID, int audioChannels, String filename, int videoID, int writeFrameRate);
    private native int getAudioFrameSize(long id);
    private native int closewriter(long id);
    private native int addvideowriteri(long id, int[] buf, int videoWriteSize, int outputSize, int bitrate, int frameRate, int timeStamp, long millis);
    private native int addvideowriterb(long id, byte[] buf, int videoWriteSize, int outputSize, int bitrate, int frameRate, int timeStamp, long millis);
    private native int writeVideoMotionJpeg(long id, byte[] buf, int length, int offset, int frameRate, long millis);
    private native int writeVideoH264(long id, byte[] buf, int length, int offset, int frameRate, long millis);
    private native int addaudiowriter(long id, byte[] buf, int sampleCount, int audioID, int period, long millis);
    private native int getWriterWidth(long id);
    private native int getWriterHeight(long id);
    
}
