/*
 * Shows the conversation between the logged-in user and one other user, whose id comes from the
 * fragment arguments, and lets the user send messages and block, report or delete the chat. The
 * fragment registers itself as the host BaseActivity's chat listener, asks the activity for data,
 * and receives results through the ChatListener methods below. While the fragment is resumed, a
 * Handler chain reloads the messages every 20 seconds.
 */
package com.zendetia.zendetia.chat;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.zendetia.zendetia.R;
import com.zendetia.zendetia.ZendetiaApplication;
import com.zendetia.zendetia.adapter.ChatDetailAdapter;
import com.zendetia.zendetia.base.BaseActivity;
import com.zendetia.zendetia.base.BaseView;
import com.zendetia.zendetia.global.Constants;
import com.zendetia.zendetia.model.ChatList;
import com.zendetia.zendetia.model.ChatMessage;

import java.util.ArrayList;

public class ChatDetailFragment extends Fragment implements BaseView.ChatListener{
    private View mView;
    /**
     * Delay between automatic reloads in milliseconds: 20000 ms is 20 seconds.
     */
    private static final int HANDLER_DELAY = 20000;
    private Handler mHandler;
    private RecyclerView mChatRecyclerView;
    private EditText mMessageEdit;
    private ImageButton mSendBtn;
    /**
     * Id of the other participant. It stays 0 when there are no arguments or the key is absent,
     * because Bundle.getInt defaults to 0.
     */
    int chatWithUserId;

    /**
     * Only starts a load. The next run is posted from onResume or setChatDetail, so polling
     * continues only while replies keep arriving.
     */
    private Runnable updateChatViewRunnable = () -> {
        getAllChatMessages();
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.chat));
        ((BaseActivity) getActivity()).showBackButton();
        // Without this call onCreateOptionsMenu is never invoked, and the chat menu would not
        // appear in the action bar.
        setHasOptionsMenu(true);
        mView = inflater.inflate(R.layout.fragment_chat_detail, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            chatWithUserId = bundle.getInt(Constants.USER_PROFILE_USER_ID);
        }
        // Must come after the inflate, because initializeComponents looks up views on mView.
        initializeComponents();
        return mView;
    }

    /**
     * Every request pairs the logged-in user's id with chatWithUserId. The host must be a
     * BaseActivity, or the cast throws ClassCastException.
     */
    private void getAllChatMessages() {
        ((BaseActivity) getActivity()).getChatDetail(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), chatWithUserId);
    }

    private void initializeComponents(){
        mChatRecyclerView = (RecyclerView) mView.findViewById(R.id.chat_detail_container);
        mMessageEdit = (EditText) mView.findViewById(R.id.editText_message);
        mMessageEdit.setTypeface(ZendetiaApplication.getInstance().getFontFactory().getBloggerFont("blogger"));
        mSendBtn = (ImageButton) mView.findViewById(R.id.imageButton_send);
        // Created on the thread running onCreateView, the main thread, so posted reloads run
        // there. onResume relies on this field already being set.
        mHandler = new Handler();
        RxView.clicks(mSendBtn).subscribe(a -> {
            // Sends the field's text as it is; this fragment does not check for an empty message.
            sendMessage(mMessageEdit.getText().toString());
        });

        ((BaseActivity)getActivity()).setChatListener(this);
        // Runs after setChatListener, so this fragment is already the registered listener when the
        // first load is requested.
        getAllChatMessages();
    }

    private void sendMessage(String message) {
        ((BaseActivity) getActivity()).sendChatMessage(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), chatWithUserId, message);
    }

    @Override
    public void sendChatMessageSuccess() {
        // The field is cleared first, then the list is reloaded, so the sent message appears from
        // the reloaded data rather than from a local copy.
        mMessageEdit.setText("");
        getAllChatMessages();
    }

    @Override
    public void chatMenuOptionSuccess(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Block, report and delete all end here: the returned message is shown and the screen is
        // left.
        getActivity().onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.chat_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_settings){
            // The popup is anchored to the settings item's view in the activity's action bar.
            View menuItemView = getActivity().findViewById(R.id.action_settings);
            PopupMenu popup = new PopupMenu(getActivity(), menuItemView);
            popup.getMenuInflater().inflate(R.menu.chat_menu_options, popup.getMenu());
            popup.setOnMenuItemClickListener(item1 -> {
                switch (item1.getItemId()) {
                    case R.id.menu_block:
                        ((BaseActivity)getActivity()).chatBlockUser(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), chatWithUserId);
                        break;
                    case R.id.menu_report:
                        ((BaseActivity)getActivity()).chatReportConversation(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), chatWithUserId);
                        break;
                    case R.id.menu_delete:
                        ((BaseActivity)getActivity()).chatDeleteConversation(ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), chatWithUserId);
                        break;
                    default:
                        break;
                }

                // Every popup click, including unknown ids, is reported as handled.
                return true;
            });
            popup.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first automatic reload comes 20 seconds after resuming; later ones are chained from
        // setChatDetail.
        mHandler.postDelayed(updateChatViewRunnable, HANDLER_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending reload so none runs while paused. A reply that arrives later cannot post
        // again, because setChatDetail checks isResumed.
        mHandler.removeCallbacks(updateChatViewRunnable);
    }

    /**
     * The conversation list is not shown on this screen, so this callback does nothing.
     */
    @Override
    public void setChatList(ArrayList<ChatList> chatList) {

    }


    @Override
    public void setChatDetail(ArrayList<ChatMessage> chatMessages) {
        // Removing before posting keeps at most one pending refresh, even when a send and the
        // timer both trigger a load. A reply that lands while paused schedules nothing; onResume
        // starts the chain again.
        mHandler.removeCallbacks(updateChatViewRunnable);
        if (isResumed()) {
            mHandler.postDelayed(updateChatViewRunnable, HANDLER_DELAY);
        }
        // A reply that arrives before the view is created draws nothing.
        if(mView == null){
            return;
        }
        // A null or empty list keeps whatever adapter is already attached.
        if(chatMessages != null && chatMessages.size() > 0) {
            mChatRecyclerView.setHasFixedSize(true);
            mChatRecyclerView.setItemViewCacheSize(10);
            mChatRecyclerView.setDrawingCacheEnabled(true);
            mChatRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            // A new adapter is built on each reload and receives the logged-in user's id along
            // with the messages.
            ChatDetailAdapter chatDetailAdapter = new ChatDetailAdapter(chatMessages, ZendetiaApplication.getInstance().getLoggedUserData().getUserId(), getContext());
            mChatRecyclerView.setAdapter(chatDetailAdapter);
            // Stacking from the end opens the list at its last messages, so each reload lands at
            // the bottom.
            llm.setStackFromEnd(true);
            mChatRecyclerView.setLayoutManager(llm);
        }
    }
}
