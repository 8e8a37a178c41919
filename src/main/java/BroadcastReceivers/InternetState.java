/*
 * Checks, on each broadcast, whether Wi-Fi or mobile data is connected. If either is, it posts an
 * empty form to the configured host URL on a new Volley queue and shows a toast only when that
 * request fails. With neither connected, it shows a toast at once and makes no request. The
 * response body is only printed, so any reply from the host counts as success.
 */
package BroadcastReceivers;

import Classes.ExtClass.Const;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class InternetState extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // getSystemService may return null; then both network infos stay null and the offline
        // branch runs.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo_wifi = null, networkInfo_mobile = null;
        if (connMgr != null) {
            networkInfo_wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            networkInfo_mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        // Either transport being connected is enough, and a network info that exists but is
        // disconnected counts as offline.
        if ((networkInfo_wifi != null && networkInfo_wifi.isConnected()) || (networkInfo_mobile != null && networkInfo_mobile.isConnected()))
        {
            System.out.println("connected");

            // A new Volley queue is built on every connected broadcast, and stopped once its one
            // request is answered.
            final RequestQueue queue = Volley.newRequestQueue(context);
            Response.Listener<String> stringListener = new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response)
                {
                    System.out.println("volley resp " + response);
                    queue.stop();

                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    System.out.println(error.getMessage());
                    queue.stop();
                    // Runs after onReceive has returned, using the context captured as final.
                    Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            };
            // getParams returns an empty map, so the POST carries no form fields.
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
            // Shown immediately, without any request to the host.
            Toast.makeText(context, "don't have internet connection or it isn't connected", Toast.LENGTH_SHORT).show();

        }

    }
}
