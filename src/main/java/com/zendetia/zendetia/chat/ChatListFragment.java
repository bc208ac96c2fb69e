/*
 * Lists the logged-in user's conversations and opens one when it is tapped. When its view is
 * created, the fragment registers itself as the host BaseActivity's chat listener and asks the
 * activity for the list. The list arrives in setChatList. A tap takes the other user's id from the
 * row view's tag and passes it to the activity, which opens the detail screen.
 */
package com.zendetia.zendetia.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.ChatListAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;
import com.zendetia.zendetia.model.Post;

import java.util.ArrayList;

public class ChatListFragment extends Fragment implements BaseView.ChatListener, ChatListAdapter.OnItemClickListener {
    private View mView;
    private ArrayList<Post> mChatsList;
    private RecyclerView mChatsRecyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.chat));
        ((BaseActivity) getActivity()).hideBackButton();
        mView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        initializeComponents();
        return mView;
    }

    /**
     * The listener is registered before the request, so this fragment is already the listener when
     * the list is asked for.
     */
    private void initializeComponents() {
        mChatsRecyclerView = (RecyclerView) mView.findViewById(R.id.chats_container);
        ((BaseActivity)getActivity()).setChatListener(this);
        ((BaseActivity)getActivity()).getChatList(ZendetiaApplication.getInstance().getLoggedUserData().getUserId());
    }

    /**
     * Callbacks for messages and menu actions have no effect on this screen.
     */
    @Override
    public void sendChatMessageSuccess() {

    }

    @Override
    public void chatMenuOptionSuccess(String message) {

    }

    @Override
    public void setChatList(ArrayList<ChatList> chatList) {
        if(mView == null){
            return;
        }
        // A non-empty list replaces the adapter. A null or empty list shows the no-results text
        // instead, in the blogger font.
        if(chatList != null && chatList.size() > 0) {
            mChatsRecyclerView.setHasFixedSize(true);
            mChatsRecyclerView.setItemViewCacheSize(10);
            mChatsRecyclerView.setDrawingCacheEnabled(true);
            mChatsRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            ChatListAdapter chatListAdapter = new ChatListAdapter(chatList, this, getContext());
            mChatsRecyclerView.setAdapter(chatListAdapter);
            mChatsRecyclerView.setLayoutManager(llm);
        }else{
            TextView noResults = (TextView) mView.findViewById(R.id.textView_no_results);
            noResults.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
            noResults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setChatDetail(ArrayList<ChatMessage> chatMessages) {

    }

    @Override
    public void onItemClick(View view) {
        // The cast unboxes the tag, so each clicked row view must carry an Integer user id; a null
        // tag throws NullPointerException.
        int userId = (int) view.getTag();
        ((BaseActivity)getActivity()).openChatDetailFragment(userId);
    }
}
