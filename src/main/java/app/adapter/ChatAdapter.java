/*
 * Binds a list of chat messages to RecyclerView rows, each row one text bubble inflated from the
 * chat layout. Binding picks the bubble's background and side by comparing the message sender with
 * MainActivity.coachMobile. A long press on the text copies it to the clipboard and confirms with
 * a toast through a DialogHelper. The constructor's context must be an AppCompatActivity, since
 * binding casts it to one.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.MainActivity;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show once the adapter is notified.
     */
    private List<ChatMessage> messages;
    private DialogHelper uiHelper;

    public ChatAdapter(ArrayList<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat, parent, false);

        return new ChatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, int position) {

        // A new helper replaces the field on each bind; the copy listener reads the field at press
        // time, so it uses the latest helper, built from the same context.
        uiHelper = new DialogHelper((AppCompatActivity) context);
        ChatMessage chat = messages.get(position);

        holder.messageText.setText(chat.getMessageText());

        holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                // Copies the text the view shows at press time, under the clip label "text".
                ClipData clip = ClipData.newPlainText("text", holder.messageText.getText().toString());

                // getSystemService may return null; then nothing is copied and no toast appears.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    uiHelper.showToast("متن در حافظه کپی شد", Toast.LENGTH_SHORT);
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });

        // Built new for each bind so the gravity set below applies to this row only; it takes
        // effect inside a LinearLayout parent.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearParams.weight = 1.0f;

        // the coach's own messages sit on the end side, the others on the start side
        if (chat.getChatFrom().equals(MainActivity.coachMobile)) {
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_red));
            holder.messageText.setTextColor(Color.WHITE);
            linearParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // Padding is in pixels: 50 on each side, 2 on top and bottom, the same in both
            // branches.
            holder.messageText.setPadding(50, 2, 50, 2);
            holder.messageText.setLayoutParams(linearParams);

        } else {
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.btn_rounded_primary));
            holder.messageText.setTextColor(Color.WHITE);
            linearParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            holder.messageText.setPadding(50, 2, 50, 2);
            holder.messageText.setLayoutParams(linearParams);
        }
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;

        ChatViewHolder(View view) {
            super(view);

            messageText = itemView.findViewById(R.id.txt_chat);

        }
    }
}
