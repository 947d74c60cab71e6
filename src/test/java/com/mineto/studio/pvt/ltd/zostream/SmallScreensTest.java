/*
 * Drives the small single-purpose screens through Robolectric and checks what each leaves behind:
 * Firestore documents, toasts, dialogs, notifications or a loaded web page. Each test builds its
 * activity or service directly, types into fields through the `type` helper and clicks buttons in
 * the order a user would. Firestore results are read back through `stored`, and `waitUntil` covers
 * the asynchronous writes. Sign-in state comes from `AppTestSupport.signUp`; the tests that expect
 * a refusal simply skip it.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    /**
     * Replaces the whole text of the `EditText` with the given id; it throws a
     * `ClassCastException` if the id names some other view type.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Runs a fresh query on every call and returns its result synchronously. The tests therefore
     * poll it inside `waitUntil` until a write shows up, rather than reading it once.
     */
    private static QuerySnapshot stored(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult();
    }

    @Test
    public void reportIsStoredAndAnEmptyFieldShowsItsError() {
        AppTestSupport.signUp("viewer@example.com");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("d", "d")).setup().get();
        type(report, R.id.report_hming, "Lal Viewer");
        type(report, R.id.report_email, "viewer@example.com");
        type(report, R.id.report_phone, "9800000000");
        type(report, R.id.report_achhan, "Playback");
        report.findViewById(R.id.report_btn).performClick();
        assertEquals("Sawizaunan zuak rawh", ((EditText) report.findViewById(R.id.report_desc)).getError());
        assertTrue(stored("report").isEmpty());

        // Once the description is filled, the same activity accepts the click. The stored document
        // carries the typed values under the field names checked below, and a dialog is left
        // showing.
        type(report, R.id.report_desc, "The sound stops after a minute.");
        report.findViewById(R.id.report_btn).performClick();
        waitUntil(() -> !stored("report").isEmpty());
        DocumentSnapshot doc = stored("report").getDocuments().get(0);
        assertEquals("Playback", doc.getString("achhan"));
        assertEquals("The sound stops after a minute.", doc.getString("sawizauna"));
        assertEquals("9800000000", doc.getString("phone"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactFormsWithNobodySignedInCloseWithTheirMessage() {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("d", "l")).setup().get();
        assertTrue(report.isFinishing());
        assertEquals("Report theih loh", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        RequestMovieActivity request = Robolectric.buildActivity(RequestMovieActivity.class).setup().get();
        assertTrue(request.isFinishing());
        assertEquals("Report theih loh", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filmRequestIsStoredWithTheProfileContact() {
        String uid = AppTestSupport.signUp("viewer@example.com");
        Map<String, Object> user = new HashMap<>();
        user.put("name", "Lal Viewer");
        user.put("mail", "viewer@example.com");
        user.put("call", "9800000000");
        FirebaseFirestore.getInstance().collection("user").document(uid).set(user);
        RequestMovieActivity request = Robolectric.buildActivity(RequestMovieActivity.class).setup().get();
        waitUntil(() -> ((TextView) request.findViewById(R.id.request_hming)).getText().length() > 0);
        type(request, R.id.request_achhan, "Hill Town 2");
        request.findViewById(R.id.request_btn).performClick();
        waitUntil(() -> !stored("request_movie").isEmpty());
        DocumentSnapshot doc = stored("request_movie").getDocuments().get(0);
        assertEquals("Hill Town 2", doc.getString("title"));
        assertEquals("Lal Viewer", doc.getString("hming"));
        assertEquals(uid, doc.getString("uid"));
    }

    @Test
    public void pushedMessageBecomesANotificationThatOpensMain() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("title", "New film");
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(data)).create().startCommand(0, 1);
        assertTrue("a data-only message shows nothing", shadowOf(manager).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "New film");
        message.putString("gcm.notification.body", "Hill Town is here.");
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtras(message)).create().startCommand(0, 1);
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals("zs", shown.getChannelId());
        assertEquals("New film", shadowOf(shown).getContentTitle().toString());
        assertEquals("Hill Town is here.", shadowOf(shown).getContentText().toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void testScreenDecryptsWhatItEncrypted() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        type(test, R.id.key_dt, "k3y");
        type(test, R.id.inputMessage, "uid1,m,sub");
        test.findViewById(R.id.btnencrypt).performClick();
        String cipher = ((EditText) test.findViewById(R.id.ciphEdt)).getText().toString();
        assertNotEquals("uid1,m,sub", cipher);
        type(test, R.id.inputMessage, "");
        test.findViewById(R.id.btndecrypt).performClick();
        assertEquals("uid1,m,sub", ((TextView) test.findViewById(R.id.tV1)).getText().toString());
    }

    @Test
    public void paymentPageLoadsAndTheThanksScreenSaysThanksOnLeaving() {
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals("https://payments.example/rzpay/169.php", shadowOf((WebView) payment.findViewById(R.id.webview)).getLastLoadedUrl());
        DikloActivity thanks = Robolectric.buildActivity(DikloActivity.class).setup().get();
        thanks.onBackPressed();
        assertTrue(thanks.isFinishing());
        assertEquals("Kan lawm e...", ShadowToast.getTextOfLatestToast());
    }
}
