/*
 * Netty TCP client that connects to one host and port, receives HbrFrames in onReceive, and sends
 * decoded H.264 pictures to a VideoViewer. start builds a fresh event loop group and bootstrap
 * with HbrChannelInitializer. It also arms a timer that calls stop when no frame arrived during an
 * 8 second window. setConnected sends the HbrInfo, marks the client connected and stamps the
 * viewer status. setDisconnected sets the status back to DISCONNECTED, and start acts only in that
 * state. startRecord opens a timestamped file that a helper thread closes after ten seconds.
 */
package hbr;

import android.os.Environment;
import android.util.Log;

import quavaVia.HbrInfo;
import quavaVia.MediaInfo;
import quavaVia.VideoViewer;

import hbr.codec.H264SWDecoder;
import hbr.core.HbrChannelInitializer;
import hbr.core.HbrFrame;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import util.Util;

public class RtpClient {
	public Channel currentChannel;
	private NioEventLoopGroup mGroup;
	private Channel mChannel;
	private Status mChannelStatus = Status.DISCONNECTED;
	String host;
	int port;
	private final HbrInfo hbrInfo;
	private final VideoViewer mViewer;
	private final H264SWDecoder mH264Decoder;
	/**
	 * Counted since the last start and passed to the viewer with each picture.
	 */
	private int framevideo = 0, frameaudio = 0;
	private File VAFile;// record file
	private DataOutputStream VAdos;//record vadata
	private boolean recordflag=false;

	/**
	 * nowrecvcnt counts frames that carry data, and Lastrecvcnt is its value at the previous timer
	 * check.
	 */
	private int Lastrecvcnt = 0;
	private int nowrecvcnt = 0;
	private java.util.Timer CheckRecvTimer;

	// Stops the client when no frame arrived since the previous check
	class CheckTimer extends TimerTask
	{

		@Override
		public void run()
		{
			// For example, if frames bring nowrecvcnt to 120 by the 8 s check, 120 is stored; with
			// no frame by 16 s, 120 <= 120 and the client stops.
			if(nowrecvcnt <=Lastrecvcnt)
			{
				stop();
			}
			else
				Lastrecvcnt = nowrecvcnt;
		}

	}

	/**
	 * Waits ten seconds, then clears recordflag and closes the stream opened by startRecord; an
	 * interrupt skips the close.
	 */
	class recordVAdata implements Runnable {
		@Override
		public void run(){
			try {
				Thread.sleep(10000);
				recordflag=false;
				try {
					VAdos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
	enum Status {
		DISCONNECTED, /** disconnected */
		CONNECTING, /** in process of connecting */
		CONNECTED /** Channels is active (connected) */
	}

	/**
	 * The decoder is created with a 640 by 480 size; the viewer gets the width and height the
	 * decoder reports after each frame.
	 */
	public RtpClient(String address, int port,HbrInfo hbrInfo,VideoViewer viewer) {
		this.host = address;
		this.port = port;
		this.hbrInfo = hbrInfo;
		this.mViewer = viewer;
		this.mH264Decoder = new H264SWDecoder(640, 480);
	}

	public HbrInfo getHbrInfo() {
		return hbrInfo;
	}

	public void onReceive(HbrFrame frame) {
		byte[] dat = frame.getData();
		if(null == dat)
			return;
		// Every frame with data counts, whatever its type, so any traffic keeps the check timer
		// from stopping the client.
		nowrecvcnt += 1;
		// Type 100 is video and type 0 is audio; other types only raise the receive count.
		if (frame.getDatatype() == 100) { // video
			boolean decoded = mH264Decoder.doDecodeFrame(dat, dat.length);
			MediaInfo.setFramevideo(MediaInfo.getFramevideo() + 1);
			framevideo++;
			if (mViewer != null) {
				mViewer.setCameraIndex(frame.getCameraIndex());
				// A frame that did not decode, or only told of a new size, gives no picture.
				if (decoded)
					mViewer.addImageBufToList(frame.getPosition(), mH264Decoder.getRGBData(), mH264Decoder.getVideoWidth(), mH264Decoder.getVideoHeight(),framevideo,frameaudio);
				MediaInfo.setMviewer(true);

				try {
					// This holds the calling thread for 10 ms after each video frame that reaches
					// a viewer.
					Thread.sleep(10);
				}  catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				MediaInfo.setMviewer(false);
			}
		}
		else if(frame.getDatatype() == 0) {
			// The value returned here is discarded.
			MediaInfo.isTalkbuttonclicked();
			MediaInfo.setFrameaudio(MediaInfo.getFrameaudio() + 1);
			frameaudio++;
			MediaInfo.setIsNeedSendAuStop(false);
		}
	}

	public void start() {
		if (mChannelStatus == Status.DISCONNECTED) {
			// A channel still active from an earlier run is closed, and the loop polls in 200 ms
			// steps until the close completes.
			if (mChannel != null && mChannel.isActive()) {
				ChannelFuture future = mChannel.close();
				while(!future.isDone())
				{
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

			// The previous group and timer are released before new ones replace them.
			if(mGroup!=null){
				mGroup.shutdownGracefully();
			}
			if(CheckRecvTimer!=null){
				CheckRecvTimer.cancel();
			}
			mGroup = new NioEventLoopGroup();
			// The status is set before connecting, so another start while connecting does nothing.
			mChannelStatus = Status.CONNECTING;
			Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(mGroup);
			bootstrap.channel(NioSocketChannel.class);
			bootstrap.handler(new HbrChannelInitializer(this));
			bootstrap.option(ChannelOption.TCP_NODELAY, true);
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			bootstrap.option(ChannelOption.SO_REUSEADDR, true);
			bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 7000);
			// connect is asynchronous, so mChannel may not be active yet; send checks isActive for
			// that reason.
			ChannelFuture connect = bootstrap.connect(host, port);// connect
			mChannel = connect.channel();
			// Stack trace element 2 names the method that called start.
			Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" start channel  "+mChannel.toString());
			// The counters are reset so the first check, at 8000 ms and then every 8000 ms,
			// compares against zero.
			frameaudio = 0;
			framevideo = 0;
			Lastrecvcnt = 0;
			nowrecvcnt = 0;
			CheckRecvTimer = new java.util.Timer();
			CheckRecvTimer.schedule(new CheckTimer(), 8000, 8000);
			
		}
	}

	/**
	 * Closes the channel and shuts down the event loop group on a separate thread.
	 */
	protected void stopInThread() {
		try {
			// The field is cleared before the background close, so send and a second stop see no
			// channel right away.
			Channel ch = mChannel;
			mChannel = null;
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Closing and shutting down on a new thread keeps the caller from waiting on
					// them; mGroup is read when that thread runs.
					ch.close();
					if(mGroup!=null){
						mGroup.shutdownGracefully();
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels the receive check timer and closes the channel.
	 */
	public void stop() {
		Log.d("box",Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" recv "+framevideo);
		// stop does not change mChannelStatus, so start does nothing again until setDisconnected
		// runs.
		if(CheckRecvTimer!=null)
		{
			CheckRecvTimer.cancel();
		}
		if (mChannel != null) {
			stopInThread();
			
		}
	}

	public void send(Object msg) {
		// Messages sent with no channel, or before it is active, are dropped without notice.
		if (mChannel != null && mChannel.isActive()) {
			mChannel.writeAndFlush(msg);
		}
	}

	public boolean isConnected() {
		return (mChannelStatus == Status.CONNECTED);
	}

	public void setConnecting() {
		mChannelStatus = Status.CONNECTING;
	}

	/**
	 * The HbrInfo is sent before the status changes and goes through send, so it is dropped if the
	 * channel is not active. mViewer must be non-null here.
	 */
	public void setConnected() {
		{
			send(getHbrInfo());
		}
		mChannelStatus = Status.CONNECTED;
		mViewer.updateStatus("[C] " + Util.getTime());
	}

	/**
	 * 
	 * 功 能 描 述:onDisconnected
	 */
	public void setDisconnected() {
		mChannelStatus = Status.DISCONNECTED;
		mViewer.updateStatus("[D] " + Util.getTime());
	}

	public Channel getmChannel() {
		return mChannel;
	}

	public void startRecord() {
		// The directory under external storage is created when missing; the mkdirs result is not
		// checked.
		File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mivadata/");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		// The timestamp is in seconds, so two recordings started in the same second use the same
		// file name.
		long stamp = System.currentTimeMillis()/1000;
		VAFile = new File(filePath + "/RELY"+String.valueOf(stamp) + ".dat");
		try {
			VAdos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(VAFile)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// recordflag becomes true only after the stream opened and the closing thread started.
		recordflag = false;
		if(null != VAdos) {
			new Thread(new recordVAdata()).start();
			recordflag=true;
		}
	}

}
