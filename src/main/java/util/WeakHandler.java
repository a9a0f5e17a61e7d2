package util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Generic handler that wraps an instance of the outer class and handles messages when the
 * referenced object is not null.
 *
 * @param <T> the type of the referenced object
 */
public abstract class WeakHandler<T> extends Handler
{
    /**
     * A weak reference, so queued messages do not keep the outer object from being collected.
     */
    WeakReference<T> mOuter;
    public WeakHandler(T outer)
    {
        mOuter = new WeakReference<T>(outer);
    }

    @Override
    public void handleMessage(Message msg)
    {
        T outer = mOuter.get();
        // Messages that arrive after the outer object is collected are dropped silently.
        if (outer == null)
            return;
        handleMessage(msg, outer);
    }

    /**
     * A subclass should implement handling of messages here.
     */
    protected abstract void handleMessage(Message msg, T outer);
}
