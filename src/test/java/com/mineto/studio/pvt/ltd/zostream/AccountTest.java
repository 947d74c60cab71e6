/*
 * Drives the account screens under Robolectric through the Firebase Auth, Firestore and Realtime
 * Database APIs: registration, profile editing, making a login code, and redeeming one by QR scan
 * or by typing. Private helpers seed what the screens read: a sharing account with a user record,
 * a subscription and four device slots, an otp window of a chosen age, and a checksum entry that
 * matches or not. Each test then clicks through the UI and waits with AppTestSupport.waitUntil for
 * the next started activity or a showing dialog. It then checks both where the app went and the
 * documents it left behind.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.zxing.client.android.Intents;
import com.scottyab.aescrypt.AESCrypt;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Context app;
    private FirebaseFirestore db;

    @Before
    public void setUp() {
        AppTestSupport.tv();
        app = RuntimeEnvironment.getApplication();
        db = FirebaseFirestore.getInstance();
        AppTestSupport.allFilesAccess();
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private DocumentSnapshot doc(String collection, String id) {
        // getResult is read without waiting, so this works only if the task is complete when get
        // returns; otherwise Task.getResult throws IllegalStateException.
        return db.collection(collection).document(id).get().getResult();
    }

    private static String warning() {
        // Reads the most recent dialog, so it must be called after the screen showed its warning.
        // With no dialog yet, getLatestDialog returns null and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning_txt)).getText().toString();
    }

    /** The installed APK's checksum in the Realtime Database's checkSum list, or another one. */
    private void checksum(boolean matching) throws Exception {
        String apk = new File("target/resources.apk").getAbsolutePath();
        // Points the installed package's sourceDir at the test APK, so code that checksums its own
        // APK reads this file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk;
        Map<String, Object> entry = new HashMap<>();
        // A matching entry holds the real checksum of that file; the other holds a fixed value
        // that is not it.
        entry.put("k", matching ? Keimahni.calculateChecksum(apk) : "0000");
        // push adds a child under a newly generated key, so repeated calls add entries rather than
        // replace one.
        FirebaseDatabase.getInstance().getReference("checkSum").push().setValue(entry);
    }

    /** The sharing account: its user record, its 1-month subscription and its device slots. */
    private String sharer() {
        String uid = AppTestSupport.signUp("sharer@example.com");
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        // The account starts active; failedChecksumEndsOnTheBlockedScreen expects this flag to
        // turn false.
        user.put("isACActive", true);
        db.collection("user").document(uid).set(user);
        Map<String, Object> sub = new HashMap<>();
        sub.put("id", uid);
        sub.put("sub_plan", app.getString(R.string.thla_khat_sub_plan));
        db.collection("subscription").document(uid).set(sub);
        // Slot d1 is already taken and d2 to d4 hold nothing; the login tests expect the new
        // device to land in d2.
        Map<String, Object> device = new HashMap<>();
        device.put("d1", "phone-1");
        device.put("d2", "");
        device.put("d3", "");
        device.put("d4", "");
        db.collection("device").document(uid).set(device);
        return uid;
    }

    /** An otp record as QRGeneratorActivity writes it, for a window starting minutesAgo. */
    private String otp(String uid, String code, int minutesAgo) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(app.getString(R.string.date_pattern_with_sec));
        Calendar c = Calendar.getInstance();
        // Worked example: minutesAgo 0 gives a window from now to 60 seconds ahead, which is still
        // open. A value of 120 gives a window that ended 119 minutes ago.
        c.add(Calendar.MINUTE, -minutesAgo);
        String start = format.format(c.getTime());
        // The end is taken from the same Calendar after the start was formatted, so the window is
        // exactly 60 seconds long.
        c.add(Calendar.SECOND, 60);
        String end = format.format(c.getTime());
        // AESCrypt.encrypt takes the password first, so the uid is the password and the joined
        // fields are the message. The returned key is what a QR scan delivers.
        String key = AESCrypt.encrypt(uid, start + "@" + end + "@" + uid + "@" + code + "@" + app.getPackageName());
        Map<String, Object> map = new HashMap<>();
        map.put("s", start);
        map.put("e", end);
        map.put("o", code);
        map.put("k", key);
        map.put("d", uid);
        // set replaces the whole document, so each uid has one otp at a time and a later call
        // overwrites an earlier one.
        db.collection("otp").document(uid).set(map);
        return key;
    }

    @Test
    public void registrationCreatesTheAccountItsRecordsAndOpensProfileEdit() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_email, "new@example.com");
        type(register, R.id.register_thuruk, "secret123");
        type(register, R.id.register_thuruk_ziak_nawn, "secret123");
        ((CheckBox) register.findViewById(R.id.policy_reg_checkbox)).setChecked(true);
        register.findViewById(R.id.reg_btn).performClick();
        // Registration completes asynchronously, so the test waits for the next started activity
        // before reading any record.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@example.com", next.getStringExtra("m"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("new@example.com", doc("user", uid).getString("mail"));
        assertEquals(true, doc("user", uid).getBoolean("isACActive"));
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // d1 holds this device's ANDROID_ID as the new account's first device slot.
        assertEquals(androidId, doc("device", uid).getString("d1"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".zostream/device.txt").isFile());
    }

    @Test
    public void registrationWithMismatchedPasswordsIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_email, "new@example.com");
        type(register, R.id.register_thuruk, "secret123");
        type(register, R.id.register_thuruk_ziak_nawn, "secret124");
        register.findViewById(R.id.reg_btn).performClick();
        // There is no wait here, because the warning dialog must already be showing when
        // performClick returns.
        assertEquals("Thuruk a in mil lo", warning());
        // The refusal happens before any account is created, so nobody is signed in.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void profileSaveUploadsThePictureWritesTheUserAndOpensMain() throws Exception {
        String uid = AppTestSupport.signUp("new@example.com");
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("mail", "new@example.com");
        db.collection("user").document(uid).set(user);
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent().putExtra("img", "null").putExtra("m", "new@example.com")).setup().get();
        // Waits until profile_email has text, so the screen has filled its fields before the test
        // types.
        waitUntil(() -> ((TextView) edit.findViewById(R.id.profile_email)).getText().length() > 0);

        File picture = File.createTempFile("face", ".png");
        // The file is four bytes only; the last assertion checks that the saved img points to a
        // file of those same four bytes.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        edit.findViewById(R.id.profile_image).performClick();
        // Answers the image pick that the click started, returning the temporary file's URI as if
        // a picker had chosen it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        type(edit, R.id.profile_name, "Lal Viewer");
        type(edit, R.id.profile_phone, "9800000000");
        type(edit, R.id.profile_khua, "Aizawl");
        type(edit, R.id.profile_veng, "Chanmari");
        edit.findViewById(R.id.save_data_btn).performClick();
        waitUntil(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        DocumentSnapshot saved = doc("user", uid);
        assertEquals("Lal Viewer", saved.getString("name"));
        assertEquals("Aizawl", saved.getString("khua"));
        assertEquals("Chanmari", saved.getString("veng"));
        // Worked example: 4 bytes were picked, so the file behind the saved img URI must hold 4
        // bytes.
        assertEquals(4, Files.readAllBytes(new File(Uri.parse(saved.getString("img")).getPath()).toPath()).length);
    }

    @Test
    public void profileEditWithNoStoredRecordDoesNotStayBehindItsProgressDialog() {
        AppTestSupport.signUp("new@example.com");
        Robolectric.buildActivity(ProfileEditActivity.class, new Intent().putExtra("img", "null")).setup();
        waitUntil(() -> true);
        // This dereferences the latest dialog, so the test also requires that ProfileEditActivity
        // created one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileEditShowsTownAndLocalityInTheirOwnFields() {
        AppTestSupport.signUp("new@example.com");
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, new Intent()
                .putExtra("img", "file:///face.png").putExtra("khua", "Aizawl").putExtra("veng", "Chanmari")).setup().get();
        assertEquals("Aizawl", ((TextView) edit.findViewById(R.id.profile_khua)).getText().toString());
        assertEquals("Chanmari", ((TextView) edit.findViewById(R.id.profile_veng)).getText().toString());
    }

    @Test
    public void generatedCodeIsStoredAndShownAsAQr() {
        String uid = AppTestSupport.signUp("sharer@example.com");
        QRGeneratorActivity generator = Robolectric.buildActivity(QRGeneratorActivity.class,
                new Intent().putExtra("h", "Lal Viewer").putExtra("p", "file:///face.png")).setup().get();
        waitUntil(() -> ((TextView) generator.findViewById(R.id.login_code)).getText().length() > 0);
        DocumentSnapshot otp = doc("otp", uid);
        // The generated code is five characters long, and the same text is shown on screen.
        assertEquals(5, otp.getString("o").length());
        assertEquals(otp.getString("o"), ((TextView) generator.findViewById(R.id.login_code)).getText().toString());
        assertEquals(uid, otp.getString("d"));
        // The casts require the QR image to be a BitmapDrawable that holds a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) generator.findViewById(R.id.qrcode)).getDrawable()).getBitmap());
    }

    private ScanLogInActivity scan(String contents) {
        ScanLogInActivity scan = Robolectric.buildActivity(ScanLogInActivity.class).setup().get();
        // Setup itself starts the scanner, so the next started activity is CaptureAct.
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        assertEquals(CaptureAct.class.getName(), scanner.getComponent().getClassName());
        // Delivers contents under ZXing's result extra, as a finished scan would.
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
        return scan;
    }

    @Test
    public void scannedValidCodeLogsInAsTheSharedUser() throws Exception {
        // Sets the device value that the asserts below expect to find in slot d2.
        AppTestSupport.deviceFile("tv-2");
        checksum(true);
        String uid = sharer();
        // The window starts now, so the code is still valid.
        ScanLogInActivity scan = scan(otp(uid, "AB12C", 0));
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tv-2", doc("device", uid).getString("d2"));
        assertEquals(uid, app.getSharedPreferences("wel_user", Context.MODE_PRIVATE).getString("userID", null));
        // After the login, the otp document no longer exists.
        assertTrue("the code is used up", !doc("otp", uid).exists());
    }

    @Test
    public void scannedExpiredCodeIsRefused() throws Exception {
        AppTestSupport.deviceFile("tv-2");
        checksum(true);
        String uid = sharer();
        // The window closed 119 minutes ago.
        ScanLogInActivity scan = scan(otp(uid, "AB12C", 120));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
        assertEquals("", doc("device", uid).getString("d2"));
    }

    private OTPVerifyActivity typeCode(String uid, String code) {
        OTPVerifyActivity verify = Robolectric.buildActivity(OTPVerifyActivity.class,
                new Intent().putExtra("id", uid).putExtra("ms", "d2")).setup().get();
        type(verify, R.id.edit_otp, code);
        verify.findViewById(R.id.verify_otp_btn).performClick();
        return verify;
    }

    @Test
    public void typedValidCodeLogsInAndAnExpiredOneIsRefused() throws Exception {
        AppTestSupport.deviceFile("tv-2");
        checksum(true);
        String uid = sharer();
        // First seeds a code whose window closed 119 minutes ago.
        otp(uid, "AB12C", 120);
        OTPVerifyActivity expired = typeCode(uid, "AB12C");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(expired).getNextStartedActivity());

        // Overwrites the expired otp document with a fresh code, since set replaces it; a new
        // activity is built to type it.
        otp(uid, "XY34Z", 0);
        OTPVerifyActivity verify = typeCode(uid, "XY34Z");
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tv-2", doc("device", uid).getString("d2"));
    }

    @Test
    public void failedChecksumEndsOnTheBlockedScreen() throws Exception {
        AppTestSupport.deviceFile("tv-2");
        // The pushed checksum will not match the APK while the code below is valid, so only the
        // checksum decides the outcome.
        checksum(false);
        String uid = sharer();
        otp(uid, "XY34Z", 0);
        OTPVerifyActivity verify = typeCode(uid, "XY34Z");
        waitUntil(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent blocked = shadowOf(verify).getNextStartedActivity();
        assertEquals(UserBlockActivity.class.getName(), blocked.getComponent().getClassName());
        assertEquals(false, doc("user", uid).getBoolean("isACActive"));
        // Builds the blocked screen from the intent that was actually started and reads its first
        // view's text.
        ViewGroup screen = Robolectric.buildActivity(UserBlockActivity.class, blocked).setup().get().findViewById(android.R.id.content);
        assertEquals("This account is blocked.", ((TextView) screen.getChildAt(0)).getText().toString());
    }
}
