/*
 * Lists programs as identical rows that invite a tap to preview, and passes taps on to listeners
 * that the host registers. Each row hides its title and delete button and shows a fixed prompt in
 * a font loaded from assets. Row taps go to OnItemClickListener with the position, edit taps go to
 * OnEditListener with the Program, and each is ignored until set through its setter.
 * updatePrograms replaces the list and redraws every row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

import model.Program;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        MaterialRippleLayout rippleLayout;
        TextView dateText;
        TextView titleText;
        ImageButton deleteButton;
        ImageButton editButton;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.lyt_parent);
            dateText = (TextView) itemView.findViewById(R.id.txt_date);
            titleText = (TextView) itemView.findViewById(R.id.txt_title);
            deleteButton = (ImageButton) itemView.findViewById(R.id.img_delete);
            editButton = (ImageButton) itemView.findViewById(R.id.img_edit);
        }
    }

    private List<Program> programs;
    private Context context;

    /**
     * Receives the tapped row view and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the tapped edit button and the Program bound to that row.
     */
    public interface OnEditListener {
        void onEdit(View view, Program program);
    }

    private OnEditListener editListener;
    private OnItemClickListener itemClickListener;

    /**
     * The context must be an Activity because it is cast to one here; it is also used to load the
     * font in onBindViewHolder.
     */
    public ProgramAdapter(Context context, ItemDeleteListener deleteListener, ArrayList<Program> programs) {
        this.context = context;
        this.programs = programs;

        new DialogHelper((Activity) context);

    }

    @Override
    public void onBindViewHolder(final ProgramViewHolder holder, final int position) {

        final Program program = programs.get(position);

        // The font is loaded from assets on every bind; createFromAsset throws if
        // IRANSansMobile.ttf is not in the assets folder.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.dateText.setTypeface(tf);
        holder.titleText.setTypeface(tf);
        // The title is hidden and the date view shows a fixed prompt at 14sp, so every row looks
        // the same; the Program itself reaches only the edit listener.
        holder.titleText.setVisibility(View.GONE);
        holder.dateText.setText("جهت دیدن پیش نمایش برنامه کلیک کنید");
        holder.dateText.setTextSize(14);
        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so one set after binding still
                // receives taps; the position is the value captured at bind time.
                if (itemClickListener == null) return;
                itemClickListener.onItemClick(v, position);
            }
        });
        // The delete button is hidden on every row, so no delete tap reaches anything.
        holder.deleteButton.setVisibility(View.GONE);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener == null) return;
                editListener.onEdit(v, program);
            }
        });


    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_list, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ProgramAdapter.ProgramViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    public void setEditListener(OnEditListener editListener) {
        this.editListener = editListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView shows nothing instead of failing.
        return (null != programs ? programs.size() : 0);
    }

    public void updatePrograms(ArrayList<Program> programs) {
        // The new list must not be null, since its size is logged before it is stored.
        Log.d("notifyData ", "" + programs.size());
        this.programs = programs;
        notifyDataSetChanged();
    }
}
