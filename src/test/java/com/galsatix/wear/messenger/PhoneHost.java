/*
 * Takes Android's part in starting MessengerService for the tests and the start example, and
 * offers tools to read and picture screens. startService and stop share the static controller, so
 * one service lives at a time and stop must follow every start. texts and savePng only read views.
 */
package com.galsatix.wear.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the phone app under Robolectric, as the start example and the tests
 * need it: the app asks for MessengerService with startService, and Android creates it.
 */
public class PhoneHost {
    static ServiceController<MessengerService> service;

    /** Waits for the app's start request (AppApplication's starter thread) and creates the service. */
    public static MessengerService startService() throws InterruptedException {
        // Polls the application's started-service queue up to 100 times, 50 ms apart (about 5 s),
        // because the request comes from another thread; intents for other components are taken
        // off the queue and skipped.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null && MessengerService.class.getName().equals(intent.getComponent().getClassName())) {
                // create then startCommand with flags 0 and start id 1 follows Android's order of
                // creating the service first and then delivering its start intent.
                service = Robolectric.buildService(MessengerService.class, intent).create().startCommand(0, 1);
                return service.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not start MessengerService");
    }

    /** Destroys the service and forgets the stored account, so the next test starts clean. */
    public static void stop() {
        if (service != null) service.destroy();
        service = null;
        // Saving null removes the stored account even when no service was started.
        StoreHelper.saveInfo(RuntimeEnvironment.getApplication(), null);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that isn't visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view contributes its hint in brackets, so an empty field with hint
            // Username yields [Username].
            out.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** Draws the view with Robolectric's native graphics into target/NAME.png. */
    public static File savePng(View view, String name) throws Exception {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the target directory must already exist,
        // and a file of the same name is replaced.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
