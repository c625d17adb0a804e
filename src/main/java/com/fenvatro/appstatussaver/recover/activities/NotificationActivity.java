/*
 * Builds the recovery screen and keeps its sender list in step with the store. The selected tab's
 * position picks a package from NotificationListener.MESSENGERS into pkg. reload queries the
 * newest message per sender for that package, fills the adapter, and shows the empty label when
 * there are no rows. Reload runs on tab change, on swipe refresh and on every resume. The switcher
 * writes the capture preference that the listener reads. Tapping a row starts ConversationActivity
 * with that row's package and sender.
 */
package com.fenvatro.appstatussaver.recover.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.recover.adapter.UserAdapter;
import com.fenvatro.appstatussaver.recover.data.MessageStore;
import com.fenvatro.appstatussaver.recover.data.MessageStore.Message;
import com.fenvatro.appstatussaver.recover.listener.NotificationListener;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import ads.AdManager;
import app.viewbinding.MessagesBinding;
import app.viewbinding.NotificationBinding;
import kotlin.Unit;

/**
 * The recovery screen: the switcher turns capture on and off, the tabs choose the messenger and
 * the frame lists that messenger's senders with their last message. A tap opens the conversation.
 */
public class NotificationActivity extends AppCompatActivity {

    private NotificationBinding binding;
    private MessagesBinding messages;
    private MessageStore store;
    private UserAdapter adapter;
    /**
     * Starts at the first messenger, which matches the first tab added below, so the first reload
     * has a package before any tab is selected.
     */
    private String pkg = NotificationListener.MESSENGERS.get(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NotificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.recover_title);
        store = new MessageStore(this);

        binding.switcher.setChecked(NotificationListener.isCaptureOn(this));
        // The listener is a Kotlin function type, so the lambda must return Unit.INSTANCE.
        binding.switcher.setOnCheckedChangeListener(on -> {
            NotificationListener.setCaptureOn(this, on);
            return Unit.INSTANCE;
        });

        TabLayout tabs = binding.tabLayout;
        // Tab order must match MESSENGERS, because onTabSelected indexes that list by tab
        // position.
        tabs.addTab(tabs.newTab().setText(R.string.tab_whatsapp));
        tabs.addTab(tabs.newTab().setText(R.string.tab_wa_business));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pkg = NotificationListener.MESSENGERS.get(tab.getPosition());
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Attached to frameLayout at once because the last argument is true. reload needs messages
        // to be set. That holds from here on, since the first reload comes from onResume; the tab
        // listener is added after the tabs, so adding them fires no selection.
        messages = MessagesBinding.inflate(getLayoutInflater(), binding.frameLayout, true);
        adapter = new UserAdapter(this::openConversation);
        messages.userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messages.userRecyclerView.setAdapter(adapter);
        messages.swipeRefresh.setOnRefreshListener(() -> {
            reload();
            // reload is synchronous, so the spinner can be stopped right after it returns.
            messages.swipeRefresh.setRefreshing(false);
        });

        new AdManager(this, "NotificationActivity").loadBanner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages may have arrived or been deleted while the screen was away.
        reload();
    }

    @Override
    protected void onDestroy() {
        store.close();
        super.onDestroy();
    }

    private void reload() {
        List<Message> senders = store.senders(pkg);
        adapter.setItems(senders);
        messages.noMessage.setVisibility(senders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openConversation(Message last) {
        startActivity(new Intent(this, ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_PACKAGE, last.pkg)
                .putExtra(ConversationActivity.EXTRA_SENDER, last.sender));
    }
}
