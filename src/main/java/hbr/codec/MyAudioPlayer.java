/*
 * Plays 16-bit mono PCM at 8000 Hz through an AudioTrack that the first write creates and later
 * writes reuse. setBT changes the stream type only if it is called before that first write, and
 * stop halts playback without releasing the track.
 */
package hbr.codec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class MyAudioPlayer {

	private static final int BUFFER_SIZE = 8*1024;
	private AudioTrack m_audioTrack = null;
	private boolean m_is8K = false;
	private boolean m_useBT = false;
	
	public MyAudioPlayer()
	{
		// The is8K flag is only reported by is8K; write always opens the track at 8000 Hz.
		m_is8K = true;
	}

	/**
	 * 构造方法
	 * @param is8K
	 */
	public MyAudioPlayer(boolean is8K)
	{
		m_is8K = is8K;
	}
	
	public boolean is8K()
	{
		return m_is8K;
	}

	/**
	 * 设置蓝牙开关
	 * @param useBT
	 */
	public void setBT(boolean useBT)
	{
		m_useBT = useBT;
	}
	
	/**
	 * 停止
	 */
	public void stop() {
		if (m_audioTrack != null) {
			m_audioTrack.stop();
		}
	}

	public void write(byte[] buffer, int offset, int length) {
		try {
			/* 播放 */
			if (m_audioTrack == null) {

				int intSize = 0;
				try {
					intSize = android.media.AudioTrack.getMinBufferSize(
							8000,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
					System.out.println("intSize - 1 =" + intSize);

				} catch (Exception e) {
					intSize = BUFFER_SIZE*2;
				}
				// 向上取整到 BUFFER_SIZE 的整数倍
				intSize = (int) Math.ceil((double) intSize / (double) BUFFER_SIZE) * BUFFER_SIZE;

				// Covers a negative error from getMinBufferSize. For -2 the rounding gives
				// ceil(-2/8192) = 0, so the size falls back to 16384, while a minimum of 1280
				// rounds up to 8192.
				if (intSize <= 0)
					intSize = BUFFER_SIZE*2;

				System.out.println("intSize - 2 =" + intSize);

				try {
					m_audioTrack = new AudioTrack(
							m_useBT?0:AudioManager.STREAM_MUSIC,
							8000,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							intSize,
							AudioTrack.MODE_STREAM);
				} catch (Exception e) {
					e.printStackTrace();
					// Retries with the older mono channel constant if the first construction
					// throws.
					m_audioTrack = new AudioTrack(
							m_useBT?0:AudioManager.STREAM_MUSIC,
							8000,
							AudioFormat.CHANNEL_CONFIGURATION_MONO,
							AudioFormat.ENCODING_PCM_16BIT,
							intSize,
							AudioTrack.MODE_STREAM);
				}
				m_audioTrack.setStereoVolume(1.0f, 1.0f);
				m_audioTrack.play();
			}
			// With a null buffer rc stays 0, so it is logged as a length mismatch unless length is
			// also 0.
			int rc = 0;
			if (buffer != null) {
				rc = m_audioTrack.write(buffer, offset, length);
			}
			if (rc == AudioTrack.ERROR_INVALID_OPERATION) {
				System.out.println("err INVALID_OPER");
			} else if (rc == AudioTrack.ERROR_BAD_VALUE) {
				System.out.println("err BAD_VALUE");
			} else if (rc != length) {
				System.out.println("err rc:" + rc + " != len:" + length);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
