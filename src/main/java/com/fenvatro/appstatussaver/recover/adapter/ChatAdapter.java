/*
 * Backs the conversation list with its own copy of the messages passed to setItems. Each row shows
 * the text and a short date-time stamp. A tap on a row's delete area hands that row's Message to
 * the OnDelete callback given at construction. The callback decides whether to delete and then
 * calls setItems again.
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

import app.viewbinding.ChatItemBinding;

/**
 * Lists one sender's messages with their time and date; a tap on a message asks to delete it.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    /** Told which message the user wants deleted. */
    public interface OnDelete {
        void onDelete(Message message);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ChatItemBinding binding;

        Holder(ChatItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<Message> items = new ArrayList<>();
    private final OnDelete onDelete;

    public ChatAdapter(OnDelete onDelete) {
        this.onDelete = onDelete;
    }

    /**
     * Copies into the owned list, so later changes to the caller's list do not reach the adapter.
     * notifyDataSetChanged then redraws every row.
     */
    public void setItems(List<Message> messages) {
        items.clear();
        items.addAll(messages);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ChatItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Message message = items.get(position);
        holder.binding.message.setText(message.text);
        // message.time is in epoch milliseconds. The format follows the device locale, with short
        // styles for both date and time.
        holder.binding.timeDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(message.time)));
        holder.binding.deleteLayout.setOnClickListener(v -> onDelete.onDelete(message));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
