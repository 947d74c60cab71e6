/*
 * Covers the subscription flow on a phone account: the plans tab, a purchase that ends unpaid, a
 * paid result with the history screen's total, the invoice PDF, and the pay-per-view grid. setUp
 * builds the phone account through AppTestSupport, which puts the plan amounts 49, 149 and 999 in
 * the Realtime Database and gives the phone the first device slot. It then adds the user's profile
 * and a payment key document in Firestore. subscription writes the user's subscription record, and
 * tab and buyYear drive SubscriptionFragment as a user would before the payment screen is built
 * from the intent it starts.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.map;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mineto.studio.pvt.ltd.zostream.fragment.SubscriptionFragment;
import com.scottyab.aescrypt.AESCrypt;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private String uid;
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        uid = AppTestSupport.phoneAccount();
        db = FirebaseFirestore.getInstance();
        db.collection("user").document(uid).set(map("uid", uid, "name", "Lal Viewer", "mail", "viewer@example.com", "call", "9800000000"));
        db.collection("razor_key").document("OQeV1gmUgqN0HMfqVNJm").set(map("k", "rzp_test_key"));
    }


    private DocumentSnapshot doc(String collection, String id) {
        // Reads one Firestore document through the get task's result, to check what the screens
        // wrote.
        return db.collection(collection).document(id).get().getResult();
    }

    private void subscription(String end) {
        // Dates use the "MMM d, yyyy" form; the end date decides whether the tab shows Expired or
        // Active.
        db.collection("subscription").document(uid).set(map("id", uid, "sub", true, "sub_plan", "1 month",
                "sub_strt", "Jan 1, 2020", "sub_exp", end));
    }

    /** The tab in a plain activity: nothing in the app hosts it. */
    private static FragmentActivity tab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its views before returning, so findViewById
        // works on the host at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscriptionFragment()).commitNow();
        return host;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsThePlansAndStatusAndExpiryFlipsSub() {
        subscription("Feb 1, 2020");
        FragmentActivity host = tab();
        // A past end date makes the tab show Expired.
        waitUntil(() -> text(host, R.id.status).equals("Expired"));
        // Amounts come from sub_plan in the Realtime Database: 49 is shown as ₹49.00 and 999 as
        // ₹999.00.
        assertEquals("₹49.00", text(host, R.id.kar_sub_am));
        assertEquals("₹999.00", text(host, R.id.kum_sub_am));
        assertEquals("1 month", text(host, R.id.textView6));
        // The tab also writes sub = false back to the expired record; that write lands later,
        // hence the wait.
        waitUntil(() -> Boolean.FALSE.equals(doc("subscription", uid).getBoolean("sub")));
    }

    /** Taps the 1-year plan as a user would: the first time the tutorial opens, the next time payment. */
    private Intent buyYear(FragmentActivity host) {
        // The purchase button is tapped only once the far-off end date shows as Active.
        waitUntil(() -> text(host, R.id.status).equals("Active"));
        host.findViewById(R.id.kum_sub_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dia_btn).performClick();
        // The first tap and confirm open the tutorial as an ACTION_VIEW intent; taking it off the
        // queue leaves only the payment intent for the later check.
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        host.findViewById(R.id.kum_sub_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dia_btn).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void purchaseAttemptEndsUnpaid() throws Exception {
        subscription("Jan 1, 2099");
        Intent pay = buyYear(tab());
        assertEquals(SubscriptionPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // kk carries the yearly amount encrypted with the uid as password; 999 is the kum amount
        // from sub_plan.
        assertEquals("999", AESCrypt.decrypt(uid, pay.getStringExtra("kk")));
        SubscriptionPaymentActivity payment = Robolectric.buildActivity(SubscriptionPaymentActivity.class, pay).setup().get();
        // Built straight from the intent, the payment screen finishes by itself with a cancelled
        // toast and writes no history.
        waitUntil(payment::isFinishing);
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(db.collection("sub_history").get().getResult().isEmpty());
    }

    @Test
    public void paidResultWritesTheRecordsAndHistoryListsThemNewestFirstWithTheTotal() throws Exception {
        subscription("Jan 1, 2099");
        // An earlier paid record of 149 for the same uid, so the history total can be checked as a
        // sum.
        db.collection("sub_history").document().set(map("uid", uid, "amount", "149", "plan", "1 month", "pid", "pay_OLD",
                "plan_start", "Jan 1, 2024", "plan_end", "Feb 1, 2024", "hming", "Lal Viewer", "mail", "viewer@example.com", "phone", "9800000000"));
        SubscriptionPaymentActivity payment = Robolectric.buildActivity(SubscriptionPaymentActivity.class, buyYear(tab())).setup().get();
        // Waits for the screen's first toast, then calls the success callback directly with a
        // payment id.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        payment.onPaymentSuccess("pay_NEW");
        // The paid path adds a second sub_history record beside the old one.
        waitUntil(() -> db.collection("sub_history").get().getResult().size() == 2);
        assertEquals("1 year", doc("subscription", uid).getString("sub_plan"));
        // The device slot written by phoneAccount is kept by the paid path.
        assertEquals("phone-1", doc("device", uid).getString("d1"));
        assertEquals("pay_NEW", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_id_suc)).getText().toString());

        CheckHistoryActivity history = Robolectric.buildActivity(CheckHistoryActivity.class).setup().get();
        // The total of all history records: 149 from the old record plus 999 from the new one
        // gives ₹1,148.00.
        waitUntil(() -> text(history, R.id.history_all).equals("₹1,148.00"));
        RecyclerView list = history.findViewById(R.id.history_sub_list);
        // Measuring and laying out by hand makes the RecyclerView create view holders, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_sub_date);
        String today = new SimpleDateFormat("MMM d, yyyy").format(new Date());
        // Position 0 holds the record made today, so the newest comes first; the row's text is the
        // assertion message.
        assertTrue(newest.getText().toString(), newest.getText().toString().startsWith(today));
    }

    @Test
    public void invoiceWritesAPdf() throws Exception {
        Intent extras = new Intent().putExtra("date", "Jan 1, 2026").putExtra("date_e", "Jan 1, 2027").putExtra("fam", "999")
                .putExtra("amount", "999").putExtra("discount_percent", "0").putExtra("discount_amount", "0").putExtra("hming", "Lal Viewer")
                .putExtra("d", "d").putExtra("phone", "9800000000").putExtra("mail", "viewer@example.com").putExtra("pmid", "pay_NEW")
                .putExtra("title", "1 year").putExtra("mode", "Razorpay").putExtra("status", "verified");
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, extras).setup().get();
        invoice.findViewById(R.id.pdfgen).performClick();
        // The file name joins Invoice_ with the pmid extra, and the file lives in the app's
        // external documents folder.
        File pdf = new File(invoice.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Invoice_pay_NEW.pdf");
        assertTrue(pdf.isFile());
        // A PDF file begins with the bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
        Intent share = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share goes through a chooser whose wrapped intent carries the file as EXTRA_STREAM.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void itemGridListsThePayPerViewTitlesOnly() {
        db.collection("movie").document("m1").set(map("id", "m1", "title", "River Song", "num", 1, "is_enable", true, "is_ppv", false));
        // Of the three titles only m3 is both enabled and pay-per-view; m1 has is_ppv false and m4
        // is disabled.
        db.collection("movie").document("m3").set(map("id", "m3", "title", "Night Market", "num", 3, "is_enable", true, "is_ppv", true));
        db.collection("movie").document("m4").set(map("id", "m4", "title", "Old Reel", "num", 4, "is_enable", false, "is_ppv", true));
        DisplayItemActivity grid = Robolectric.buildActivity(DisplayItemActivity.class,
                new Intent().putExtra("id", "is_ppv").putExtra("t", "Pay Per View").putExtra("type", "b")).setup().get();
        RecyclerView list = grid.findViewById(R.id.display_movie);
        // The grid is read once its adapter has been set.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Pay Per View", text(grid, R.id.display_title));
    }
}
