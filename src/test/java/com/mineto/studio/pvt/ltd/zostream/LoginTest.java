/*
 * Exercises LoginActivity's form: field checks that set an error on the field and show a dialog, a
 * wrong password, a correct one, and a sign-in answered after the screen has stopped. setUp
 * creates the account and signs out, so each test starts with an existing account and nobody
 * signed in. submit fills both fields, taps the login button, runs the looper once and returns the
 * text of the latest dialog.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        AppTestSupport.tv();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@example.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private String submit(String email, String password) {
        ((EditText) login.findViewById(R.id.username_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // One looper step lets a validation dialog or a sign-in result show; submit then reads
        // whichever dialog is latest.
        AppTestSupport.waitUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.dgtext);
        // Null when no dialog has shown yet or when the latest one has no dgtext view.
        return text == null ? null : text.getText().toString();
    }

    private CharSequence error(int field) {
        return ((EditText) login.findViewById(field)).getError();
    }

    @Test
    public void eachFieldCheckGivesItsOwnErrorAndDialog() {
        assertEquals("Khawngaihin email ziak rawh", submit("", "secret123"));
        assertEquals("Email ziak rawh", error(R.id.username_login));

        assertEquals("Khawngaihin thuruk ziak rawh", submit("viewer@example.com", ""));
        assertEquals("Password ziak rawh", error(R.id.password_login));

        // A six-character password is still refused, so the length rule needs more than six; none
        // of the three tries starts an activity.
        assertEquals("Password hi paruk (6) aia tam tur", submit("viewer@example.com", "secret"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheSignInServiceMessage() {
        String message = submit("viewer@example.com", "wrong-password");
        // The dialog shows the sign-in service's own exception message, and the user stays signed
        // out.
        assertEquals("The password is invalid or the user does not have a password.", message);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signInAnsweredAfterTheScreenStopsStillOpensMain() {
        // A second screen replaces the one from setUp so the test can hold its controller and stop
        // it.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
        ((EditText) login.findViewById(R.id.username_login)).setText("viewer@example.com");
        ((EditText) login.findViewById(R.id.password_login)).setText("secret123");
        login.findViewById(R.id.tv_login).performClick();
        // Pausing and stopping right after the tap, before the sign-in answer is run, checks that
        // Main is still started from a stopped screen.
        controller.pause().stop();
        AppTestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void existingAccountOpensMain() {
        submit("viewer@example.com", "secret123");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("viewer@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
