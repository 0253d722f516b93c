/*
 * Lists supplements with name, time, dosage, an optional description and two read-only checkboxes
 * that mark whether each is taken on training days, rest days or both. onBindViewHolder turns the
 * day-type string into ticks on the two boxes, hides an empty description, and slides the row in
 * the first time its position is reached, tracked by lastPosition. onViewDetachedFromWindow stops
 * a running slide when a row leaves the window.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.Supplement2;

import sfit.ir.bodybuilding_coach.R;

public class SupplementAdapter extends RecyclerView.Adapter<SupplementAdapter.SupplementViewHolder>{

    /**
     * Holds the six row views, looked up once when a row is inflated.
     */
    public class SupplementViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView dosageText;
        CheckBox exerciseDayCheck;
        CheckBox restDayCheck;
        TextView descriptionText;

        public SupplementViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView)itemView.findViewById(R.id.txt_supplement_name);
            timeText = (TextView) itemView.findViewById(R.id.txt_time_to_eat);
            dosageText = (TextView) itemView.findViewById(R.id.txt_dosage);
            exerciseDayCheck = (CheckBox) itemView.findViewById(R.id.chk_exercise_day);
            restDayCheck = (CheckBox) itemView.findViewById(R.id.chk_rest_day);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_description);
        }
    }

    private final Context context;
    /**
     * The reference is final but the list is the caller's own object, so changes made through it
     * show after the RecyclerView is notified; getItemCount reads its size each time.
     */
    private final List<Supplement2> supplements;
    /**
     * Furthest position animated so far; -1 means none, so row 0 slides in on the first bind.
     */
    private int lastPosition = -1;

    public SupplementAdapter(Context context, ArrayList<Supplement2> supplements) {
        this.context = context;
        this.supplements = supplements;
    }

    @Override
    public void onBindViewHolder(final SupplementViewHolder supplementViewHolder, int position) {

        Supplement2 supplement = supplements.get(position);
        supplementViewHolder.nameText.setText(supplement.getName());
        supplementViewHolder.timeText.setText(supplement.getTime());
        supplementViewHolder.dosageText.setText(supplement.getDosage());
        // Both boxes are cleared first, so a recycled row keeps no ticks from an earlier item. An
        // unknown day type leaves both unticked.
        supplementViewHolder.exerciseDayCheck.setChecked(false);
        supplementViewHolder.restDayCheck.setChecked(false);
        // Two boxes encode three day types: training_rest_day ticks both, rest_day only the rest
        // box and training_day only the exercise box. Matching is exact and case-sensitive.
        switch (supplement.getDayType()) {
            case "training_rest_day":
                supplementViewHolder.exerciseDayCheck.setChecked(true);
                supplementViewHolder.restDayCheck.setChecked(true);
                break;
            case "rest_day":
                supplementViewHolder.restDayCheck.setChecked(true);
                break;
            case "training_day":
                supplementViewHolder.exerciseDayCheck.setChecked(true);
                break;
        }

        // The literal text null counts as missing, like an empty string; when hidden, the view
        // keeps whatever text it had, since it is not shown.
        if (supplement.getDescription().equals("null") || supplement.getDescription().isEmpty()) {
            supplementViewHolder.descriptionText.setVisibility(View.GONE);
        } else {
            supplementViewHolder.descriptionText.setVisibility(View.VISIBLE);
            supplementViewHolder.descriptionText.setText(supplement.getDescription());
        }

        // Making both boxes non-clickable stops taps from toggling them, so they only show the
        // bound state.
        supplementViewHolder.exerciseDayCheck.setClickable(false);
        supplementViewHolder.restDayCheck.setClickable(false);
        animateItem(supplementViewHolder.itemView,position);


    }

    @Override
    public SupplementAdapter.SupplementViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supplement_list, parent, false);
        return new SupplementAdapter.SupplementViewHolder(view);
    }

    /**
     * Clearing the animation when a row leaves the window keeps a running slide from carrying over
     * to the holder's next position.
     */
    @Override
    public void onViewDetachedFromWindow(SupplementAdapter.SupplementViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return supplements.size();
    }

    /**
     * Only positions past lastPosition animate; for example, rows 0 to 4 slide in once, and
     * scrolling back to row 2 binds it without a slide.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(anim);
            lastPosition = position;
        }
    }
}
