/*
 * Lists programs, each row showing its start date and an optional title, with ripple, edit and
 * delete controls. A long press shows the program's details through DialogHelper, a tap passes the
 * program to an optional ProgramClickListener, and edit opens the exercise, food or supplement
 * editor chosen by the program's type. Delete runs DeleteClickListener, then
 * ConfirmDeleteListener, then deleteProgram, which asks the server to delete and on success leaves
 * removing the row to the ItemDeleteListener. The context must be an Activity; context and
 * programs are package-private so the two listener classes can read them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.DialogHelper;
import app.chat.ItemDeleteListener;

import model.Program;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_coach.R;
import sfit.ir.bodybuilding_coach.activities.program.editable.ExerciseActivity;
import sfit.ir.bodybuilding_coach.activities.program.editable.FoodActivity;
import sfit.ir.bodybuilding_coach.activities.program.editable.SupplementActivity;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> {

    /**
     * Also read by DeleteClickListener for the dialog texts.
     */
    Context context;
    /**
     * Read by ConfirmDeleteListener to find the id and type at the confirmed position; may be
     * null, which getItemCount treats as empty.
     */
    List<Program> programs;
    private ProgramClickListener itemClickListener;
    private ItemDeleteListener removeCallback;
    private DialogHelper dialogHelper;

    public ProgramListAdapter(Context context, ItemDeleteListener removeCallback, ArrayList<Program> programList) {
        this.context = context;
        this.removeCallback = removeCallback;
        this.programs = programList;
        dialogHelper = new DialogHelper((Activity) context);
    }

    /**
     * The position is captured before the request. If the list changes while the request is in
     * flight, onItemDelete may get a stale index.
     */
    final void deleteProgram(final int position, String programId, String programType) {
        // The query is built by plain concatenation; for id 12 and type food the request ends in
        // ?program_id=12&program_type=food.
        AndroidNetworking.get(context.getString(R.string.delete_program_url) + "?program_id=" + programId + "&program_type=" + programType)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // On a network error the failure is only logged and the list stays as it
                        // is.
                        dialogHelper.logError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is matched against two string resources; any other reply is
                        // ignored.
                        if (response.equals(context.getString(R.string.response_successful))) {
                            // The adapter does not remove the row itself; the callback gets the
                            // position and must update the list.
                            removeCallback.onItemDelete(position);
                        } else if (response.equals(context.getString(R.string.response_error))) {
                            dialogHelper.showToast("برنامه مورد نظر حذف نشد. لطفا بعدا امتحان کنید.", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    public void updatePrograms(ArrayList<Program> programList) {
        Log.d("notifyData ", "" + programList.size());
        // The new list replaces the old reference and every row is rebound.
        this.programs = programList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ProgramViewHolder viewHolder, final int i) {

        final Program program = programs.get(i);

        // The font is loaded from assets on each bind; createFromAsset throws if the asset is
        // absent.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        viewHolder.dateText.setTypeface(typeface);
        viewHolder.titleText.setTypeface(typeface);

        viewHolder.dateText.setText("تاریخ شروع برنامه : " + program.getStartDate());

        // A title of "0" means no title, and the title view is hidden; a titled row shows it
        // again, since a recycled holder may come from a row without one.
        if (program.getTitle().equals("0")) {
            viewHolder.titleText.setVisibility(View.GONE);
        } else {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText("عنوان برنامه : " + program.getTitle());
        }

        // These listeners capture the bind-time position i and read programs again at click time.
        viewHolder.rippleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dialogHelper.showDescriptionPeriod(programs.get(i).getTitle(),
                        programs.get(i).getPeriod(),
                        programs.get(i).getDescription(),
                        programs.get(i).getStartDate());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        viewHolder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) return;
                itemClickListener.onProgramClick(v, programs.get(i));
            }
        });

        // A new listener per bind carries this row's position into the delete flow.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, i));

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Types other than these three strings open nothing.
                switch (programs.get(i).getType()) {
                    case "exercise":
                        intent = new Intent(context, ExerciseActivity.class);
                        // NEW_TASK lets startActivity run from a non-activity context; the program
                        // id travels under the key_program_id string.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(context.getString(R.string.key_program_id), programs.get(i).getId());
                        context.startActivity(intent);
                        break;
                    case "food":
                        intent = new Intent(context, FoodActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(context.getString(R.string.key_program_id), programs.get(i).getId());
                        context.startActivity(intent);
                        break;
                    case "supplement":
                        intent = new Intent(context, SupplementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(context.getString(R.string.key_program_id), programs.get(i).getId());
                        context.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_list, parent, false);

        return new ProgramViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ProgramViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on a row when it leaves the window, so a recycled view
        // does not carry it along.
        holder.itemView.clearAnimation();
    }

    public void setOnProgramClickListener(ProgramClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    public interface ProgramClickListener {
        void onProgramClick(View view, Program program);
    }

    /**
     * Static, so it holds no adapter reference; binding sets all its listeners.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView titleText;
        ImageButton deleteButton;
        ImageButton editButton;
        MaterialRippleLayout rippleLayout;

        public ProgramViewHolder(View view) {
            super(view);
            rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.lyt_parent);
            dateText = (TextView) view.findViewById(R.id.txt_date);
            titleText = (TextView) view.findViewById(R.id.txt_title);
            deleteButton = (ImageButton) view.findViewById(R.id.img_delete);
            editButton = (ImageButton) view.findViewById(R.id.img_edit);
        }
    }
}
