/*
 * Ties a Netty channel's lifecycle to a JCloudClient and a JCloudListener. channelActive stores
 * the channel as the client's currentChannel and marks the client connected. channelRead0 passes
 * JFrame messages from that channel to the listener, and channelUnregistered, channelInactive and
 * exceptionCaught mark the client disconnected. Each of these compares the event's channel with
 * currentChannel, so an older, replaced channel cannot change the newer connection's state.
 * Unregister and inactive events from remote port 9081 are ignored entirely.
 */
package lbr.core;

import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ConnectTimeoutException;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.ReadTimeoutException;

import java.net.InetSocketAddress;

import lbr.JCloudClient;
import lbr.JCloudListener;

public class JCloudSocketHandler extends SimpleChannelInboundHandler<Object> {
    private static final String TAG = "JCloudSocketHandler";
    private final JCloudListener mListener;
    private JCloudClient mClient;

    public JCloudSocketHandler(JCloudClient jCloudClient, JCloudListener listener) {
        this.mClient = jCloudClient;
        this.mListener = listener;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        // remoteAddress is null for a channel that never connected, e.g. after a failed connect;
        // the early return then skips the disconnect handling.
        InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
        InetSocketAddress localSocketAddress = (InetSocketAddress) ctx.channel().localAddress();
        if (inetSocketAddress == null) {
            return;
        }
        // 9081 matches CODE_SERVER_GET_VERSION_PORT_INT, and connections to that port leave the
        // client's connection state alone.
        if (9081 == inetSocketAddress.getPort()) {
            return;
        }
        if (mClient.currentChannel == ctx.channel()) {
            // Only marks the client; listener notification is left to channelInactive.
            mClient.setDisconnected();
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
        InetSocketAddress localSocketAddress = (InetSocketAddress) ctx.channel().localAddress();
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                Thread.currentThread().getStackTrace()[2].getLineNumber() + " " +
                "-------local addr:" + localSocketAddress.toString() + " remote:" + inetSocketAddress.toString());


        // Marks the client connected and stores this channel as current before telling the
        // listener, so a frame it sends from onConnected goes out on this channel.
        if (mClient != null) {
            mClient.setConnected();
            mClient.currentChannel = ctx.channel();
            mListener.onConnected();
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        InetSocketAddress inetSocketAddress = (InetSocketAddress) ctx.channel().remoteAddress();
        InetSocketAddress localSocketAddress = (InetSocketAddress) ctx.channel().localAddress();

        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                Thread.currentThread().getStackTrace()[2].getLineNumber() + " " +
                "-------local addr:" + localSocketAddress + " remote ip:" + inetSocketAddress.getAddress().toString() + " remote port:" + inetSocketAddress.getPort());
        // The same port 9081 exclusion as in channelUnregistered, checked after the log line.
        if (9081 == inetSocketAddress.getPort()) {
            return;
        }
        Log.d("box", Thread.currentThread().getStackTrace()[2].getClassName() + " " +
                Thread.currentThread().getStackTrace()[2].getMethodName() + " " +
                Thread.currentThread().getStackTrace()[2].getLineNumber());
        // The listener hears onDisconnected only for the current channel, so a stale channel
        // closing after a reconnect stays silent.
        if (mClient.currentChannel == ctx.channel()) {
            mClient.setDisconnected();
            mListener.onDisconnected();
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object o) throws Exception {
        if (o instanceof JFrame) {
            if (mClient.currentChannel == ctx.channel()) {
                try {
                    // Listener exceptions are printed and swallowed here, so they never reach
                    // exceptionCaught and close the channel.
                    mListener.onReceive((JFrame) o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every message, JFrame or not and from any channel, is passed on so later handlers still
        // see it.
        ctx.fireChannelRead(o);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        //连接出现异常
        if (mClient.currentChannel == null || mClient.currentChannel == ctx.channel()) {
            // A null currentChannel also counts, which covers a failure before any channel became
            // active.
            mClient.setDisconnected();
        }
        // The failing channel is closed in every case, whether it is current or not.
        ctx.close();
        if (cause instanceof ReadTimeoutException) {
            Log.e(TAG, "[Connection]: exceptionCaught Close connection for read timeout");
        } else if (cause instanceof ConnectTimeoutException) {
            Log.e(TAG, "[Connection]:exceptionCaught Connect  timeout");
            // Only connect timeouts are forwarded to later handlers; read timeouts and other
            // errors stop here.
            ctx.fireExceptionCaught(cause);
        }
        if (mClient.currentChannel == ctx.channel()) {
            // Runs only when the failing channel is still the client's current one.
            mClient.connectionTerminal();
            Log.e(TAG,"[Connection]: exceptionCaught connectionTerminal",cause);
        } else {
            Log.e(TAG,"[Connection]: exceptionCaught Close connection",cause);
        }
    }
}
