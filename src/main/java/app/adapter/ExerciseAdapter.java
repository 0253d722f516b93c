/*
 * Shows a workout's exercises, one row per Exercise with name, sets, reps, a coloured system label
 * and an optional description, and fetches that movement's tutorial from a server when a row is
 * tapped. onBindViewHolder fills the row, turns the exercise type into a label through
 * localizedType and a colour through colorForType, and slides a row in the first time its position
 * appears, tracked by lastPosition. A tap calls loadMovement, which shows loading on that row,
 * queues a Volley GET through AppController, and then shows a toast, opens a video player through
 * DialogHelper, or shows a snackbar on error. The helper field is assigned during binding, so
 * loadMovement relies on at least one bind having run.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.StringRequest;

import app.chat.DialogHelper;

import model.Exercise;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_coach.control.AppController;

import sfit.ir.bodybuilding_coach.R;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {
    /**
     * Log tag used by both request listeners.
     */
    private String tag = ExerciseAdapter.class.getSimpleName();
    private Context context;
    /**
     * Furthest position animated so far; starting at -1 lets position 0 animate on the first bind,
     * and positions at or below it are not animated again.
     */
    private int lastPosition = -1;
    /**
     * Reassigned on every bind and read later by loadMovement and its listeners, which use
     * whichever instance was set most recently.
     */
    private DialogHelper helper;
    private List<Exercise> exercises;

    public ExerciseAdapter(Context context, ArrayList<Exercise> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    /**
     * The name is URL-encoded into the query string. Loading is shown on this row's layout and progress
     * bar until either listener hides it again.
     */
    private void loadMovement(String movementName, final LinearLayout listLayout, final ProgressBar progressBar) {

        // Loading is shown before the request is queued; both the success and error listeners hide
        // it as their first step, so every finished request clears it.
        helper.showLoading(true, listLayout, progressBar);

        Request<String> request;
        // Uri.encode escapes spaces and non-ASCII letters, so a name such as Bench Press is sent
        // as Bench%20Press.
        request = new StringRequest
                (Request.Method.GET, context.getString(R.string.find_movement_url) + "?movement_name=" + Uri.encode(movementName), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "response : " + response);
                helper.showLoading(false, listLayout, progressBar);

                // Only the exact text [] counts as no tutorial; an empty array written any other
                // way parses to zero elements and the loop below shows nothing.
                if (response.equals("[]")) {
                    helper.showToast("آموزش حرکت مورد نظر فعلا موجود نیست", Toast.LENGTH_SHORT);
                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Each returned object is handled in turn, so several matches call
                        // showVideoPlayer or showToast once per match, one after another.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A JSON null link comes back from getString as the text null, which
                            // is why it is compared to that string.
                            if (jsonObject.getString(context.getString(R.string.key_movement_video_link)).equals("null")) {
                                helper.showToast("این حرکت فعلا بدون توضیحات و آموزش است.", Toast.LENGTH_SHORT);
                            } else {
                                helper.showVideoPlayer(jsonObject.getString(context.getString(R.string.key_movement_video_link))
                                        , jsonObject.getString(context.getString(R.string.key_movement_name))
                                        , jsonObject.getString(context.getString(R.string.key_movement_description)));
                            }

                        }


                    } catch (JSONException e) {
                        // A malformed response is only printed; loading is already hidden, so the
                        // row returns to normal with no message.
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                helper.showLoading(false, listLayout, progressBar);
                Log.e(tag, "Error: " + error.getMessage());
                // Handle communication errors
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e(tag, "Error: Communication Error!");
                    helper.showNoInternetSnackbar();
                }
                // Handle authentication errors
                else if (error instanceof AuthFailureError) {
                    Log.e(tag, "Error: Authentication Error!");
                    helper.showNoInternetSnackbar();
                }
                // Handle server errors
                else if (error instanceof ServerError) {
                    Log.e(tag, "Error: Server Error!");
                    helper.showNoInternetSnackbar();
                }
                // Handle network connection errors
                else if (error instanceof NetworkError) {
                    Log.e(tag, "Error: Network Error!");
                    helper.showNoInternetSnackbar();
                }
                // Handle parsing errors
                else if (error instanceof ParseError) {
                    Log.e(tag, "Error: Parse Error!");
                    helper.showNoInternetSnackbar();
                }
            }
        });

        // Caching is off, so each tap fetches the server's current response instead of a stored
        // one.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBindViewHolder(final ExerciseViewHolder holder, int position) {

        // The context must be an AppCompatActivity for this cast to succeed.
        helper = new DialogHelper((androidx.appcompat.app.AppCompatActivity) context);

        final Exercise exercise = exercises.get(position);
        holder.typeText.setText(exercise.getName());
        // Sets and reps get their text here and again below when shown; a hidden one keeps this
        // text but is invisible.
        holder.setsText.setText(exercise.getSets());
        holder.repsText.setText(exercise.getReps());
        holder.systemText.setText(localizedType(exercise.getType()));
        holder.systemText.setTextColor(Color.parseColor(colorForType(exercise.getType())));

        // if movement has number in 'sets' row will show to user
        if (!exercise.getSets().isEmpty() && !exercise.getSets().equals("0")) {
            holder.setsText.setVisibility(View.VISIBLE);
            holder.setsText.setText(exercise.getSets());
        } else {
            holder.setsText.setVisibility(View.INVISIBLE);
        }
        // if movement has number in 'reps' row will show to user

        if (!exercise.getReps().isEmpty() && !exercise.getReps().equals("0")) {
            holder.repsText.setVisibility(View.VISIBLE);
            holder.repsText.setText(exercise.getReps());
        } else {
            holder.repsText.setVisibility(View.INVISIBLE);
        }

        // if movement has description will show to user
        if (!exercise.getDescription().isEmpty() &&
                !exercise.getDescription().equals("null") &&
                !exercise.getDescription().equals("0")) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(exercise.getDescription());
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }
        // Replaced on every bind, so a recycled row requests the movement it now shows and shows
        // loading on that holder's own layout and progress bar.
        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMovement(exercise.getName(), holder.listLayout, holder.progressBar);
            }
        });

        animateItem(holder.itemView, position);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_list, parent, false);
        return new ExerciseViewHolder(view);
    }

    /**
     * Clearing the animation when a row leaves the window stops a slide still running from
     * carrying over when the holder is reused.
     */
    @Override
    public void onViewDetachedFromWindow(ExerciseAdapter.ExerciseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView setsText;
        TextView repsText;
        TextView systemText;
        TextView descriptionText;
        LinearLayout listLayout;
        ProgressBar progressBar;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.txt_type_of_movement);
            setsText = (TextView) itemView.findViewById(R.id.txtSets);
            repsText = (TextView) itemView.findViewById(R.id.txtRepetitions);
            systemText = (TextView) itemView.findViewById(R.id.txt_exercise_systems);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
            listLayout = (LinearLayout) itemView.findViewById(R.id.lyt_exercise_list);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }
    }

    private void animateItem(View itemView, int position) {
        // Only positions past the furthest one already animated slide in; for example, binding 0,
        // 1 and 2 animates all three, then scrolling back to 1 does not animate it.
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(anim);
            lastPosition = position;
        }
    }

    /**
     * Returns a hex string for Color.parseColor. Any type not listed, basic included, gets the
     * eight-digit default, which parseColor reads as ARGB: opaque black.
     */
    private String colorForType(String type) {
        switch (type) {
            case "superSet":
                return "#FFB74D"; // Orange 300
            case "giantSet":
                return "#E65100"; // Orange 900
            case "dropSet":
                return "#E040FB"; // Purple A200
            case "fst7":
                return "#FF7043"; // Deep Orange 400
            case "threeSet":
                return "#F57C00"; // Orange 700
            case "5-10-20":
                return "#E91E63"; // Pink 500
            case "circular":
                return "#66BB6A"; // Green 400
            case "auxiliary":
                return "#1DE9B6"; // Teal A400
            case "negative_sets":
                return "#8C9EFF"; // Indigo A100
            case "s21":
                return "#FFAB00"; // Amber A700
            case "rest_pause":
                return "#00BCD4"; // Cyan 500
            case "counterfeit":
                return "#2962FF"; // Blue A700
            case "pyramid":
                return "#AEEA00"; // Lime A700
            case "reverse_pyramid":
                return "#9E9D24"; // Lime 800
            case "pre_fatigue":
                return "#6D4C41"; // Brown 600
            case "after_fatigue":
                return "#3E2723"; // Brown 900
            case "maximum":
                return "#C51162"; // Pink A700
            default:
                return "#ff000000";
        }

    }

    /**
     * Maps a type key to a string resource. basic and one non-Latin key share the same resource,
     * and any unknown type is shown as its raw key.
     */
    private String localizedType(String type) {

        switch (type) {

            case "counterfeit":
                return context.getString(R.string.key_counterfeit);
            case "rest_pause":
                return context.getString(R.string.key_rest_pause);
            case "after_fatigue":
                return context.getString(R.string.key_after_fatigue);
            case "superSet":
                return context.getString(R.string.key_superSet);
            case "circular":
                return context.getString(R.string.key_circular);
            case "pre_fatigue":
                return context.getString(R.string.key_pre_fatigue);
            case "negative_sets":
                return context.getString(R.string.key_negative_sets);
            case "pyramid":
                return context.getString(R.string.key_pyramid);
            case "s21":
                return context.getString(R.string.key_s21);
            case "fst7":
                return context.getString(R.string.key_fst7);
            case "basic":
            case "ساده":
                return context.getString(R.string.key_basic);
            case "reverse_pyramid":
                return context.getString(R.string.key_reverse_pyramid);
            case "giantSet":
                return context.getString(R.string.key_giantSet);
            case "auxiliary":
                return context.getString(R.string.key_auxiliary);
            case "maximum":
                return context.getString(R.string.key_maximum);
            case "5-10-20":
                return context.getString(R.string.key_five_ten_twenty);
            case "threeSet":
                return context.getString(R.string.key_threeSet);
            case "dropSet":
                return context.getString(R.string.key_dropSet);
            default:
                return type;
        }
    }

}
