package com.game.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's call into Lua: prints each call and keeps it as "name|type|value".
 */
public class GameHelper {
    public static final List<String> calls = new ArrayList<>();

    public static void callLuaFunction(String name, int type, String value) {
        calls.add(name + "|" + type + "|" + value);
        System.out.println("lua <- " + name + "(" + type + ", " + value + ")");
    }
}
