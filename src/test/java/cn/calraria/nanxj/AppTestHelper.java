/*
 * Drives the app in Robolectric tests against BackendServer. The server is started once and kept
 * in a static field for every test in the JVM, so any change a test makes to it (extra contexts,
 * fields) must be undone in finally. Activities are built with Robolectric controllers and
 * remembered so they can be resumed later. Time passes only while idleUntil runs the main looper,
 * with short sleeps for network threads.
 */
package cn.calraria.nanxj;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a person does against the backend stand-in: permissions granted, location on,
 * the main looper run until the app settles, and each started activity brought up.
 */
public class AppTestHelper {
    /**
     * Shared by all tests; null until server() first runs.
     */
    public static BackendServer server;

    public static BackendServer server() throws IOException {
        if (server == null) {
            // The seed file fixes the starting data that every run sees.
            server = new BackendServer("stubs/server/seed.json").start();
        }
        return server;
    }

    /**
     * Until the test removes the path, the stand-in answers its `method` requests with the status and
     * the JSON (no body when null), and its other requests with a success that carries no data.
     */
    public static void answer(String path, String method, int status, String json) throws IOException {
        // HttpServer refuses a second context on the same path, so the test must remove this one
        // in finally before it answers that path again.
        server().server.createContext(path, exchange -> {
            boolean hit = exchange.getRequestMethod().equals(method);
            // For answer("/users/cancel", "POST", 200, json), a POST gets json with 200, and a GET
            // gets "{}" with 200.
            byte[] body = (hit ? (json == null ? "" : json) : "{}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(hit ? status : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The four permissions a person grants, and location on with a GPS fix. */
    public static void grantAndLocate() {
        // The location grants and the enabled GPS provider make GPSUtils.isOpen return true.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper; callbacks that OkHttp threads post land
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that holds on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle");
            }
            try {
                // The pause lets background network threads finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for answers that change nothing to wait on. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition is only the clock, so this always idles about half a second and never
        // throws.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** A tap, then the main looper runs: ButterKnife takes the next tap only after that. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events or focus changes.
     */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /**
     * Kept so resume can find an activity's controller; entries are never removed.
     */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start and resume and makes the activity visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The activity comes to the front again, as after the screen it opened closes. */
    public static void resume(Activity activity) {
        // Only activities made by start or next have a controller; any other activity gives a
        // NullPointerException.
        controllers.get(activity).pause().resume();
    }

    /** Waits for the activity that `from` starts next and brings it up. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // get, unlike peek, removes the intent, so a later call waits for a newer one; the intent
        // must name its component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Dialog dialog() {
        // Not reset between steps, so it can return a dialog that is already closed.
        return ShadowDialog.getLatestDialog();
    }

    public static String dialogContent() {
        // Assumes the latest dialog is a MaterialDialog with content text.
        return ((com.afollestad.materialdialogs.MaterialDialog) dialog()).getContentView().getText().toString();
    }

    /** Every visible text under the view, one string. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Each text ends with a space: a layout holding "A" and "B" yields "A B ".
                out.append(((TextView) view).getText()).append(' ');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Signs in on the login screen; returns the index it opens. */
    public static Activity login(String phone, String password) {
        Activity login = start(cn.calraria.nanxj.component.login.LoginActivity.class);
        type(login, R.id.phoneNumber, phone);
        type(login, R.id.password, password);
        click(login, R.id.buttonLogin);
        // next waits for the index that a successful login starts; a refused login times out after
        // ten seconds.
        return next(login);
    }

    /** A new member signed in, at the index. */
    public static Activity memberAtIndex(String phone) throws IOException {
        // Every member made here has password pw and company 1.
        bindMember(phone, "pw", "1");
        grantAndLocate();
        cn.calraria.nanxj.model.api.NanxjAPIHolder.createApi(app());
        return login(phone, "pw");
    }

    /** A member bound at the stand-in as the register screen binds one; returns the access token. */
    public static String bindMember(String phone, String password, String companyId) throws IOException {
        server();
        // Asks for a code; the server keeps it in smsCodes under the phone, for the next line to
        // read.
        post("smss?p=" + phone + "&utoken=t", "");
        // Sending the code back returns the SMS token that the bind needs.
        String smsToken = post("smss?p=" + phone + "&v=" + server.smsCodes.get(phone), "").getAsJsonObject("data").get("token").getAsString();
        JsonObject card = new JsonObject();
        card.addProperty("cardId", "r" + phone);
        // Phone 13900000601 gives 3201021990 + 00000601 = 320102199000000601, 18 digits for an
        // 11-digit phone.
        card.addProperty("identifyCode", "3201021990" + phone.substring(3));
        // The name ends in the phone's last four digits; a phone shorter than eight characters
        // fails here.
        card.addProperty("chineseName", "测试" + phone.substring(7));
        JsonObject bind = new JsonObject();
        bind.addProperty("phoneNumber", phone);
        bind.addProperty("token", smsToken);
        bind.addProperty("password", password);
        bind.addProperty("companyId", companyId);
        bind.add("idCard", card);
        // The bind's data.token is the access token returned.
        return post("users/bind", bind.toString()).getAsJsonObject("data").get("token").getAsString();
    }

    private static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + BackendServer.PORT + "/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Blocks the test thread; a body that is not a JSON object throws.
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
