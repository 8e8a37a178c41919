/*
 * Lists the users the signed-in user has exchanged chats with. A live listener on "chats" collects
 * each partner uid once, and every change calls loadUserList. That call swaps in a new live
 * listener on "users", keeps the users whose uid is a partner, and puts them in a new
 * ChatAllViewAdapter. The adapter uses the static context set in initComponents for Glide and for
 * starting chats. Both listeners are removed in onDestroyView. On view creation the fragment also
 * stores the device's push token under "tokens".
 */
package Fragments;

import Model.Chat_FB;
import Model.User;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obsavik.sheha.developerhub.R;

import java.util.ArrayList;

import notificationspush.Token;

//this fragment is responsible for showing all chats
public class ChatsFragment extends Fragment
{
    /**
     * Partner uids, each held at most once, in the order they first appear among the chats.
     */
    private ArrayList<String> user_list;
    private ArrayList<User> user_fbArrayList;
    private RecyclerView recyclerView;
    private FirebaseUser firebaseUser;

    /**
     * Static so that ChatAllViewAdapter can reach it; set again on each view creation.
     */
    public static Context context;
    /**
     * The live listeners on "chats" and on "users", removed when the view goes.
     */
    private ValueEventListener chats_listener, users_listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first, because loadAllChats uses recyclerView and updateToken
        // uses firebaseUser.
        initComponents();
        loadAllChats();

        updateToken(FirebaseInstanceId.getInstance().getToken());  //this for push notifications
    }

    private void loadAllChats()
    {
        // Requires a signed-in user. The uid is captured once and used for every later chats
        // update.
        final String myid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        user_list = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        chats_listener = FirebaseDatabase.getInstance().getReference("chats").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                // The partner list is rebuilt from all chats on each change. For example, with me
                // as A, chats A to B, B to A and C to A give [B, C].
                user_list.clear();
                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                    Chat_FB chat_fb = snapshot.getValue(Chat_FB.class);
                    if(!user_list.contains(chat_fb.getReceiver_uid()) && chat_fb.getSender_uid().equals(myid))
                    {
                        user_list.add(chat_fb.getReceiver_uid());
                    }
                    if(!user_list.contains(chat_fb.getSender_uid()) && chat_fb.getReceiver_uid().equals(myid))
                    {
                        user_list.add(chat_fb.getSender_uid());
                    }
                }
                // Each chats change reads the users again, so a new partner appears without
                // reopening the screen.
                loadUserList();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    private void loadUserList()
    {
        // Each call starts a fresh list and registers its own listener on "users", in place of the
        // previous call's.
        user_fbArrayList = new ArrayList<>();
        DatabaseReference users_ref = FirebaseDatabase.getInstance().getReference("users");
        if (users_listener != null)
        {
            users_ref.removeEventListener(users_listener);
        }
        users_listener = users_ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared on each users change so the list is rebuilt rather than appended to.
                user_fbArrayList.clear();
                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                    User user = snapshot.getValue(User.class);
                    for(String id : user_list){

                        if(user.getUid().equals(id)){
                            // A matching user is added straight away to an empty list. Otherwise
                            // it is added on meeting the first listed user with a different uid.
                            // The break right after the add stops the loop before the changed list
                            // is read again, which would throw ConcurrentModificationException.
                            if(user_fbArrayList.size() != 0){
                                System.out.println(user_fbArrayList);
                                  for (User temp : user_fbArrayList)
                                  {
                                      System.out.println(temp.getDisplay_name());
                                      if(!user.getUid().equals(temp.getUid())){
                                        user_fbArrayList.add(user);
                                        break;
                                    }
                                  }

                            }
                            else {
                                user_fbArrayList.add(user);
                            }
                        }

                    }
                }
                //show users to recycler view
                ChatAllViewAdapter adapter = new ChatAllViewAdapter(user_fbArrayList);
                // A new adapter is made on every users change, so every row is bound again.
                recyclerView.setAdapter(adapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // chats_listener was set in onViewCreated, so it is removed from the same "chats" path
        // here.
        FirebaseDatabase.getInstance().getReference("chats").removeEventListener(chats_listener);
        if (users_listener != null)
        {
            FirebaseDatabase.getInstance().getReference("users").removeEventListener(users_listener);
        }
        // The rows are recycled, which removes their own chats listeners.
        recyclerView.setAdapter(null);
    }

    private void initComponents()
    {
        // Captured for updateToken, which writes under this user's uid.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        recyclerView = getView().findViewById(R.id.dev_hub_chat_recycle);
        context = getContext();
    }

    private void updateToken(String token) //this is for push notifications
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("tokens");
        Token token1 = new Token(token);
        // setValue replaces whatever token object was stored for this user.
        reference.child(firebaseUser.getUid()).setValue(token1);
    }
}
