package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvitro.sdk.SdkProxy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.SplashScreen;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Stand-in for the cocos2d-x engine and the device (neither is rebuilt here). It runs the app
 * under Robolectric: Android starts SplashScreen and the AppActivity that it opens; then each
 * line of standard input is a Lua bridge call "SdkProxy-method [argument]". A screen opened for
 * a result prints "screen action"; "ok [key=value ...]" or "cancel" answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Engine.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Plays Android's part: starts the launcher activity and the AppActivity that it opens. */
    public static ActivityController<AppActivity> start() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return Robolectric.buildActivity(AppActivity.class,
                shadowOf(splash).getNextStartedActivityForResult().intent).setup();
    }

    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> app = start();
        IntentForResult screen = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (words[0].isEmpty()) {
                continue;
            }
            if (screen != null && (words[0].equals("ok") || words[0].equals("cancel"))) {
                Intent data = new Intent();
                for (String pair : words.length > 1 ? words[1].split(" ") : new String[0]) {
                    String[] kv = pair.split("=", 2);
                    data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                shadowOf(app.get()).receiveResult(screen.intent,
                        words[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                screen = null;
            } else {
                Method method = words.length > 1
                        ? SdkProxy.class.getMethod(words[0], String.class)
                        : SdkProxy.class.getMethod(words[0]);
                // The call runs on the test thread; in cocos2d-x, Lua bridge calls reach Java on
                // the GL thread instead.
                Object value = words.length > 1 ? method.invoke(null, words[1]) : method.invoke(null);
                if (method.getReturnType() != void.class) {
                    System.out.println("=> " + value);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            IntentForResult next = shadowOf(app.get()).getNextStartedActivityForResult();
            if (next != null) {
                screen = next;
                System.out.println("screen " + screen.intent.getAction());
            }
        }
        app.pause().stop().destroy();
    }
}
