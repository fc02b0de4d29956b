/*
 * The view is a bare TextView with no type icon, unlike the library's toast.
 */
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the MDToast library, which is not served: a Toast whose text sits on a colour that
 * tells its type (0 info, 1 success, 2 warning, 3 error).
 */
public class MDToast extends Toast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private static final int[] TYPE_COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFFC62828};

    public MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(TYPE_COLORS[type]);
        text.setPadding(32, 16, 32, 16);
        MDToast toast = new MDToast(context);
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }
}
