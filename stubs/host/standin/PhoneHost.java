package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.quaronix.taxi.quocte.activity.dieuhanh.DieuHanhActivity;
import com.quaronix.taxi.quocte.activity.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone under Robolectric: it starts each activity that the app starts, stops
 * those that finish, keeps the main looper running in step with the clock, and reports what each
 * screen shows (activity, visible texts, toasts, a PNG). It types and taps nothing.
 */
public class PhoneHost {
    static {
        // The phone's VM is Dalvik/ART: libraries that ask (Retrofit, OkHttp) take their Android
        // paths, e.g. Retrofit delivers callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final PrintStream out;
    private final File shots;
    private int toastsSeen;
    private int shotCount;
    private Intent outside; // the last intent that left the app, and the screen that sent it
    private Activity outsideCaller;

    /** out and shots may be null: then nothing is printed or saved. */
    public PhoneHost(PrintStream out, File shots) {
        this.out = out;
        this.shots = shots;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void grantAll(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public Activity start(Intent intent) {
        if (running.isEmpty()) {
            locate(21.2187, 105.8042); // the phone has a fix (Nội Bài)
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.add(controller);
            log("screen " + type.getSimpleName());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the phone for the given time, handing on started and finished activities. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            pump();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper's tasks of the next 50 ms, in idleFor's order, but as on a phone the
     * clock moves on while a task runs: one that posts itself again at once (the help guide
     * Gallery's scroll) finds a millisecond gone, so it comes to its end.
     */
    private static void step() {
        Looper main = Looper.getMainLooper();
        ShadowLooper looper = shadowOf(main);
        long end = SystemClock.uptimeMillis() + 50;
        for (long next; SystemClock.uptimeMillis() <= end && (!looper.isIdle()
                || (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end); ) {
            Message head = ReflectionHelpers.getField(main.getQueue(), "mMessages");
            Runnable task = head == null ? null : head.getCallback();
            looper.runOneTask();
            Message again = ReflectionHelpers.getField(main.getQueue(), "mMessages");
            if (task != null && again != null && again.getCallback() == task && again.getWhen() <= SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, end - SystemClock.uptimeMillis())));
    }

    /** Runs until the top screen is of the given class, or the time is up; returns the top screen. */
    public <T extends Activity> T runUntil(Class<T> type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(top()) && System.currentTimeMillis() < end) {
            run(100);
        }
        return type.isInstance(top()) ? type.cast(top()) : null;
    }

    /**
     * A person's input, for the README's start: "type ID TEXT", "tap ID", "tap-text TEXT" (a view,
     * dialog button, list row or drop-down entry showing TEXT), "touch X Y" (a finger on the screen
     * at pixel X, Y of its PNG), "gps LAT LNG" (the phone's location fix), "screen" (report the
     * screen now), "wait SECONDS", "open CLASS; KEY TYPE VALUE; ..." (starts that activity of the
     * app, as am start does, with extras of type string, int, double or boolean; CLASS may start
     * with "." for com.quaronix.taxi.quocte), "scan TEXT" (the camera of the open scanner screen
     * reads a code holding TEXT), "pick FILE" (the gallery or camera app that the app asked for a
     * picture hands back FILE), "swipe X1 Y1 X2 Y2" (a finger moved from one pixel to the other),
     * "hold TEXT" (a finger held on the view or row showing TEXT). Then the phone runs for a second.
     */
    public void user(String line) {
        String[] words = line.trim().split(" ", 3);
        log("user: " + line);
        if (words[0].equals("type")) {
            ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
        } else if (words[0].equals("tap")) {
            find(words[1]).performClick();
        } else if (words[0].equals("tap-text")) {
            View view = withText(line.trim().substring(9));
            if (view == null) {
                log("  nothing shows " + line.trim().substring(9));
            } else if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int row = list.getPositionForView(view);
                list.performItemClick(view, row, list.getItemIdAtPosition(row));
            } else {
                tap(view);
            }
        } else if (words[0].equals("touch")) {
            touch(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
        } else if (words[0].equals("swipe")) {
            String[] at = line.trim().split("\\s+");
            swipe(Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]));
        } else if (words[0].equals("hold")) {
            hold(withText(line.trim().substring(5)));
        } else if (words[0].equals("scan")) {
            if (top() instanceof CaptureActivity) {
                // as zxing's capture screen does when it decodes a code
                top().setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
                        new BarcodeResult(new Result(line.trim().substring(5), null, null, BarcodeFormat.QR_CODE), null), null));
                top().finish();
            } else {
                log("  no scanner is open");
            }
        } else if (words[0].equals("pick")) {
            pick(new File(line.trim().substring(5)));
        } else if (words[0].equals("gps")) {
            locate(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
        } else if (words[0].equals("screen")) {
            report();
            return;
        } else if (words[0].equals("open")) {
            String[] parts = line.trim().substring(5).split(";");
            String name = parts[0].trim();
            Intent intent = new Intent().setClassName(app(), name.startsWith(".") ? "com.quaronix.taxi.quocte" + name : name);
            for (int i = 1; i < parts.length; i++) {
                String[] extra = parts[i].trim().split(" ", 3);
                if (extra[1].equals("int")) {
                    intent.putExtra(extra[0], Integer.parseInt(extra[2]));
                } else if (extra[1].equals("double")) {
                    intent.putExtra(extra[0], Double.parseDouble(extra[2]));
                } else if (extra[1].equals("boolean")) {
                    intent.putExtra(extra[0], Boolean.parseBoolean(extra[2]));
                } else {
                    intent.putExtra(extra[0], extra.length > 2 ? extra[2] : "");
                }
            }
            start(intent);
        } else if (words[0].equals("wait")) {
            run(Long.parseLong(words[1]) * 1000);
            return;
        }
        run(1000);
    }

    /** Opens LoginActivity, logs in as a person would and runs until the main screen shows. */
    public Activity logIn(String userName, String password) {
        start(new Intent(app(), LoginActivity.class));
        user("type etUserName " + userName);
        user("type etPassword " + password);
        user("tap btLogin");
        return runUntil(DieuHanhActivity.class, 10000);
    }

    /** A finger on a view reaches the first clickable view under it, or the list that holds the row. */
    private static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : top().findViewById(id);
    }

    /** The phone's location fix, as its GPS reports it to every provider. */
    public static void locate(double lat, double lng) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
        }
    }

    /** A finger put down and lifted at (x, y) px of the top screen, or of a popup shown over it there. */
    public void touch(float x, float y) {
        View window = top().getWindow().getDecorView();
        View over = popup();
        WindowManager.LayoutParams at = over == null ? null : (WindowManager.LayoutParams) over.getLayoutParams();
        if (over != null && x >= at.x && y >= at.y && x < at.x + over.getWidth() && y < at.y + over.getHeight()) {
            window = over;
            x -= at.x;
            y -= at.y;
        }
        long down = SystemClock.uptimeMillis();
        finger(window, down, MotionEvent.ACTION_DOWN, x, y);
        finger(window, down, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger put down at (x1, y1) px of the top screen, moved to (x2, y2) in 200 ms and lifted. */
    private void swipe(float x1, float y1, float x2, float y2) {
        View window = top().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        finger(window, down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            finger(window, down, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
    }

    /** A finger held on the middle of the view (a long press) while the phone runs, then lifted. */
    private void hold(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        finger(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        run(ViewConfiguration.getLongPressTimeout() + 200);
        finger(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
    }

    private static void finger(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The gallery or camera app that the app asked for a picture hands back the file: the camera
     * writes it where the app said (EXTRA_OUTPUT), the gallery answers with its address.
     */
    private void pick(File picture) {
        if (outside == null) {
            log("  no app was asked for a picture");
            return;
        }
        Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream to = app().getContentResolver().openOutputStream(output)) {
                Files.copy(picture.toPath(), to);
            } catch (IOException e) {
                log("  the camera could not write the picture: " + e);
                return;
            }
        }
        shadowOf(outsideCaller).receiveResult(outside, Activity.RESULT_OK, output != null ? null : new Intent().setData(Uri.fromFile(picture)));
        outside = null;
    }

    /** The window of the popup shown over the screen, or null. */
    private static View popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null;
    }

    private View withText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = popup() != null ? withText(popup(), text) : null;
        view = view == null && dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : view;
        return view != null ? view : withText(top().getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Stops every running activity (their timers end with them), as leaving the app does. */
    public void close() {
        for (int i = running.size() - 1; i >= 0; i--) {
            running.remove(i).pause().stop().destroy();
        }
    }

    public Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    private void pump() {
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                log("outside the app: " + next);
                outside = next;
                outsideCaller = top();
            } else {
                Activity caller = top();
                if (caller != null) {
                    report();
                }
                callers.put(start(next), caller);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
                Activity caller = callers.remove(activity);
                if (caller != null && !caller.isFinishing()) {
                    try {
                        // the result reaches the activity that started this one for a result
                        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: no result to hand back
                    }
                }
            }
        }
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            log("toast: " + ShadowToast.getTextOfLatestToast().toString().replace('\n', ' '));
        }
    }

    /** Prints the top screen's visible texts and any dialog, and saves a PNG of it. */
    public void report() {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        texts(root, texts);
        log("  " + activity.getClass().getSimpleName() + " shows: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View box = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (box != null) {
            List<String> dialogTexts = new ArrayList<>();
            texts(box, dialogTexts);
            log("  dialog shows: " + dialogTexts);
        }
        View over = popup();
        WindowManager.LayoutParams at = over == null ? null : (WindowManager.LayoutParams) over.getLayoutParams();
        if (over != null) {
            List<String> popupTexts = new ArrayList<>();
            texts(over, popupTexts);
            log("  popup at " + at.x + "," + at.y + " (" + over.getWidth() + "x" + over.getHeight() + ") shows: " + popupTexts);
        }
        if (shots != null && root.getWidth() > 0) {
            shots.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (box != null) { // centred, as the window manager places a dialog
                canvas.save();
                canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
                box.draw(canvas);
                canvas.restore();
            }
            if (over != null) {
                canvas.translate(at.x, at.y);
                over.draw(canvas);
            }
            File file = new File(shots, String.format("%02d-%s.png", ++shotCount, activity.getClass().getSimpleName()));
            try (FileOutputStream png = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            } catch (Exception e) {
                log("  no PNG: " + e);
            }
            log("  saved " + file);
        }
    }

    public static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void log(String line) {
        if (out != null) {
            out.println(line);
        }
    }
}
