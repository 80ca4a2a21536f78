package com.norvelix.sberometr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the host's part of a start, not a test. Robolectric stands for the
 * device: this builds the named activity (-Dactivity=MainActivity by default; another one after
 * the main screen, from which the user reaches it), lets the app's looper, services and background
 * work settle, prints every visible text and writes a picture of the window to target/, on a tall
 * Russian phone screen. -Dpage=N shows page N of the main screen's pager first, as a swipe would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Device.start();
        // A Russian phone with a tall screen, so that lists lay out every row.
        RuntimeEnvironment.setQualifiers("ru-rRU-w411dp-h2400dp");
        String name = System.getProperty("activity", "MainActivity");
        Class<? extends Activity> cls = Class.forName("com.norvelix.sberometr." + name).asSubclass(Activity.class);
        if (cls != MainActivity.class) {
            // The other screens are reached from the main screen, which loads the rates first.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
            Device.settle(20000);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
        Device.settle(20000);
        Activity activity = controller.get();
        String page = System.getProperty("page");
        View pager = activity.findViewById(R.id.viewPager);
        if (page != null && pager instanceof ViewPager) {
            ((ViewPager) pager).setCurrentItem(Integer.parseInt(page), false);
            Device.settle(20000);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + name + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        writePicture(root, new File("target/" + name + ".png"));
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof CompoundButton) {
            System.out.println(idName(view) + ": [" + (((CompoundButton) view).isChecked() ? "on" : "off") + "]");
        }
        if (view instanceof WebView) {
            // Robolectric's WebView draws nothing: its page is told by the URL or HTML it got.
            ShadowWebView web = shadowOf((WebView) view);
            ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
            System.out.println(idName(view) + ": " + (data != null
                    ? data.data.replaceAll("<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim()
                    : web.getLastLoadedUrl()));
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(idName(view) + ": " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void writePicture(View root, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== picture: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("=== no picture: " + e);
        }
    }
}
