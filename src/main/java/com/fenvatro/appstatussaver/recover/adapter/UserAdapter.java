/*
 * Backs the sender list with an owned copy of the messages from setItems, where each message is
 * one sender's latest. Each row shows the sender, the text, and the post time split into a short
 * date and a short time. A tap anywhere on a row passes that row's Message to the OnSenderClick
 * callback. Its package and sender fields identify the conversation to open.
 */
package com.fenvatro.appstatussaver.recover.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.recover.data.MessageStore.Message;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.viewbinding.UserItemBinding;

/**
 * Lists the senders, each with their last message and its date and time; a tap reports the sender.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.Holder> {

    /** Told which sender was tapped. */
    public interface OnSenderClick {
        void onSenderClick(Message last);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final UserItemBinding binding;

        Holder(UserItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<Message> items = new ArrayList<>();
    private final OnSenderClick onClick;

    public UserAdapter(OnSenderClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Replaces the whole list. An empty list leaves zero rows, and the caller shows its own empty
     * label.
     */
    public void setItems(List<Message> messages) {
        items.clear();
        items.addAll(messages);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(UserItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Message message = items.get(position);
        // One Date serves both fields, so the date and the time come from the same
        // epoch-millisecond value.
        Date time = new Date(message.time);
        holder.binding.name.setText(message.sender);
        holder.binding.message.setText(message.text);
        holder.binding.date.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(time));
        holder.binding.time.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(time));
        holder.itemView.setOnClickListener(v -> onClick.onSenderClick(message));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
