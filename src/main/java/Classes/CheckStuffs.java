/*
 * Groups static helpers for network checks, cache and draft cleanup, and a live notification
 * badge. Connectivity is exposed through the shared static flag isOk, which has three writers.
 * checkInternet sets it to false at once when offline, or later from the outcome of a POST. An
 * instance registered by checkInternetHard updates it whenever the connectivity library reports a
 * change. setAppBarIconBadge keeps a single static Firebase listener that recounts unread
 * notifications for the signed-in user.
 */
package Classes;

import Classes.ExtClass.Const;
import Model.Notification_FB;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.view.Menu;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mellanor.badgecounter.BadgeCounter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;
import com.obsavik.sheha.developerhub.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CheckStuffs implements InternetConnectivityListener
{

    /**
     * Written from callbacks after the calls that start them have returned, so a read right after
     * checkInternet may still see the previous value. Whichever writer runs last wins.
     */
    public static boolean isOk;
    /**
     * Held statically, and each checkInternetHard call overwrites it.
     */
    private static InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * Remembers the listener added last, so the next setAppBarIconBadge call can detach it before
     * adding a new one.
     */
    private static ValueEventListener badgeListener;

    /**
     * Returns immediately. isOk becomes true only when the server answers the POST, and false on a
     * Volley error or when neither Wi-Fi nor mobile is connected.
     */
    public static void checkInternet(final Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo_wifi = null, networkInfo_mobile = null;
        if (connMgr != null) {
            networkInfo_wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            networkInfo_mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        if ((networkInfo_wifi != null && networkInfo_wifi.isConnected()) || (networkInfo_mobile != null && networkInfo_mobile.isConnected()))
        {
            System.out.println("connected");

            // Each call builds its own request queue, stopped once its one request is answered.
            final RequestQueue queue = Volley.newRequestQueue(context);
            Response.Listener<String> stringListener = new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    System.out.println("Internet data  " + response);
                    // Any response body counts as success, and its content is only printed.
                    isOk = true;
                    queue.stop();


                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    System.out.println(error.getMessage());
                    isOk = false;
                    queue.stop();

                }
            };
            StringRequest request = new StringRequest(Request.Method.POST, Const.MY_HOST_URL, stringListener, errorListener) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //here you pass params

                    Map<String, String> my_map = new HashMap<String, String>();

                    return my_map;
                }
            };


            queue.add(request);

        }
        else
        {
            // No request is made in this branch, so the flag changes synchronously.
            isOk = false;


        }

    }

    /**
     * Registers this instance, so onInternetConnectivityChanged keeps updating isOk while the
     * library holds the listener.
     */
    public void checkInternetHard(Context context)
    {
        InternetAvailabilityChecker.init(context);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    /**
     * Any exception while walking the cache is printed and swallowed. The boolean from deleteDir
     * is ignored, so a partial deletion goes unreported.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Deletes depth-first: files go first, then each directory once its children are gone. It
     * stops at the first child that cannot be deleted and returns false, leaving later siblings
     * and the parent in place. A null or nonexistent path returns false. Example: for
     * cache/a/b.txt it deletes b.txt, then a, then cache itself.
     */
    private static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                if (!success)
                {
                    return false;
                }
            }

            return dir.delete();

        }
        else if (dir != null && dir.isFile())
        {
            return dir.delete();
        }

        else
        {
            return false;
        }
    }

    /**
     * Clears the eight draft keys from the DRAFT_SP file, leaving any other keys in place. Each
     * line opens its own editor, and apply writes asynchronously.
     */
    public static void removeSharedPref(Context context)
    {


        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_TAG_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_TITLE_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_CONTENT_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_SUBTITLE_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_CODE_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_IMG1_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_IMG2_SP).apply();
        context.getSharedPreferences(Const.DRAFT_SP, Context.MODE_PRIVATE).edit().remove(Const.DRAFT_IMG3_SP).apply();
    }


    @Override
    public void onInternetConnectivityChanged(boolean isConnected)
    {

        // Called by the connectivity library after checkInternetHard registers this instance,
        // overwriting whatever checkInternet last stored.
        isOk = isConnected;


    }

    /**
     * Adds a persistent listener on "notifications". On every change it recounts unread entries
     * addressed to the signed-in user and updates both the menu badge and the launcher badge. Each
     * call's listener takes the place of the previous call's, so only the newest menu is updated.
     */
    public static void setAppBarIconBadge(final Menu menu, final Activity context)
    {

        DatabaseReference notifications = FirebaseDatabase.getInstance().getReference("notifications");
        if (badgeListener != null)
        {
            notifications.removeEventListener(badgeListener);
        }
        badgeListener = notifications.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {

                // Reset on every data change, so the badge shows a full recount rather than an
                // increment.
                int[] count = {0};

                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren())
                {

                    Notification_FB value = dataSnapshot1.getValue(Notification_FB.class);

                    if (value != null)
                    {

                        // Without a signed-in user nothing is counted, and the badge is cleared.
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                        {

                            if (FirebaseAuth.getInstance().getUid().equals(value.getTo_uid()))
                            {

                                // Only entries whose status equals PENDING_READ are counted.
                                // Example: with two pending entries and one READ entry for this
                                // user, count ends at 2.
                                if (value.getStatus().equals(Const.PENDING_READ))
                                {

                                    count[0]++;

                                    System.out.println("noti count for appbar is " + count[0]);

                                }

                            }


                        }
                    }

                }



                if (count[0] > 0)
                {

                    BadgeCounter.update(context, menu.findItem(R.id.action_notifi), R.drawable.ic_notifications_black_24dp, BadgeCounter.BadgeColor.RED, count[0]);
                    // The launcher badge gets the same number as the menu icon.
                    ShortcutBadger.applyCount(context, (count[0]));
                }

                else
                {

                    // With no unread entries the menu badge is set to 0, and the launcher count is
                    // removed rather than set to zero.
                    BadgeCounter.update(context, menu.findItem(R.id.action_notifi), R.drawable.ic_notifications_black_24dp, BadgeCounter.BadgeColor.RED, 0);
                    ShortcutBadger.removeCount(context);
                }


            }

            // A cancelled read leaves both badges at their last values.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

}
