package com.app.bimo.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SystemUtil {
    public static String getSysClipboardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
