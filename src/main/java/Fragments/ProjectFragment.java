/*
 * Lets the user describe a project, pick a dollar budget range and a duration range in weeks, and
 * send the result as an HTML-formatted chat message to each accepted friend. When the view is
 * created, the widgets are bound and a background task fetches a dollar-to-rupee rate. That rate
 * is kept in LKRVal and turns the budget range into rupee labels beside the dollar ones. Pressing
 * share reads the current user's record once from users/<uid>, writes one new node under chats for
 * every friend whose status is friends, and reports the outcome with a snackbar.
 */
package Fragments;

import Classes.ExtClass.Const;

import Model.Chat_FB;
import Model.Friends;
import Model.User;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obsavik.sheha.developerhub.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProjectFragment extends Fragment implements View.OnClickListener {
    private EditText title, des;
    private TextView max, min, max2, min2,maxRs,minRs, money;
    private Button btn;
    private ProgressDialog progressDialog;
    /**
     * Set inside the share callback and read right after its loop; it becomes true once any friend
     * entry has status friends.
     */
    private boolean isFriendFound;
    /**
     * Rupees per US dollar, parsed in the task's onPostExecute. It stays 0 until then, so rupee
     * labels computed earlier read Rs.0.
     */
    private double LKRVal;

    private CrystalRangeSeekbar seekbar, seekbar2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.project_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       initComponents();

    }

    /**
     * Creates a new task on every call, because an AsyncTask instance can be executed only once.
     */
    private void getCurrentDollarRate() {
        MyAsyncTask myAsyncTask=new MyAsyncTask();
        myAsyncTask.execute();
    }

    /**
     * Must run after onCreateView has returned the inflated layout, because every lookup goes
     * through getView(). The rate task is started before the seekbar listeners are attached. Its
     * onPostExecute runs on the main thread, so it cannot run before this method returns; when it
     * does run, it refreshes the rupee labels itself.
     */
    private void initComponents()
    {
        title=getView().findViewById(R.id.project_send_title);
        des=getView().findViewById(R.id.project_send_des);

        max=getView().findViewById(R.id.project_send_seekBar_max);
        min=getView().findViewById(R.id.project_send_seekBar_min);
        max2=getView().findViewById(R.id.project_send_seekBar2_max);
        min2=getView().findViewById(R.id.project_send_seekBar2_min);

        seekbar=getView().findViewById(R.id.project_send_seekBar);
        seekbar2=getView().findViewById(R.id.project_send_seekBar2);

        money=getView().findViewById(R.id.money_rate);
        minRs=getView().findViewById(R.id.project_min_lkr);
        maxRs=getView().findViewById(R.id.project_max_lkr);

        btn=getView().findViewById(R.id.project_send_share_btn);
        btn.setOnClickListener(this);
        getCurrentDollarRate();

        // The share message quotes these dollar labels, not the seekbar values, so the budget text
        // that is sent is whatever the labels last showed.
        seekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                min.setText("$"+minValue);
                max.setText("$"+maxValue);

                setRupeeLabels(minValue, maxValue);
            }
        });

        seekbar2.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {

                // These two labels likewise feed the Duration line of the shared message.
                min2.setText(minValue+" weeks");
                max2.setText(maxValue+" weeks");
            }
        });
    }

    // rupee labels for a dollar range at the current rate
    private void setRupeeLabels(Number minValue, Number maxValue) {
        // Values arrive as a generic Number; going through toString and parseDouble handles any
        // numeric subtype. With pattern 0 and a rate of 182.46, a $10 minimum gives 1824.6 and is
        // shown as Rs.1825.
        DecimalFormat decimalFormat=new DecimalFormat("0");
        double minLKR=Double.parseDouble(minValue.toString())*LKRVal;
        double maxLKR=Double.parseDouble(maxValue.toString())*LKRVal;

        minRs.setText("Rs."+decimalFormat.format(minLKR));
        maxRs.setText("Rs."+decimalFormat.format(maxLKR));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.project_send_share_btn:
               // An empty title ends the click with nothing sent and no message shown.
               if(!title.getText().toString().isEmpty())
               {
                   progressDialog=new ProgressDialog(getContext());
                   progressDialog.setTitle("Sharing...");
                   progressDialog.show();

                   // Needs a signed-in user, because the uid names the path. A single-value read
                   // means each press works from a fresh copy of the friend list.
                   FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                           User user=dataSnapshot.getValue(User.class);
                           if(user!=null)
                           {
                               ArrayList<Friends> list=user.getFriend_list();
                               // Each share starts with no friend found, so a list without an
                               // accepted friend, an empty one too, ends in the snackbar below.
                               isFriendFound=false;
                               {
                                   // A one-element array lets the success callbacks share a
                                   // mutable flag, since they can only capture final locals. With
                                   // several friends, only the first write to succeed shows the
                                   // snackbar.
                                   final boolean[] isShowedSnack={false};
                                   for(final Friends obj: list)
                                   {
                                       if(obj.getStatus().equals("friends"))
                                       {
                                           isFriendFound=true;

                                           // push() creates a new unique child key under chats
                                           // before anything is written, and that same key is
                                           // stored inside the message as its id.
                                           final DatabaseReference ref=FirebaseDatabase.getInstance().getReference("chats").push();
                                           SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd hh:mm:ss a");
                                           Date date = new Date();
                                           final String date_=formatter.format(date);
                                           String des_="";
                                           // The title becomes a heading at the top of the
                                           // message, and the description, when present, follows
                                           // it.
                                           if(!title.getText().toString().isEmpty()) {
                                               des_="<h5><u><b><font color=\"#038EBE\">"+title.getText().toString()+"</font></b></u></h5>";
                                           }
                                           if(!des.getText().toString().isEmpty())
                                           {
                                               des_+="<font color=\"#dddd\">"+des.getText().toString()+"</font><br><br>";
                                           }

                                           // Example: labels $10 and $50 give the line Budget $10
                                           // - $50.
                                           String b_=des_+"<font color=\"#70FF6B\" >Budget "+min.getText().toString()+" - "+max.getText().toString()+"</font><br>";
                                           // Example: labels 2 weeks and 8 weeks give the line
                                           // Duration 2 weeks - 8 weeks.
                                           final String m_=b_+"<font color=\"#FF6363\" >Duration "+min2.getText().toString()+" - "+ max2.getText().toString()+"</font>";
                                           // The sender is the signed-in user and the receiver is
                                           // this friend's uid. The remaining arguments are fixed
                                           // strings plus the formatted date.
                                           ref.setValue(new Chat_FB(ref.getKey(), m_,"0",FirebaseAuth.getInstance().getCurrentUser().getUid(),obj.getFriend_uid(),"delivered",date_))
                                                   .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                       @Override
                                                       public void onSuccess(Void aVoid) {
                                                           // Runs once for each successful write. Dismissing a
                                                           // dialog that is already dismissed has no further
                                                           // effect.
                                                           progressDialog.dismiss();
                                                           if(!isShowedSnack[0])
                                                           {
                                                               Snackbar snackbar = Snackbar.make(btn, "project shared!", Snackbar.LENGTH_SHORT);
                                                               snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartSuccessBack));
                                                               TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                                               textView.setTextColor(Color.BLACK);
                                                               snackbar.show();
                                                               isShowedSnack[0] =true;
                                                           }
                                                           // The loop builds every message before any success
                                                           // callback can run on the main thread, so clearing
                                                           // the fields here does not blank the messages for
                                                           // later friends.
                                                           title.setText("");
                                                           des.setText("");
                                                       }
                                                   });
                                       }
                                   }
                                   // Runs right after the loop and before any write completes, so
                                   // it depends only on the statuses in the list.
                                   if(!isFriendFound)
                                   {
                                       progressDialog.dismiss();
                                       Snackbar snackbar = Snackbar.make(btn, "first add friends to your hub!", Snackbar.LENGTH_SHORT);
                                       snackbar.getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAleartDangerBack));
                                       TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                       textView.setTextColor(Color.BLACK);
                                       snackbar.show();
                                   }
                               }
                           }
                       }

                       @Override
                       public void onCancelled(@NonNull DatabaseError databaseError) {

                       }
                   });
               }
                break;
        }
    }

    /**
     * Fetches the rate text off the main thread into resp_txt. onPreExecute and onPostExecute run
     * on the main thread and are the only parts that touch views.
     */
    private class MyAsyncTask extends AsyncTask<Object, Object, Object> {
        private String resp_txt;

        @Override
        protected void onPreExecute() {
            money.setText("loading..");
        }

        @Override
        protected void onPostExecute(Object o) {
            // A failed request leaves no text to read the rate from.
            if (resp_txt == null) {
                money.setText("rate not available");
                return;
            }
            // The rate is taken as the text after the first colon, up to any next colon, with
            // closing braces removed. For a body such as {"k":200.5}, this gives 200.5} and then
            // 200.5.
            String rate_kr = resp_txt.split(":")[1];
            String val = rate_kr.replace("}", "");

            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            LKRVal=Double.parseDouble(val);
            // Pattern 0.00 shows two decimals, so a rate of 182.456 is displayed as 182.46, while
            // LKRVal keeps the full value.
            money.setText("1 USD = " + decimalFormat.format(Double.parseDouble(val)) + " LKR");
            // Recomputes the rupee labels for the current selection, replacing any that were
            // computed while LKRVal was still 0.
            setRupeeLabels(seekbar.getSelectedMinValue(), seekbar.getSelectedMaxValue());
        }

        @Override
        protected Object doInBackground(Object... objects) {
            HttpURLConnection conn = null;
            try {
                System.out.println("inside do in background");
                URL url = new URL(Const.CURRENCY_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                InputStream resp = conn.getInputStream();
                InputStreamReader respo_text = new InputStreamReader(resp);

                System.out.println("resp is project " + conn.getResponseCode());

                // Only an HTTP 200 response fills resp_txt; any other code or an exception leaves
                // it as it was.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    System.out.println("resp ok");
                    try {
                        InputStream in = conn.getInputStream();
                        int c;
                        // Reads one byte at a time and appends each byte as one char.
                        while ((c = in.read()) != -1) {
                            resp_txt = resp_txt + (char) c;
                        }
                        System.out.println("recieved " + resp_txt);
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                conn.disconnect();
            }
            // The result travels through resp_txt, not the return value; onPostExecute ignores its
            // argument.
            return null;
        }
    }

}
