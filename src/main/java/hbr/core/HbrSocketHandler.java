/*
 * The last inbound handler. It records the active channel as mClient.currentChannel, reports
 * connects and disconnects to the client, and passes finished HbrFrame objects to onReceive. When
 * a channel becomes active it is marked unregistered, so RtpDecoder first looks for a register
 * acknowledgement. A channel that is no longer current neither reports a disconnect nor delivers
 * frames. Any exception, including the read timeout, closes the channel, and that closing in turn
 * leads to channelInactive.
 */
package hbr.core;

import android.util.Log;

import hbr.HbrConstants;
import hbr.RtpClient;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.ReadTimeoutException;

import lbr.core.JFrame;
import lbr.protocalCommom.lbrActionStopMedia;

public class HbrSocketHandler extends SimpleChannelInboundHandler<Object>{

	private RtpClient mClient;
	
	public HbrSocketHandler(RtpClient client) {
		mClient = client;
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
	}

	@Override
	public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
		super.channelUnregistered(ctx);
		Channel currentChannel=mClient.currentChannel;
		Channel inactiveChannel=ctx.channel();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		// This must be set before data arrives: RtpDecoder reads nothing while the attribute is
		// null, and while unregistered it only looks for the acknowledgement.
		ctx.attr(HbrConstants.REGISTER_STATE).set(HbrConstants.UNREGISTERD);
		this.mClient.currentChannel=ctx.channel();
		String currentChannelName=null;
		if(mClient!=null&&mClient.currentChannel!=null){
			currentChannelName=mClient.currentChannel.toString();
		}
		String channelActive=Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()
				+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+currentChannelName ;
		Log.d("box",channelActive);

		this.mClient.setConnected();
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		lbrActionStopMedia stopBbrPlayActionObject = new lbrActionStopMedia();
		stopBbrPlayActionObject.setDid(mClient.getHbrInfo().getAgentId());
		stopBbrPlayActionObject.setViewindex("1");
		stopBbrPlayActionObject.setCameraindex("1");
		String playNewActionString = JFrame.sGson.toJson(stopBbrPlayActionObject);

		String currentChannelName=null;
		if(mClient!=null&&mClient.currentChannel!=null){
			currentChannelName=mClient.currentChannel.toString();
		}
		String inactiveChannelName=null;
		if(ctx!=null&&ctx.channel()!=null){
			inactiveChannelName=ctx.channel().toString();
		}
		String channelExecutions=Thread.currentThread().getStackTrace()[2].getClassName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()
				+" "+Thread.currentThread().getStackTrace()[2].getLineNumber()+" "+currentChannelName+"\r\n "+inactiveChannelName;
		Log.d("box",channelExecutions);

		// 只有当前通道断开时才通知断线
		if(this.mClient.currentChannel==ctx.channel()){
			this.mClient.setDisconnected();
		}
		super.channelInactive(ctx);
	}
	
	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Frames from a channel that is no longer current are not delivered, but every message is
		// still passed on down the pipeline.
		if (msg instanceof HbrFrame&&mClient.currentChannel==ctx.channel()) {
			mClient.onReceive((HbrFrame) msg);
		}
		ctx.fireChannelRead(msg);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		boolean isReadTimeout = cause instanceof ReadTimeoutException;
		// Closing leads to channelInactive, which reports the disconnect if this channel is the
		// current one.
		ctx.close();
	}
}
