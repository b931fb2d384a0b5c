package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.LocalBackend;

/**
 * The app on a phone, under Robolectric: started from the manifest's launcher activity, with the
 * activities it starts kept on a stack of ActivityControllers (finished ones popped, results handed
 * back), and a finger and eyes on the top windows: tap, type, back, what is shown, a picture.
 */
public class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private int toasts;

    /** Starts the backend stand-in and the app's launcher activity, as a tap on its icon does. */
    public static Phone start() throws Exception {
        Phone phone = new Phone();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (phone.log) {
                    phone.log.write(b);
                }
                out.write(b);
            }
        }, true));
        LocalBackend.get();
        Application app = RuntimeEnvironment.getApplication();
        phone.serveBindings(app);
        Robolectric.setupContentProvider(Gallery.class, "media");
        // the doctor allows what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        phone.launch(main, -1);
        phone.follow();
        return phone;
    }

    /**
     * The system makes a bound service when an activity binds it; Robolectric hands the binder of
     * a service known ahead, so each of the manifest's services that gives one is made here.
     */
    private void serveBindings(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(info.packageName, info.name);
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name, true, app.getClassLoader());
            ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
            IBinder binder = service.get().onBind(intent);
            if (binder != null) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
                services.put(info.name, service);
            } else {
                service.destroy();
            }
        }
    }

    /** What was printed since the start (the stand-in's log among it). */
    public String log() {
        synchronized (log) {
            return new String(log.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * A new doctor registers from the guide pages with the SMS code the stand-in logs and fills in
     * the profile the app then asks for (a student of Chinese medicine named Doctor Li).
     */
    public void signUp(String number) throws Exception {
        swipe("left");
        swipe("left");
        tap("layout_start_now_click");
        tap("zyj_regist_button");
        type("regist_phone_value", number);
        tap("regist_phone_checkcode_get");
        waitIdle();
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("SMS code for " + number + " \\(\\w+\\): (\\d+)").matcher(log());
        if (!code.find()) {
            throw new AssertionError("no SMS code for " + number);
        }
        type("regist_phone_checkcode_value", code.group(1));
        type("regist_phone_password_value", "abc12345");
        tap("phone_regist_button");
        waitIdle();
        tap("tv_upload");
        tap("从本地相册");
        waitIdle();
        tap("right_top_textbutton");
        waitIdle();
        type("et_nickname", "Doctor Li");
        tap("tv_select_identity");
        tap("中医学生");
        tap("bt_enter_into_zyj");
        waitIdle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Sends an intent to an activity of the app, as another app would. Each extra is key=value, its
     * type guessed from the value (a number to 9 digits an int, true/false a boolean, else a
     * String), or given as key:s=, key:i=, key:l=, key:b= (String, int, long, boolean).
     */
    public void open(String className, String... extras) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String kv : extras) {
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            String type = k.matches(".*:[silb]") ? k.substring(k.length() - 1) : v.matches("-?\\d{1,9}") ? "i"
                    : v.equals("true") || v.equals("false") ? "b" : "s";
            k = k.replaceFirst(":[silb]$", "");
            switch (type) {
                case "i": intent.putExtra(k, Integer.parseInt(v)); break;
                case "l": intent.putExtra(k, Long.parseLong(v)); break;
                case "b": intent.putExtra(k, Boolean.parseBoolean(v)); break;
                default: intent.putExtra(k, v);
            }
        }
        RuntimeEnvironment.getApplication().startActivity(intent);
        follow();
    }

    /** Taps the shown view with this id name or text (or the nearest clickable one around it). */
    public void tap(String what) {
        View v = find(what);
        scrollTo(v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isClickable() && p.isEnabled()) {
                p.performClick();
                break;
            }
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        follow();
    }

    /** A view laid out below or above the fold: its scrolling parents bring it into sight, as a finger would. */
    private void scrollTo(View v) {
        if (!inSight(v)) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    public void type(String id, String text) {
        EditText edit = (EditText) find(id);
        scrollTo(edit);
        edit.requestFocus();
        edit.setText(text);
        follow();
    }

    /** A finger drawn across the screen: left/right turns the top pager's page, up/down scrolls. */
    /** Swipes the shown list up, a screen at a time (ten at most), until the screen holds the text; tells whether it does. */
    public boolean scrollTo(String text) {
        for (int i = 0; i < 25 && !screen().contains(text); i++) {
            swipe("up");
        }
        return screen().contains(text);
    }

    public void swipe(String way) {
        int dir = way.equals("left") || way.equals("up") ? 1 : -1;
        View v = scrollable(roots().get(roots().size() - 1), way.equals("left") || way.equals("right"), dir);
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + dir, false);
        } else if (v instanceof AbsListView) {
            // a finger puts the window in touch mode, where a list keeps no selected row to lay out again
            ((AbsListView) v).onTouchModeChanged(true);
            ((AbsListView) v).scrollListBy(dir * v.getHeight() * 3 / 5);
        } else if (v != null) {
            v.scrollBy(0, dir * v.getHeight() * 3 / 5);
        } else if (way.equals("down") && (v = list(roots().get(roots().size() - 1))) != null
                || way.equals("up") && (v = roots().get(roots().size() - 1)) != null) {
            // a finger drawn along: down a list at its top pulls it, up the window moves what scrolls
            // only by touch (a page's head over its list), starting above a bar at the window's foot; a
            // pull runs past a short list's foot, as a finger goes on down the screen
            long t = SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, h = v.getHeight(), from = dir > 0 ? 0.85f : 0.1f, step = dir > 0 ? 0.2f : 0.4f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * from, 0));
            for (int i = 1; i <= 4; i++) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, h * (from - dir * step * i), 0));
            }
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, h * (from - dir * step * 4), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        follow();
    }

    private static View list(View v) {
        if (!shown(v) || v instanceof AbsListView) {
            return shown(v) ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View scrollable(View v, boolean pager, int dir) {
        if (!shown(v)) {
            return null;
        }
        if (pager ? v instanceof ViewPager && v.canScrollHorizontally(dir) : v.canScrollVertically(dir) && !(v instanceof TextView)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) v).getChildAt(i), pager, dir);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The back key, to the top window, once the screen has settled as a person sees it first: a
     * loading dialog still up would take the key in place of the page.
     */
    public void back() {
        try {
            waitIdle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        View root = roots().get(roots().size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        follow();
    }

    /**
     * Lets the main looper run, with the app's clock going up to 3 s on, until nothing is due and
     * no answer came for half a second and 25 looks (at most 20 s). A look follows 10 ms given to
     * the other threads: a pause of the whole process (a collection of its heap) or of this thread
     * takes half a second but one look, so a task handed from one pool to the next just before it
     * is taken up before the wait ends. An activity started or finished by a worker thread (a
     * network callback) posts nothing to the main looper, so each look follows it as well.
     */
    public void waitIdle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long horizon = SystemClock.uptimeMillis() + 3000;
        long end = System.currentTimeMillis() + 20000;
        long quiet = System.currentTimeMillis();
        int looks = 0;
        while (System.currentTimeMillis() < end && (System.currentTimeMillis() - quiet < 500 || looks < 25)) {
            Duration next = looper.getNextScheduledTaskTime();
            if (!looper.isIdle()) {
                looper.idle();
            } else if (next.toMillis() > 0 && next.toMillis() <= horizon) {
                looper.idleFor(Duration.ofMillis(Math.max(0, next.toMillis() - SystemClock.uptimeMillis())));
            } else {
                Thread.sleep(10);
                looks++;
                if (follow() | working()) {
                    quiet = System.currentTimeMillis();
                    looks = 0;
                }
                continue;
            }
            follow();
            quiet = System.currentTimeMillis();
            looks = 0;
        }
        frames();
    }

    /**
     * Whether a worker thread (of an executor's pool: the app's requests, its worker tasks, the
     * stand-in's answer) is running a task, whose result the main thread will get, or is woken
     * in its pool's queue to take the task handed on to it (a request goes from pool to pool): on
     * a busy machine an answer can take longer than the quiet that waitIdle waits for.
     */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean worker = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getMethodName().equals("getTask")) {
                    worker = thread.getKey().getState() == Thread.State.RUNNABLE;
                    break;
                }
                worker |= frame.getMethodName().equals("runWorker");
            }
            if (worker && thread.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    /** Frames of the display for 0.6 s: scrolls in flight (a pager turning its page) go on as drawing runs them. */
    private void frames() {
        for (int f = 0; f < 40; f++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View root : roots()) {
                computeScrolls(root);
            }
        }
        follow();
    }

    private static void computeScrolls(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScrolls(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Starts what the app asked for, pops what finished, and resumes the top; tells whether any was. */
    public boolean follow() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        boolean any = false;
        for (boolean changed = true; changed; any |= changed) {
            changed = false;
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                startService(i);
                changed = true;
            }
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
            List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
            for (Activity a : activities()) {
                for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                    forResult.add(r);
                }
            }
            for (Intent i : started) {
                int code = -1;
                for (ShadowActivity.IntentForResult r : forResult) {
                    code = r.intent == i ? r.requestCode : code;
                }
                launch(i, code);
                changed = true;
            }
            for (int n = stack.size() - 1; n >= 0; n--) {
                if (stack.get(n).get().isFinishing()) {
                    pop(n);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return any;
    }

    /** A service the app started runs as the system runs it: made once, then each start handed to it. */
    private void startService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return;
        }
        ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
        if (service == null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name, true, app.getClassLoader());
                service = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(info.serviceInfo.name, service);
        }
        service.get().onStartCommand(intent, 0, ++serviceStarts);
    }

    private List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    private void launch(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            otherApp(intent, requestCode);
            return;
        }
        String name = info.activityInfo.name;
        boolean single = info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Activity a : activities()) {
                a.finish();
            }
        }
        for (int n = stack.size() - 1; single && n >= 0; n--) {
            if (stack.get(n).get().getClass().getName().equals(name) && !stack.get(n).get().isFinishing()) {
                while (stack.size() > n + 1) {
                    stack.get(stack.size() - 1).get().finish();
                    pop(stack.size() - 1);
                }
                stack.get(n).newIntent(intent).resume();
                return;
            }
        }
        Activity below = top();
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).pause();
        }
        try {
            intent.setClassName(info.activityInfo.packageName, name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name, true, app.getClassLoader());
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /**
     * An intent no activity of the app takes goes to the phone's own apps: its gallery hands back
     * a picture; any other is not on this phone and answers cancelled.
     */
    private void otherApp(Intent intent, int requestCode) {
        System.out.println("[phone] to another app: " + intent);
        if (requestCode < 0 || top() == null) {
            return;
        }
        Intent data = null;
        if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            data = new Intent().setData(Uri.fromFile(photo()));
        }
        shadowOf(top()).callOnActivityResult(requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /** The picture the phone's gallery holds. */
    private static File photo() {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        try {
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x4a90d9));
            g.fillOval(20, 20, 200, 200);
            photo.getParentFile().mkdirs();
            ImageIO.write(image, "png", photo);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return photo;
    }

    /** The phone's gallery as MediaStore gives it to apps that list pictures themselves: one picture. */
    public static class Gallery extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{photo().getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void pop(int n) {
        ActivityController<? extends Activity> c = stack.remove(n);
        int requestCode = requestCodes.remove(n);
        boolean wasTop = n == stack.size();
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> under = stack.get(stack.size() - 1);
            c.pause();
            if (requestCode >= 0) {
                ShadowActivity child = shadowOf(c.get());
                shadowOf(under.get()).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
            }
            under.restart().resume();
        }
        c.pause().stop().destroy();
        // as the system does when an activity ends, the windows it left shown (a dialog not dismissed) go with it
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            android.content.Context owner = wm.getRootView(name).getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (owner == c.get()) {
                wm.removeView(wm.getRootView(name), true);
            }
        }
    }

    /**
     * Calls METHOD of the script interface that the app added to the web view on screen, as the
     * page's script does when a person taps the page; int, long and boolean parameters take numbers
     * and words, the rest the text.
     */
    public void page(String method, String... args) throws Exception {
        List<View> roots = roots();
        for (int n = roots.size() - 1; n >= 0; n--) {
            android.webkit.WebView web = webView(roots.get(n));
            Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("imagelistner");
            if (bridge == null) {
                continue;
            }
            for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length
                        && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    Class<?>[] types = m.getParameterTypes();
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = types[i] == int.class ? Integer.valueOf(args[i]) : types[i] == long.class ? Long.valueOf(args[i])
                                : types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                    }
                    m.setAccessible(true);
                    m.invoke(bridge, values);
                    follow();
                    waitIdle();
                    return;
                }
            }
            throw new IllegalArgumentException("the page's script has no " + method + " of " + args.length + " arguments");
        }
        throw new IllegalArgumentException("no web view shown has a script interface");
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView && shown(v)) {
            return (android.webkit.WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && shown(v) && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown windows, the top one last: the top activity's and the dialogs and popups over it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<View> early = new ArrayList<>();
        View decor = top() == null ? null : top().getWindow().getDecorView();
        // an earlier screen of the same activity class has windows named alike
        List<View> decors = new ArrayList<>();
        for (Activity a : activities()) {
            decors.add(a.getWindow().getDecorView());
        }
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (String name : names) {
            View root = wm.getRootView(name);
            if (root == decor) {
                // a dialog the activity showed as it was made came before its window, yet shows over it
                for (int i = 0; !names[i].equals(name); i++) {
                    if (names[i].startsWith(name.substring(0, name.lastIndexOf('/') + 1)) && wm.getRootView(names[i]).isShown()
                            && !decors.contains(wm.getRootView(names[i]))) {
                        early.add(wm.getRootView(names[i]));
                    }
                }
                roots.clear();
            }
            if (root.isShown()) {
                roots.add(root);
            }
            if (root == decor) {
                roots.addAll(early);
            }
        }
        return roots;
    }

    /**
     * The shown view with this id name, handle or text (whole, else a part of it), in the top window
     * that has one; else one that a scrolling parent holds out of sight.
     */
    public View find(String what) {
        List<View> roots = roots();
        for (int pass = 0; pass < 4; pass++) {
            for (int n = roots.size() - 1; n >= 0; n--) {
                View v = find(roots.get(n), what, pass % 2 == 0, pass >= 2, null);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("nothing shown is called " + what);
    }

    /** Whether the first view's top stands within the second's height on the screen: the two read on one line. */
    public static boolean onOneLine(View v, View line) {
        int[] a = new int[2], b = new int[2];
        v.getLocationOnScreen(a);
        line.getLocationOnScreen(b);
        return a[1] >= b[1] && a[1] < b[1] + line.getHeight();
    }

    /** Whether a view of this id name, handle or text is shown, in sight or below the fold, as find finds it. */
    public boolean shows(String what) {
        try {
            find(what);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Deep, out of sight is looked into too, below a scroller (a shown parent that scrolls vertically). */
    private View find(View v, String what, boolean exact, boolean deep, View scroller) {
        if (v.getVisibility() != View.VISIBLE || !inSight(v) && (scroller == null || !across(v, scroller))) {
            return null;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (exact ? what.equals(idName(v)) || what.equals(text) || what.equals(handle(v)) : !what.isEmpty() && text.contains(what)) {
            return v;
        }
        if (deep && inSight(v) && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
            scroller = v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what, exact, deep, v instanceof ViewPager ? null : scroller);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a view lies above or below its scroller, not on another page beside it. */
    private static boolean across(View v, View scroller) {
        int[] at = new int[2], s = new int[2];
        v.getLocationOnScreen(at);
        scroller.getLocationOnScreen(s);
        return at[0] < s[0] + scroller.getWidth() && at[0] + v.getWidth() > s[0];
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE && inSight(v);
    }

    private static boolean inSight(View v) {
        return v.getWidth() == 0 || v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * A name for a view with neither id name nor text that a finger may want (clickable, an edit
     * field or a picture): "@" and the drawable it shows, else its content description, else the id
     * name of its nearest named parent with the child indexes down to it ("layout_title/2/0").
     */
    private static String handle(View v) {
        if (!idName(v).isEmpty() || v instanceof TextView && ((TextView) v).getText().length() > 0
                || !(v.isClickable() || v instanceof EditText || v instanceof android.widget.ImageView)) {
            return "";
        }
        Drawable d = v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                ? ((android.widget.ImageView) v).getDrawable() : v.getBackground();
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        if (res != 0) {
            try {
                return "@" + v.getResources().getResourceEntryName(res);
            } catch (RuntimeException e) {
                // not one of the app's resources: named by place below
            }
        }
        if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            return v.getContentDescription().toString();
        }
        String path = "";
        View child = v;
        for (ViewParent p = v.getParent(); p instanceof ViewGroup; child = (View) p, p = p.getParent()) {
            path = "/" + ((ViewGroup) p).indexOfChild(child) + path;
            if (!idName((View) p).isEmpty()) {
                return idName((View) p) + path;
            }
        }
        return "";
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The top activity, a new toast, and each shown view's id name, class and text. */
    public String screen() {
        StringBuilder s = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getName()) + "\n");
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            s.append("   toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (View root : roots()) {
            describe(root, s);
        }
        return s.toString();
    }

    private void describe(View v, StringBuilder s) {
        if (!shown(v)) {
            return;
        }
        String id = idName(v).isEmpty() ? handle(v) : idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
        if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) {
            text = "[" + ((EditText) v).getHint() + "]";
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            s.append("   ").append(id.isEmpty() ? "-" : id).append("  ").append(v.getClass().getSimpleName());
            s.append(text.isEmpty() ? "" : "  \"" + text + "\"").append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            describe(((ViewGroup) v).getChildAt(i), s);
        }
    }

    /** A picture of the shown windows: each view's background colour, outline and text. */
    public void shot(File file) throws Exception {
        List<View> roots = roots();
        View first = roots.get(0);
        BufferedImage image = new BufferedImage(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        Font font = font();
        for (View root : roots) {
            paint(root, g, font);
        }
        ImageIO.write(image, "png", file);
    }

    private void paint(View v, Graphics2D g, Font font) {
        if (!shown(v)) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        Integer color = color(v.getBackground());
        if (color != null) {
            g.setColor(new Color(color, true));
            g.fillRect(at[0], at[1], v.getWidth(), v.getHeight());
        }
        if (v instanceof android.widget.ImageView || v.isClickable()) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(at[0], at[1], v.getWidth() - 1, v.getHeight() - 1);
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            g.setColor(new Color(t.getCurrentTextColor(), true));
            g.setFont(font.deriveFont(Math.max(8f, t.getTextSize())));
            g.drawString(t.getText().toString(), at[0] + t.getPaddingLeft(), at[1] + (v.getHeight() + (int) t.getTextSize()) / 2 - 2);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            paint(((ViewGroup) v).getChildAt(i), g, font);
        }
    }

    /** Robolectric's own font with Chinese glyphs, where it is on the class path. */
    private static Font font() {
        try (java.io.InputStream in = Phone.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
            return in == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 12) : Font.createFont(Font.TRUETYPE_FONT, in);
        } catch (Exception e) {
            return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        }
    }

    private static Integer color(Drawable d) {
        d = d == null ? null : d.getCurrent();
        if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        }
        if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            return ((GradientDrawable) d).getColor().getDefaultColor();
        }
        return null;
    }

    // A restart of the app's process (PhoneRunner runs the test again as its next start)

    private static final PrintStream PLAIN_OUT = System.out;

    /** Starts of the app before this one in this test; PhoneRunner sets it after a restart(). */
    static int earlierStarts;

    /** Whether this start is the app's next start after restart() in the same test. */
    public boolean restarted() {
        return earlierStarts > 0;
    }

    /**
     * The doctor leaves the app (home key) and its process ends. PhoneRunner then runs the test
     * method again from its beginning as the next start from the app's icon: a new process, with
     * the phone's storage and the backend's data kept, where restarted() is true.
     */
    public void restart() throws Exception {
        stack.get(stack.size() - 1).pause().stop();
        android.app.QueuedWork.waitToFinish();
        System.setOut(PLAIN_OUT);
        throw new PhoneRunner.Restart();
    }
}
