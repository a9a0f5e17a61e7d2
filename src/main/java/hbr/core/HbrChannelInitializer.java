/*
 * Builds the pipeline for each socket channel. Inbound bytes pass through logging, RtpDecoder and
 * RtpDecrypter to HbrSocketHandler, and outbound HbrInfo objects are written by RegisterEncoder.
 */
package hbr.core;

import hbr.RtpClient;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.timeout.ReadTimeoutHandler;

import util.AesCipher;

public class HbrChannelInitializer extends ChannelInitializer<SocketChannel> {

	/**
	 * Seconds without inbound data before ReadTimeoutHandler raises ReadTimeoutException, which
	 * HbrSocketHandler answers by closing the channel.
	 */
	private static final int TIMEOUT = 60;
	RtpClient mClient;
	
	public HbrChannelInitializer(RtpClient client){
		mClient=client;
	}
	@Override
	protected void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		
		pipeline.addLast("Logger",new LoggingHandler(LogLevel.DEBUG));
		pipeline.addLast("RTPDecoder", new RtpDecoder());
		// Each channel gets its own cipher, built from the client's key and IV when the channel is
		// set up.
		pipeline.addLast("RtpDecrypter",new RtpDecrypter(new AesCipher(mClient.getHbrInfo().getKey(), mClient.getHbrInfo().getIv())));
		pipeline.addLast("RegisterEncoder", new RegisterEncoder());
		pipeline.addLast("ReadTimeout", new ReadTimeoutHandler(TIMEOUT));
		pipeline.addLast("SocketHandler", new HbrSocketHandler(mClient));
	}

}
