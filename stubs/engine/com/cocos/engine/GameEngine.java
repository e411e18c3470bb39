// Stand-in for the game engine (the Cocos runtime running the game's script), which is not rebuilt
// here: it passes the game's commands in to AppActivity and takes the replies that come back.
package com.cocos.engine;

import com.cocos.game.AppActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class GameEngine {
    private static final List<String> replies = new CopyOnWriteArrayList<>();
    private static Consumer<String> onReply = reply -> { };

    private GameEngine() {
    }

    /** The script sends one command, {"cmd":..., "args":...}. */
    public static void callNative(String command) {
        AppActivity.onCSharpCall(command);
    }

    /** A reply reaches the script. */
    public static void sendToScript(String reply) {
        replies.add(reply);
        onReply.accept(reply);
    }

    public static List<String> replies() {
        return replies;
    }

    public static void setOnReply(Consumer<String> listener) {
        onReply = listener;
    }
}
