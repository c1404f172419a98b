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
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import java.io.PrintStream;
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
     * with "." for com.quaronix.taxi.quocte). Then the phone runs for a second.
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

    /** A finger put down and lifted at (x, y) px of the top screen. */
    public void touch(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            top().getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private View withText(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = popup != null && popup.isShowing() ? withText(popup.getContentView(), text) : null;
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
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            log("  dialog shows: " + dialogTexts);
        }
        if (shots != null && root.getWidth() > 0) {
            shots.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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
