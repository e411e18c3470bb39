// Stand-in for the device and the game that hosts the SDK (not rebuilt): it starts the backend
// stand-in, launches LauncherActivity under Robolectric, sends the game's commands from a file
// (one JSON command a line) and prints each reply the engine receives and each SDK screen that opens.
// Run: mvn -B test -Dtest=GameHost -Dcommands=stubs/host/commands.txt
package com.cocos.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;

import backend.BackendStub;

import com.cocos.engine.GameEngine;
import com.cocos.game.AppActivity;
import com.cocos.game.LauncherActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    private final List<Activity> screens = new ArrayList<>();
    private final Set<Fragment> shown = new HashSet<>();

    @Test
    public void run() throws Exception {
        BackendStub backend = BackendStub.start(18080, Paths.get(""));
        Application application = RuntimeEnvironment.getApplication();
        // A device grants INTERNET at install when the manifest asks for it, but here the grant is
        // made by hand.
        shadowOf(application).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        GameEngine.setOnReply(reply -> System.out.println("engine <- " + reply));

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        Robolectric.buildActivity(AppActivity.class, game).setup();
        showScreens(application);
        for (String command : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            if (command.isBlank()) {
                continue;
            }
            System.out.println("game -> " + command);
            GameEngine.callNative(command);
            showScreens(application);
        }
        backend.stop();
    }

    /** Runs the UI until it settles and opens each screen the SDK started. */
    private void showScreens(Application application) {
        for (int round = 0; round < 20; round++) {
            // Under Robolectric the main looper runs queued work only when it is idled, whereas on
            // a device it runs by itself.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("screen: " + next.getComponent().getShortClassName() + " " + next.getExtras());
                try {
                    // Robolectric only records the activities that are started and does not launch
                    // them as a device would, so each one is built and brought up here.
                    screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (Activity screen : screens) {
                if (screen instanceof FragmentActivity && !screen.isDestroyed()) {
                    for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                        if (shown.add(fragment)) {
                            System.out.println("screen: " + fragment.getClass().getSimpleName() + " in " + screen.getClass().getSimpleName());
                        }
                    }
                }
            }
            if (next != null && next.getComponent() == null) {
                System.out.println("intent: " + next);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
