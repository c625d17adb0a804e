/*
 * Shows the messages of one sender under one messenger package, both read from the launching
 * intent, and lets the user delete them. The store's conversation query fills the adapter at start
 * and again after each confirmed deletion, so the list mirrors the table. The store is closed in
 * onDestroy.
 */
package com.fenvatro.appstatussaver.recover.activities;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvatro.appstatussaver.R;
import com.fenvatro.appstatussaver.recover.adapter.ChatAdapter;
import com.fenvatro.appstatussaver.recover.data.MessageStore;
import com.fenvatro.appstatussaver.recover.data.MessageStore.Message;

import ads.AdManager;
import app.viewbinding.ConversationBinding;

/**
 * One sender's messages in time order, for the package and sender named in the intent; tapping a
 * message offers to delete it.
 */
public class ConversationActivity extends AppCompatActivity {

    /**
     * Intent extra keys. The launching screen passes the tapped row's package and sender through
     * them.
     */
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_SENDER = "sender";

    private MessageStore store;
    private ChatAdapter adapter;
    private String pkg;
    private String sender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConversationBinding binding = ConversationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        sender = getIntent().getStringExtra(EXTRA_SENDER);
        setTitle(sender);
        store = new MessageStore(this);

        adapter = new ChatAdapter(this::confirmDelete);
        binding.conversationView.setLayoutManager(new LinearLayoutManager(this));
        binding.conversationView.setAdapter(adapter);
        // Loaded once here. Nothing reloads this list on resume, so only deletions made on this
        // screen refresh it.
        adapter.setItems(store.conversation(pkg, sender));

        new AdManager(this, "ConversationActivity").loadBanner(this);
    }

    @Override
    protected void onDestroy() {
        store.close();
        super.onDestroy();
    }

    private void confirmDelete(Message message) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.delete_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // Deletes by row id and then queries again instead of removing the item from
                    // the adapter, so the shown positions stay in step with the table.
                    store.delete(message.id);
                    adapter.setItems(store.conversation(pkg, sender));
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
