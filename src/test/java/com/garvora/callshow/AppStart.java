package com.garvora.callshow;

import android.content.Intent;
import android.net.Uri;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.server.StandInServer;

/**
 * The app's start: Robolectric is its host. Boots the app from its manifest (Application, module
 * inits, launcher activity), then takes the steps given in -Dsteps, separated by ';':
 * wait:MS, tap:TEXT, tap:id/NAME, type:id/NAME=TEXT, swipe:up|down|left|right:TEXT_OR_ID, back,
 * open:URI (a deep link), intent:ACTION_OR_CLASS?key=value&..., broadcast:ACTION?key=value&...,
 * notification:TEXT_OR_ID (taps a posted notification or its button),
 * call:STATE:NUMBER (a phone call: STATE 1 ringing, 2 off hook, 0 idle), grant / deny (the
 * user's answer on the system page or permission dialog the app opened last).
 * {server} in a step stands for the stand-in server's address.
 * After the start and each step it prints the screen's visible texts and the posted
 * notifications, and saves a PNG of the screen in -Dshots (default target/start). Run it with the
 * README's start command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class AppStart {

    /** The stand-in content, config and media server, with the app's base URLs pointed at it. */
    @BeforeClass
    public static void server() throws Exception {
        System.out.println("stand-in server: " + StandInServer.shared().baseUrl());
    }

    @Test
    public void start() throws Exception {
        File shots = new File(System.getProperty("shots", "target/start"));
        AppDriver app = new AppDriver().launch().idle(1000);
        show(app, shots, 0, "start");
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim().replace("{server}", StandInServer.shared().baseUrl());
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            switch (verb) {
                case "wait": app.idle(Long.parseLong(arg)); break;
                case "tap": app.tap(arg); break;
                case "type": app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "swipe": app.swipe(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1)); break;
                case "back": app.back(); break;
                case "grant": app.permissions(true); break;
                case "deny": app.permissions(false); break;
                case "open": app.open(arg); break;
                case "intent": app.open(intent(arg, true)); break;
                case "broadcast": app.broadcast(intent(arg, false)); break;
                case "notification": app.notification(arg); break;
                case "call": app.call(Integer.parseInt(arg.substring(0, arg.indexOf(':'))), arg.substring(arg.indexOf(':') + 1)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            show(app, shots, ++n, step);
        }
    }

    /**
     * ACTION_OR_CLASS?key=value&...: for an activity, a class name of this app becomes an explicit
     * intent; a broadcast's head is always its action.
     */
    private static Intent intent(String spec, boolean activity) {
        int q = spec.indexOf('?');
        String head = q < 0 ? spec : spec.substring(0, q);
        Intent intent = activity && head.startsWith("com.") && !head.contains(".intent.action")
                ? new Intent().setClassName("com.garvora.callshow", head) : new Intent(head);
        if (q >= 0) {
            Uri query = Uri.parse("x://x?" + spec.substring(q + 1));
            for (String key : query.getQueryParameterNames()) {
                intent.putExtra(key, query.getQueryParameter(key));
            }
        }
        return intent;
    }

    private static void show(AppDriver app, File dir, int n, String step) throws Exception {
        System.out.println("==== [" + n + "] " + step + " -> "
                + (app.activity() == null ? "no activity" : app.activity().getClass().getName()));
        System.out.println("texts: " + app.texts());
        if (!app.notifications().isEmpty()) {
            System.out.println("notifications: " + app.notifications());
        }
        String toast = app.toast();
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        if (app.activity() != null) {
            String name = String.format("%02d-%s.png", n, app.activity().getClass().getSimpleName());
            System.out.println("picture: " + app.shot(new File(dir, name)));
        }
    }
}
