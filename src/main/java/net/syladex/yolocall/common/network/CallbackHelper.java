package net.syladex.yolocall.common.network;

import net.syladex.yolocall.base.navigation.MainThread;

/**
 * Helpers for callbacks.
 */

public class CallbackHelper
{
    /**
     * Run the post process in the main thread.
     */
    public static void runCallback(final StatusListener listener, final boolean success)
    {
        // A null listener is dropped at once, and nothing is posted.
        if (listener == null)
        {
            return;
        }

        MainThread.post(new Runnable()
        {
            @Override
            public void run()
            {

                if (success)
                {
                    listener.onSuccess();
                }
                else
                {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Run the complete callback with a runnable in the main thread.
     */
    public static void runComplete(final StatusListener listener)
    {
        if (listener == null)
        {
            return;
        }

        MainThread.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onComplete();
            }
        });
    }
}
