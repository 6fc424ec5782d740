package com.game.core;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * Stand-in for the game engine's activity, which hosts the Lua game and calls these bridge
 * methods. play does the Lua side's part for one line of a script: login | switchAccount |
 * submitExtraData DATA | pay DATA | callFunc CLASS FUNC PARAM | back.
 */
public abstract class GameActivity extends Activity {
    public abstract void login();

    public abstract void switchAccount();

    public abstract void submitExtraData(String data);

    public abstract void pay(String data);

    public abstract String callFunc(String className, String funcName, int param, float f, String str);

    public abstract void bindPhone(String phone, String verifyCode);

    public abstract String getBindPhone();

    public abstract String getSubChannel();

    public abstract boolean isSwitchAccount();

    public abstract void showAccountCenter();

    /** Runs one script line (DATA may hold spaces); returns what callFunc answered, else null. */
    public String play(String line) {
        String[] words = line.trim().split("\\s+", line.trim().startsWith("callFunc") ? 4 : 2);
        switch (words[0]) {
            case "login":
                login();
                break;
            case "switchAccount":
                switchAccount();
                break;
            case "submitExtraData":
                submitExtraData(words[1]);
                break;
            case "pay":
                pay(words[1]);
                break;
            case "callFunc":
                return callFunc(words[1], words.length > 2 ? words[2] : "", words.length > 3 ? Integer.parseInt(words[3]) : 0, 0f, "");
            case "back":
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                throw new IllegalArgumentException("unknown bridge call: " + line);
        }
        return null;
    }
}
