// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): no engine runs here. The
// view is a plain placeholder for the game surface; UnitySendMessage records and logs each message.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to the game as {gameObject, method, value}, oldest first (read by tests). */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(27, 94, 32));
        TextView label = new TextView(context);
        label.setText("Game");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Reaches no scene; in Unity this calls the named method on that GameObject with the value.
     */
    public static void UnitySendMessage(String gameObject, String method, String value) {
        messages.add(new String[]{gameObject, method, value});
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + value + ")");
    }
}
