/*
 * Shows meal suggestions, one row per FoodItem with up to seven offer lines. onBindViewHolder
 * shows or hides each of the seven TextViews depending on whether its offer is empty, sets all
 * seven texts, and slides the row in the first time its position is reached. lastPosition keeps
 * that first-appearance state across binds, and onViewDetachedFromWindow stops any running slide
 * when a row leaves the window.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.FoodItem;

import sfit.ir.bodybuilding_coach.R;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodViewHolder> {

    /**
     * Holds the seven offer views, looked up once when a row is inflated, so binding does no view
     * lookups.
     */
    public class FoodViewHolder extends RecyclerView.ViewHolder {
        TextView foodOffer1Text;
        TextView foodOffer2Text;
        TextView foodOffer3Text;
        TextView foodOffer4Text;
        TextView foodOffer5Text;
        TextView foodOffer6Text;
        TextView foodOffer7Text;

        public FoodViewHolder(View itemView) {
            super(itemView);

            foodOffer1Text = (TextView) itemView.findViewById(R.id.txtFoodOffer1);
            foodOffer2Text = (TextView) itemView.findViewById(R.id.txtFoodOffer2);
            foodOffer3Text = (TextView) itemView.findViewById(R.id.txtFoodOffer3);
            foodOffer4Text = (TextView) itemView.findViewById(R.id.txtFoodOffer4);
            foodOffer5Text = (TextView) itemView.findViewById(R.id.txtFoodOffer5);
            foodOffer6Text = (TextView) itemView.findViewById(R.id.txtFoodOffer6);
            foodOffer7Text = (TextView) itemView.findViewById(R.id.txtFoodOffer7);
        }
    }

    /**
     * Kept as passed in; getItemCount and binding read it directly, so changes made by the caller
     * need a notify call to appear.
     */
    private List<FoodItem> foods;
    private Context context;
    /**
     * Position of the furthest row animated so far; -1 means none yet, so row 0 animates on the
     * first bind.
     */
    private int lastPosition = -1;

    public FoodAdapter(Context context, ArrayList<FoodItem> foods) {
        this.context = context;
        this.foods = foods;
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    @Override
    public void onBindViewHolder(final FoodViewHolder foodViewHolder, int position) {


        FoodItem foodItem = foods.get(position);
        // Empty offers are hidden and the others shown, so a recycled row shows the new item's
        // offers. Text is still set afterwards on the hidden views.
        if (foodItem.getOffer1().isEmpty()) {
            foodViewHolder.foodOffer1Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer1Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer2().isEmpty()) {
            foodViewHolder.foodOffer2Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer2Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer3().isEmpty()) {
            foodViewHolder.foodOffer3Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer3Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer4().isEmpty()) {
            foodViewHolder.foodOffer4Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer4Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer5().isEmpty()) {
            foodViewHolder.foodOffer5Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer5Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer6().isEmpty()) {
            foodViewHolder.foodOffer6Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer6Text.setVisibility(View.VISIBLE);
        }
        if (foodItem.getOffer7().isEmpty()) {
            foodViewHolder.foodOffer7Text.setVisibility(View.GONE);
        } else {
            foodViewHolder.foodOffer7Text.setVisibility(View.VISIBLE);
        }
        // Every text is set, including those on hidden views, which replaces any text a recycled
        // row held from its earlier item.
        foodViewHolder.foodOffer1Text.setText(foodItem.getOffer1());
        foodViewHolder.foodOffer2Text.setText(foodItem.getOffer2());
        foodViewHolder.foodOffer3Text.setText(foodItem.getOffer3());
        foodViewHolder.foodOffer4Text.setText(foodItem.getOffer4());
        foodViewHolder.foodOffer5Text.setText(foodItem.getOffer5());
        foodViewHolder.foodOffer6Text.setText(foodItem.getOffer6());
        foodViewHolder.foodOffer7Text.setText(foodItem.getOffer7());

        // Animates only when position exceeds lastPosition; for example, after rows 0 to 5 have
        // shown, binding row 3 again on scroll-up does not slide.
        animateItem(foodViewHolder.itemView,position);


    }

    @Override
    public FoodAdapter.FoodViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_list, parent, false);
        return new FoodViewHolder(view);
    }

    /**
     * Clearing the animation when a row leaves the window keeps a slide still running from
     * carrying over when the holder is reused for another position.
     */
    @Override
    public void onViewDetachedFromWindow(FoodAdapter.FoodViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * lastPosition changes only when a row animates, so it only ever grows while this adapter
     * exists; nothing here resets it, and rows that later appear at lower positions show without
     * sliding.
     */
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            itemView.startAnimation(anim);
            lastPosition = position;
        }
    }
}
