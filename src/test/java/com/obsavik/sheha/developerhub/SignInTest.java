/*
 * Tests the sign-in flow end to end under Robolectric: a first sign-in that writes the user and
 * settings records, a cancelled sign-in, and signing out from the settings screen. Each test
 * drives real activities through their launch and result paths, then checks three things: the
 * stored database values read back through the helpers, the shared FirebaseAuth current user, and
 * which activity each screen starts next. A sign-in helper call must come before any read of
 * users/ or user_settings/, because its returned uid is the key for both.
 */
package com.obsavik.sheha.developerhub;

import static com.obsavik.sheha.developerhub.AppTestSupport.idle;
import static com.obsavik.sheha.developerhub.AppTestSupport.read;
import static com.obsavik.sheha.developerhub.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import Classes.ExtClass.Const;
import Model.User;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void firstSignInWritesTheRecordsAndOpensHomeAndLaterStartsGoStraightOn() {
        // The helper returns the new account's uid, which keys both the users/ and user_settings/
        // records read below.
        String uid = signIn("ada@example.org", "Ada");

        User user = read("users/" + uid).getValue(User.class);
        assertEquals("Ada", user.getDisplay_name());
        assertEquals("ada@example.org", user.getEmail());
        // The helper is given only an e-mail and a name, so the mobile field is expected to hold
        // its placeholder text.
        assertEquals("no mobile", user.getMobile());
        assertEquals(Const.ONLINE, user.getOnline_status());
        assertEquals(false, read("user_settings/" + uid + "/isShakeOn").getValue());

        // setup() runs create, start and resume. With a user already signed in, the activity must
        // finish and forward on its own, without any tap.
        SignIn again = Robolectric.buildActivity(SignIn.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Signing the same e-mail in again must give back the same uid, so a returning account
        // gets no second record.
        assertEquals(uid, signIn("ada@example.org", "Ada"));
    }

    @Test
    public void cancelledSignInStaysWithAMessage() {
        SignIn launcher = Robolectric.buildActivity(SignIn.class).setup().get();
        launcher.findViewById(R.id.sign_in_btn).performClick();
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // A RESULT_CANCELED result with null data is what backing out of the account chooser
        // delivers; idle() then lets the toast be posted.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("sign in cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signOutFromSettingsEndsOnSignInWithTheDraftRemoved() {
        signIn("ada@example.org", "Ada");
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the draft is stored before the settings screen opens.
        app.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().putString(Const.DRAFT_TITLE_SP, "draft").commit();

        // The "go" extra picks which screen the holder activity shows.
        Activity holder = Robolectric.buildActivity(MyHolderActivity.class, new Intent().putExtra("go", "settings")).setup().get();
        idle();
        // This click opens a confirmation dialog; sign-out only happens once its positive button
        // is pressed on the next line.
        holder.findViewById(R.id.item_4_lin).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(app.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).contains(Const.DRAFT_TITLE_SP));
        assertEquals(SignIn.class.getName(), shadowOf(holder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(holder.isFinishing());
    }
}
