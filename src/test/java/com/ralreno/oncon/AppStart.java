package com.ralreno.oncon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part of the start command (tools/start.sh): Robolectric builds the Application from
 * the manifest, then this starts the launcher activity, or the one named by -Dstart.activity with
 * the string extras of -Dstart.extras (key=value,key=value), runs the steps of -Dstart.steps
 * (separated by ";", see step) as a user would, following each activity the screens start (the one below is paused, and resumed when it is back), and
 * writes a PNG of the window and the texts it shows under target/start/. The app's XMPP port is
 * -Dstart.xmpp.port, where start.sh runs prosody.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {AppStart.Places.class, AppStart.Microphone.class, AppStart.Recordings.class})
public class AppStart {
    private static final java.util.ArrayDeque<Activity> BELOW = new java.util.ArrayDeque<>();
    /** The controller of each started activity, to pause the one below and resume it on return. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS
            = new java.util.IdentityHashMap<>();

    @Test
    public void start() throws Exception {
        com.ralreno.oncon.api.SIXmppAccout.port = Integer.getInteger("start.xmpp.port", 5222);
        onWifi();
        // as on a device: a bound service runs, and the media player plays any address it is given
        System.setProperty("robolectric.bindRealServices", "true");
        mediaPlays();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        } else {
            intent = new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
        }
        putExtras(intent, System.getProperty("start.extras", ""));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = build(type, intent);
        activity = settle(activity, 0);

        File dir = new File("target/start");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            int shot = 0;
            for (String step : System.getProperty("start.steps", "").split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                out.println("> " + step.trim());
                activity = step(activity, step.trim());
                if (step.trim().equals("shot")) {
                    shoot(activity, new File(dir, "screen-" + (++shot) + ".png"), out);
                }
            }
            shoot(activity, new File(dir, "screen.png"), out);
        }
        System.out.println("Started " + type.getName() + ", now " + activity.getClass().getName() + ": "
                + new File(dir, "screen.png").getAbsolutePath() + " and " + new File(dir, "texts.txt").getAbsolutePath());
    }

    /** The device on Wi-Fi, as a phone on Wi-Fi is (Robolectric's device has a mobile EDGE link, which the app takes for 2G). */
    public static void onWifi() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * The device's media player plays any address it is given: an AMR-NB file for its length
     * (see Recordings), anything else for three minutes.
     */
    public static void mediaPlays() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
                (int) amrMillis(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"), 180000), 500));
    }

    /**
     * One step of -Dstart.steps: "type ID TEXT" (the view of that id name, or the first text field
     * inside it), "click ID" or "click TEXT" (a view of that id name, else one showing that text),
     * "check ID", "item ID N" (item N of that list or grid), "gallery FILE" (a picture the device's
     * gallery lists from now on), "location LAT LON [PLACE, CITY]" (the device's position, see
     * locate), "hold ID SECONDS" (a finger on the view, see hold), "file PATH" (a copy of that file
     * in the device's Download folder), "back", "open ACTIVITY" (started from the current screen, as a link would),
     * "page ID N" (page N of that pager, as a swipe turns it), "result CODE KEY=VALUE,..."
     * (handed to the screen as the result of a picker the app has no screen for), "wait SECONDS" or
     * "shot" (a picture now, screen-N.png).
     */
    private static Activity step(Activity activity, String step) throws Exception {
        String[] words = step.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("back")) {
            activity.onBackPressed();
        } else if (words[0].equals("open")) {
            String pkg = activity.getPackageName();
            activity.startActivity(new Intent().setClassName(pkg, rest.startsWith(".") ? pkg + rest : rest));
        } else if (words[0].equals("wait")) {
            return settle(activity, (long) (Double.parseDouble(rest) * 1000));
        } else if (words[0].equals("gallery")) {
            if (Gallery.FILES.isEmpty()) {
                Robolectric.setupContentProvider(Gallery.class, "media");
            }
            Gallery.FILES.add(new File(rest).getAbsolutePath());
        } else if (words[0].equals("location")) {
            locate(rest.split(" ", 3));
        } else if (words[0].equals("file")) {
            File download = new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_DOWNLOADS);
            download.mkdirs();
            java.nio.file.Files.copy(new File(rest).toPath(), new File(download, new File(rest).getName()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else if (words[0].equals("page")) {
            ((androidx.viewpager.widget.ViewPager) find(activity, rest.split(" ")[0])).setCurrentItem(Integer.parseInt(rest.split(" ")[1]));
        } else if (words[0].equals("result")) {
            Intent data = putExtras(new Intent(), rest.substring(rest.indexOf(' ') + 1));
            shadowOf(activity).callOnActivityResult(Integer.parseInt(rest.split(" ")[0]), Activity.RESULT_OK, data);
        } else if (words[0].equals("item")) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(activity, rest.split(" ")[0]);
            int position = Integer.parseInt(rest.split(" ")[1]);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        } else if (!words[0].equals("shot")) {
            String target = words[0].equals("type") ? rest.split(" ", 2)[0]
                    : words[0].equals("hold") ? rest.substring(0, rest.lastIndexOf(' ')) : rest;
            View view = find(activity, target);
            if (view == null) {
                throw new IllegalStateException("No view " + target + " on " + activity.getClass().getName());
            }
            if (words[0].equals("type")) {
                TextView field = view instanceof TextView ? (TextView) view : firstText(view);
                field.setText(rest.contains(" ") ? rest.split(" ", 2)[1] : "");
            } else if (words[0].equals("check")) {
                ((android.widget.CompoundButton) view).setChecked(true);
            } else if (words[0].equals("hold")) {
                hold(view, (long) (Double.parseDouble(rest.substring(rest.lastIndexOf(' ') + 1)) * 1000));
            } else {
                while (!view.isClickable() && view.getParent() instanceof View
                        && !(view.getParent() instanceof android.widget.AdapterView)) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    // as on a device, a tap on a row the list does not enable does nothing
                    if (!(list.getAdapter() instanceof android.widget.ListAdapter)
                            || ((android.widget.ListAdapter) list.getAdapter()).isEnabled(position)) {
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    }
                } else {
                    view.performClick();
                }
            }
        }
        return settle(activity, 300);
    }

    /** The string extras key=value,key=value. */
    private static Intent putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** On the screen, or else on the dialog it shows. */
    private static View find(Activity activity, String target) {
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (View root : new View[]{activity.getWindow().getDecorView(),
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                popup != null && popup.isShowing() ? popup.getContentView() : null}) {
            View view = root == null ? null : id == 0 ? withText(root, target) : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView firstText(View view) {
        if (view instanceof android.widget.EditText) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper (and its clock) for this long, on into each activity that the screen
     * starts, and back to the one below when it finishes.
     */
    private static Activity settle(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            holdStartedServices();
            // the app's clock goes on with the wait, so that delayed messages come due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Intent started = nextStarted(activity);
            while (activity.isFinishing() && started == null && !BELOW.isEmpty()) {
                Activity done = activity;
                activity = BELOW.pop();
                returnResult(done, activity);
                CONTROLLERS.get(activity).restart().start().resume();
                shadowOf(Looper.getMainLooper()).idle();
                started = nextStarted(activity);
            }
            while (started != null && started.getComponent() != null) {
                Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                BELOW.push(activity);
                CONTROLLERS.get(activity).pause().stop();
                activity = build(next, started);
                shadowOf(Looper.getMainLooper()).idle();
                started = nextStarted(activity);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return activity;
    }

    private static final java.util.Set<android.content.ComponentName> HELD = new java.util.HashSet<>();
    private static final android.content.ServiceConnection HOLD = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
        }
    };

    /**
     * A service that the app started and binds stays up when the app unbinds, as a started service
     * does on a device: the host holds a binding of its own (without creating what nobody binds).
     */
    private static void holdStartedServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && HELD.add(started.getComponent())) {
                app.bindService(new Intent().setComponent(started.getComponent()), HOLD, 0);
            }
        }
    }

    /**
     * The next activity that the screen started, an action resolved through the manifest's intent
     * filters; one of another package (the system's) is answered as turned down.
     */
    private static Intent nextStarted(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() == null && started.getAction() != null) {
            android.content.pm.ResolveInfo found = activity.getPackageManager().resolveActivity(started, 0);
            if (found != null) {
                started.setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        if (started != null && started.getComponent() != null
                && !started.getComponent().getPackageName().equals(activity.getPackageName())) {
            // a screen of the system's own (the screen-capture consent): the user turns it down
            System.out.println("Turned down: " + started);
            try {
                shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
            } catch (RuntimeException notForResult) {
                // started with startActivity: nothing to hand back
            }
            return nextStarted(activity);
        }
        return started;
    }

    /**
     * The device's position: its GPS and network providers are on and report it (as their last
     * known location, and to the listeners waiting for an update); with a PLACE, CITY its geocoder
     * names it so (see Places).
     */
    private static void locate(String[] words) {
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            android.location.Location location = new android.location.Location(provider);
            location.setLatitude(Double.parseDouble(words[0]));
            location.setLongitude(Double.parseDouble(words[1]));
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, location);
            shadowOf(manager).simulateLocation(location);
        }
        if (words.length > 2) {
            int comma = words[2].lastIndexOf(", ");
            Places.PLACE = new android.location.Address(java.util.Locale.getDefault());
            Places.PLACE.setAddressLine(0, words[2]);
            Places.PLACE.setFeatureName(comma < 0 ? words[2] : words[2].substring(0, comma));
            Places.PLACE.setLocality(comma < 0 ? null : words[2].substring(comma + 2));
        }
    }

    /**
     * A finger pressed on the view's centre (the event goes in at the top of its window, as a
     * touch does) and lifted after this long on the app's clock, its main looper running meanwhile
     * and on to the screen's answer. The clock keeps pace with real time, as the app's own
     * threads (the recorder's level poll) run in it.
     */
    public static void hold(View view, long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the screen laid out as it now stands
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        while (android.os.SystemClock.uptimeMillis() < down + millis) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's microphone, in a quiet room: when a recording in AMR-NB (the app's voice
     * format) stops, its output file holds that format's header and a no-data frame for each
     * 20 ms recorded.
     */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Microphone extends org.robolectric.shadows.ShadowMediaRecorder {
        private long started;

        @Override
        @org.robolectric.annotation.Implementation
        protected void start() {
            super.start();
            started = android.os.SystemClock.elapsedRealtime();
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            super.stop();
            if (getOutputFormat() == android.media.MediaRecorder.OutputFormat.AMR_NB && getOutputPath() != null) {
                byte[] amr = new byte[AMR.length + (int) ((android.os.SystemClock.elapsedRealtime() - started) / 20)];
                java.util.Arrays.fill(amr, (byte) 0x7C);
                System.arraycopy(AMR, 0, amr, 0, AMR.length);
                try {
                    java.nio.file.Files.write(new File(getOutputPath()).toPath(), amr);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static final byte[] AMR = "#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    /** Bytes after the header byte of an AMR-NB frame, by its frame type. */
    private static final int[] AMR_FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** The device's media metadata: an AMR-NB file's length is counted from its frames (20 ms each). */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class Recordings extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        private String path;

        @Override
        @org.robolectric.annotation.Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            this.path = path;
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected String extractMetadata(int key) {
            long millis = key == android.media.MediaMetadataRetriever.METADATA_KEY_DURATION ? amrMillis(path, -1) : -1;
            return millis < 0 ? super.extractMetadata(key) : String.valueOf(millis);
        }
    }

    /** The length of the AMR-NB file at this path, counted from its frames (20 ms each), or otherwise when it is none. */
    static long amrMillis(String path, long otherwise) {
        byte[] bytes = new byte[0];
        try {
            bytes = path == null ? bytes : java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (java.io.IOException | RuntimeException noFile) {
            // an address, or no file of this device's
        }
        if (bytes.length < AMR.length || !java.util.Arrays.equals(AMR, java.util.Arrays.copyOf(bytes, AMR.length))) {
            return otherwise;
        }
        int frames = 0;
        for (int i = AMR.length; i < bytes.length; i += 1 + AMR_FRAME[(bytes[i] >> 3) & 15]) {
            frames++;
        }
        return frames * 20L;
    }

    /** The device's geocoder: the place of the "location" step, wherever the app asks. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class Places {
        static android.location.Address PLACE;

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            return PLACE == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(PLACE);
        }
    }

    /** The device's gallery (MediaStore): the pictures named by "gallery" steps, newest first; no videos. */
    public static class Gallery extends android.content.ContentProvider {
        static final java.util.List<String> FILES = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.MediaColumns.DATA});
            for (int i = FILES.size() - 1; i >= 0 && uri.getPath().contains("images"); i--) {
                cursor.addRow(new Object[]{FILES.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Activity build(Class<? extends Activity> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> controller
                = Robolectric.buildActivity(type, intent).setup().visible();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Hands the result of a finished screen to the one below, when that one started it for a result. */
    private static void returnResult(Activity done, Activity below) {
        try {
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started with startActivity: nothing to hand back
        }
    }

    private static void shoot(Activity activity, File png, PrintWriter out) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.println("[" + png.getName() + "] " + activity.getClass().getName());
        writeTexts(root, out);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("(dialog)");
            writeTexts(dialog.getWindow().getDecorView(), out);
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.println("(popup)");
            writeTexts(popup.getContentView(), out);
        }
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.println("(last toast) " + toast);
        }
    }

    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                writeTexts(group.getChildAt(i), out);
            }
        }
    }
}
