package com.mineto.studio.pvt.ltd.zostream;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scottyab.aescrypt.AESCrypt;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Helpers for the tests: waiting for the loopback server's answers, and reading leanback rows. */
final class AppTestSupport {
    private AppTestSupport() { }

    static final String SAMPLE_CATALOGUE = "stubs/apiserver/catalogue.json";

    static JsonObject sampleCatalogue() throws IOException {
        return JsonParser.parseString(Files.readString(Path.of(SAMPLE_CATALOGUE))).getAsJsonObject();
    }

    /** Makes an account in the sign-in stand-in, signed in, and gives its uid. */
    static String signUp(String email) {
        return FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123").getResult().getUser().getUid();
    }

    /**
     * Runs the main looper, and the device's clock along with real time, until the condition holds
     * (HTTP answers arrive on other threads).
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * A TV (as HomeFragment checks) with its Android id (as LoginActivity reads), and the app
     * installed signed (the screens hash its signature), its providers created at start as Android
     * creates them.
     */
    static void tv() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c4f1")};
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2b7c9e1a3d4b60");
    }

    /** The user has given the app all-files access, as the phone screens ask. */
    static void allFilesAccess() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** This device's file, as RegisterActivity writes it: "<device id>@<package>", encrypted. */
    static void deviceFile(String deviceId) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File folder = new File(Environment.getExternalStorageDirectory(), ".zostream");
        folder.mkdirs();
        Files.writeString(new File(folder, "device.txt").toPath(), AESCrypt.encrypt(pkg, deviceId + "@" + pkg));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A phone with its device file and all-files access, signed in to an account whose first device
     * slot it holds, with the plan amounts in the Realtime Database; gives the account's uid.
     */
    static String phoneAccount() throws Exception {
        tv();
        allFilesAccess();
        deviceFile("phone-1");
        String uid = signUp("viewer@example.com");
        FirebaseFirestore.getInstance().collection("device").document(uid).set(map("d1", "phone-1", "d2", "", "d3", "", "d4", ""));
        FirebaseDatabase.getInstance().getReference("sub_plan").setValue(map("kar", 49, "thla", 149, "kum", 999));
        return uid;
    }

    /** The header of each row that a ListFragment shows. */
    static List<String> rowTitles(ListFragment list) {
        List<String> titles = new ArrayList<>();
        ObjectAdapter rows = list.getAdapter();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            titles.add(((ListRow) rows.get(i)).getHeaderItem().getName());
        }
        return titles;
    }

    static int rowSize(ListFragment list, int row) {
        return ((ListRow) list.getAdapter().get(row)).getAdapter().size();
    }
}
