/*
 * A Netty initializer that builds the pipeline for each new socket channel. The stages are a DEBUG
 * logging handler, frame detection, decoding and encoding, and finally a socket handler tied to
 * the owning client and listener. Inbound bytes pass these handlers in insertion order, so they
 * are logged, split into frames and decoded before the socket handler sees them.
 */
package lbr;

import android.util.Log;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;

import lbr.core.JCloudSocketHandler;
import lbr.core.JFrameDecoder;
import lbr.core.JFrameDetector;
import lbr.core.JFrameEncoder;

public class JCloudChannelInitializer extends ChannelInitializer<SocketChannel> {

    /**
     * Kept so that every channel's socket handler reports to the same client and listener.
     */
    JCloudClient mClient;
    JCloudListener mListner;

    public JCloudChannelInitializer(JCloudClient client, JCloudListener listener) {
        super();
        mClient = client;
        mListner = listener;
    }

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {

        ChannelPipeline pipeline = ch.pipeline();

        Log.i("JCloudChannel","initChannel--------------");
        pipeline.addLast("Logger", new LoggingHandler(LogLevel.DEBUG));
        // The detector must precede the decoder so that the decoder receives whole frames; moving
        // the socket handler earlier would hand it undecoded data.
        pipeline.addLast("JFrameDetector", new JFrameDetector());
        pipeline.addLast("JFrameDecoder", new JFrameDecoder());
        pipeline.addLast("JFrameEncoder", new JFrameEncoder());
        pipeline.addLast("SocketHandler", new JCloudSocketHandler(mClient, mListner));
    }

}
