/*
 * Shows a list of chat summaries, one row per ChatSummary with the person's name and profile
 * image, and opens ChatActivity for the tapped chat. RecyclerView calls onCreateViewHolder to
 * inflate a chat_list row, whose holder looks up its three views once, then onBindViewHolder to
 * fill that row from the list at the given position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import model.ChatSummary;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.Chat.ChatActivity;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class ChatAdapter2 extends RecyclerView.Adapter<ChatAdapter2.ChatViewHolder> {

    /**
     * Kept by reference as passed in, not copied; getItemCount reads its size on every call, so
     * changes to the caller's list appear once the RecyclerView is notified.
     */
    private List<ChatSummary> chats;
    private Context context;

    public ChatAdapter2(ArrayList<ChatSummary> chats, Context context) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder chatViewHolder, int i) {
        final ChatSummary chat = chats.get(i);
        chatViewHolder.nameText.setText(chat.getFullName());
        // The listener captures this position's chat and is replaced on every bind, so a recycled
        // row opens the chat it currently shows.
        chatViewHolder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                // The sender extra is read from a static field of MainActivity when the row is
                // tapped, so it carries whatever value that field holds then; the recipient extra
                // is the chat's email.
                intent.putExtra("from", MainActivity.coachMobile);
                intent.putExtra("to", chat.getEmail());
                intent.putExtra("full_name", chat.getFullName());
                intent.putExtra("image_profile", chat.getImageProfile());
                context.startActivity(intent);
            }
        });

        // SimpleDraweeView takes the profile value as a URI string and loads the image itself.
        chatViewHolder.avatarImage.setImageURI(chat.getImageProfile());

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list, parent, false);
        return new ChatViewHolder(view);
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rippleLayout;
        TextView nameText;
        SimpleDraweeView avatarImage;

        ChatViewHolder(View itemView) {
            super(itemView);
            rippleLayout = itemView.findViewById(R.id.lyt_parent);
            avatarImage = itemView.findViewById(R.id.imgProfile);
            nameText = itemView.findViewById(R.id.txt_chat_username);
        }
    }
}
