/*
 * Returns the text of the clipboard's first item, or an empty string when there is no clip, the
 * clip has no items or the first item holds no text.
 */
package com.app.bimo.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtil {
    public static String getSysClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // getText is null for an item that holds only a URI or an intent, and that case also gives
        // an empty string.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        return text == null ? "" : text.toString();
    }
}
