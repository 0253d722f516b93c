/*
 * Lists pending requests from coaches to join one gym, each row showing the coach's photo and name
 * beside the gym's image and name, with accept and deny buttons. A click reads the row's current
 * adapter position and sends a GET request through AndroidNetworking. Only a "successful" reply
 * removes that row from the shared coaches list, notifies the RecyclerView and shows a toast
 * through messageHelper. Other replies and network errors are logged and leave the list unchanged.
 * The gym id and name are fixed per adapter, so every row shows the same gym.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;

import model.CoachJoinItem;

import com.androidnetworking.error.ANError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import sfit.ir.bodybuilding_coach.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;

public class JoinGymAdapter extends RecyclerView.Adapter<JoinGymAdapter.JoinViewHolder> {

    /**
     * Backing list, stored as the same reference the caller passed in; removeAt mutates it in
     * place, so the caller's list loses accepted or denied rows too.
     */
    private final ArrayList<CoachJoinItem> coaches;
    private final Context context;
    private DialogHelper messageHelper;
    private String gymName;
    private String gymId;

    public JoinGymAdapter(ArrayList<CoachJoinItem> data, Context context, String gymId, String gymName) {
        this.coaches = data;
        this.gymId = gymId;
        this.gymName =gymName;
        this.context = context;
        // The cast means the context passed in must be an Activity, otherwise construction throws
        // ClassCastException.
        messageHelper= new DialogHelper((Activity) context);
    }

    @Override
    public void onBindViewHolder(final JoinViewHolder holder, final int position) {
        final CoachJoinItem coach = coaches.get(position);
        // Both URLs start from the image_server_url string resource plus a fixed path; the coach
        // photo is keyed by coach id, while the gym image is always 0.png of this adapter's gym,
        // identical on every row.
        holder.coachImage.setImageURI(Uri.parse(context.getString(R.string.image_server_url) + "/bodybuilding/coach/images/coachesImagesProfile/" + coach.getCoachId() + ".png"));
        holder.gymImage.setImageURI(Uri.parse(context.getString(R.string.image_server_url) + "/bodybuilding/gym/images/gymImage/" + gymId + "/0.png"));
        holder.coachName.setText(coach.getName());
        holder.gymName.setText(gymName);

        //  set font to coach name and gym name textViews
        final Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.coachName.setTypeface(myTypeFace);
        holder.gymName.setTypeface(myTypeFace);

        // read the position at click time, earlier removals shift the rows
        holder.acceptButton.setOnClickListener(v -> onAcceptClick(holder.getAdapterPosition(), coach, v));
        holder.denyButton.setOnClickListener(v -> onDenyClick(holder.getAdapterPosition(), coach, v));
    }

    /**
     * The clicked view is not used; accept needs the request id and coach id, deny only the
     * request id.
     */
    private void onAcceptClick(int position, CoachJoinItem coach, View v) {
        acceptCoach(position, coach.getRequestId(), coach.getCoachId());
    }

    private void onDenyClick(int position, CoachJoinItem coach, View v) {
        deny(position, coach.getRequestId());
    }

    @Override
    public JoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.join_list, parent, false);
        return new JoinViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return coaches.size();
    }

    public void acceptCoach(final int position, final String requestId, final String coachId) {
        // Sends request id, gym id and coach id as query parameters; the gym and coach key names
        // come from string resources, while the request id key is the literal "id".
        AndroidNetworking.get(context.getString(R.string.accept_join_gym_url))
                .addQueryParameter("id", requestId)
                .addQueryParameter(context.getString(R.string.key_gym_id), this.gymId)
                .addQueryParameter(context.getString(R.string.key_coach_id), coachId)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Only the exact reply "successful" removes the row; equals is case-sensitive, so
                // any other text falls through to logging.
                if (response.equals("successful")) {
                    removeAt(position);
                    messageHelper.showToast("درخواست مورد نظر تایید شد", Toast.LENGTH_SHORT);
                } else if (response.equals("error"))
                    Log.e("myGymAdapter", "response_error : " + response);
                else
                    Log.e("myGymAdapter", response);
            }

            @Override
            public void onError(ANError anError) {
                Log.e("myGymAdapter", "Error : " + anError.getMessage());
            }
        });
    }

    private void deny(final int position, final String requestId) {
        // Unlike accept, only the request id is sent, and replies other than "successful" or
        // "error" are ignored without a log.
        AndroidNetworking.get(context.getString(R.string.denied_join_gym_url))
                .addQueryParameter("id", requestId)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (response.equals("successful")) {
                    removeAt(position);
                    messageHelper.showToast("درخواست مورد نظر رد شد", Toast.LENGTH_SHORT);
                } else if (response.equals("error")) {
                    Log.e("myGymAdapter", "response_error : " + response);
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("myGymAdapter", "Error : " + anError.getMessage());
            }
        });
    }

    private void removeAt(int position) {
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is not bound to
        // a row, and the list may have shrunk since the click; both cases return without touching
        // the list. For example, with two rows left a stored position of 2 is skipped.
        if (position < 0 || position >= coaches.size()) {
            return;
        }
        coaches.remove(position);
        // notifyItemRemoved rather than a full refresh lets the RecyclerView animate the removal
        // and shift the later rows up by one.
        notifyItemRemoved(position);
    }


    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById.
     */
    static class JoinViewHolder extends RecyclerView.ViewHolder {

        TextView coachName, gymName;
        SimpleDraweeView coachImage, gymImage;
        AppCompatButton acceptButton,denyButton;

        JoinViewHolder(View itemView) {
            super(itemView);

            coachName = itemView.findViewById(R.id.txt_coach_name);
            gymName = itemView.findViewById(R.id.txt_gym_name);
            coachImage = itemView.findViewById(R.id.img_coach);
            gymImage = itemView.findViewById(R.id.img_gym);
            acceptButton =itemView.findViewById(R.id.btn_accept);
            denyButton=itemView.findViewById(R.id.btn_denied);
        }
    }
}
