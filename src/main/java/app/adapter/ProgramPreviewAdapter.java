/*
 * Read-only list of programs reusing the program_list row layout: each row shows only the start
 * date, and the title, delete and edit views are hidden on every bind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Program;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;

public class ProgramPreviewAdapter extends RecyclerView.Adapter<ProgramPreviewAdapter.ProgramPreviewViewHolder> {

    /**
     * Held by reference and expected non-null, since getItemCount calls size on it directly.
     */
    private List<Program> programs;
    private Context context;

    public ProgramPreviewAdapter(Context context, ArrayList<Program> programs) {
        this.context = context;
        this.programs = programs;
    }

    @Override
    public int getItemCount() {
        return this.programs.size();
    }

    @Override
    public void onBindViewHolder(ProgramPreviewAdapter.ProgramPreviewViewHolder holder, int position) {
        Program program = programs.get(position);

        // Loaded from assets on each bind and applied to the date only; createFromAsset throws if
        // the asset is absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.dateText.setTypeface(typeface);

        // A start date equal to the four-letter text "null" shows a fixed prompt instead of a
        // date.
        if (program.getStartDate().equals("null")) {
            holder.dateText.setText("برای پیش نمایش برنامه کلیک کنید");
        } else {
            holder.dateText.setText(program.getStartDate());
        }

        // Hidden on every bind, so no recycled row shows them.
        holder.titleText.setVisibility(View.GONE);
        holder.deleteImage.setVisibility(View.GONE);
        holder.editImage.setVisibility(View.GONE);
    }

    @Override
    public ProgramPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_list, parent, false);

        return new ProgramPreviewViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ProgramPreviewAdapter.ProgramPreviewViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any animation still running when a row leaves the window.
        holder.itemView.clearAnimation();
    }

    /**
     * Looks up the row's views once per inflated row so binding can reach them directly.
     */
    static class ProgramPreviewViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        TextView titleText;
        ImageView deleteImage;
        ImageView editImage;

        ProgramPreviewViewHolder(View view) {
            super(view);
            MaterialRippleLayout rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.lyt_parent);
            dateText = (TextView) view.findViewById(R.id.txt_date);
            titleText = (TextView) view.findViewById(R.id.txt_title);
            // Read as ImageView here, while ProgramListAdapter reads the same ids as ImageButton,
            // a subclass of ImageView.
            deleteImage = (ImageView) view.findViewById(R.id.img_delete);
            editImage = (ImageView) view.findViewById(R.id.img_edit);
        }
    }

}
