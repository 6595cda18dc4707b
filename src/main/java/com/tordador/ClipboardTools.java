/*
 * Copies text to, and reads plain text from, the system clipboard of the current Unity activity.
 * copyTextToClipboard starts a thread with its own Looper and posts one message whose handler
 * writes the clip and quits the loop, which ends the thread. The static clipboard field is shared
 * by both methods and set by whichever runs first.
 */
package com.tordador;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

public class ClipboardTools {
    /**
     * Static, and replaced by each copy call's new handler.
     */
    public static Handler m_handler;
    public static ClipboardManager clipboard;

    /**
     * Returns before the copy happens, so an immediate getTextFromClipboard may still see the old
     * content.
     */
    public void copyTextToClipboard(final String text) throws Exception { 
        new Thread(new Runnable() {
            public void run() {
               Looper.prepare();
               Handler handler = m_handler = new Handler() {
                    public void handleMessage(Message msg) {
                        clipboard =
                                (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("data", text);
                        clipboard.setPrimaryClip(clipData);
                        // Quitting ends Looper.loop below, letting the thread finish after its
                        // single copy.
                        Looper.myLooper().quit();
                    }
                };
               Message msg = new Message();
               handler.sendMessage(msg);
               Looper.loop();
            }
        }).start();
    }

    /**
     * Reads only the first item, and only when the primary clip is plain text; otherwise it
     * returns the four-character string "null", not a null reference.
     */
    public String getTextFromClipboard() {
        if (clipboard == null) {
            clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (clipboard != null
                && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClipDescription()
                        .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        }
        return "null";
    }
}
