/*
 * Shows a list of program images, each in a zoomable PhotoDraweeView loaded through Fresco.
 * setItems swaps in a new list and redraws every row. Binding gives each view a fresh controller
 * for its item's URL, and when Fresco reports the final image its width and height are passed to
 * the view so its scaling matches the real picture.
 */
package app.adapter;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ItemDeleteListener;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

import sfit.ir.bodybuilding_coach.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;

import model.ProgramImageItem;

public class ProgramImageAdapter extends RecyclerView.Adapter<ProgramImageAdapter.ProgramImageViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero rows; it is replaced as a whole by
     * setItems.
     */
    private ArrayList<ProgramImageItem> programImages;
    public ProgramImageAdapter(
            ArrayList<ProgramImageItem> programImages,
            final ItemDeleteListener actionListener,
            String coachId,
            final String orderId) {
           this.programImages = programImages;

    }

    @Override
    public int getItemCount() {
        return programImages != null ? programImages.size() : 0;
    }

    public void setItems(ArrayList<ProgramImageItem> programImages) {

        Log.d("notifyData ", "" + programImages.size());
        this.programImages = programImages;
        // notifyDataSetChanged is used because the whole list is replaced, so any visible row may
        // now show a different item.
        this.notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ProgramImageViewHolder holder, final int position) {

        Log.d("onBindViewHolder ", "" + programImages.size());
       ImagePipelineFactory.getInstance().getImagePipeline();
        holder.programImage.setImageURI(programImages.get(position).getImageUrl());
        // A controller is built per bind; setOldController hands over the holder's previous
        // controller so Fresco can reuse it when the view is recycled.
        final PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(programImages.get(position).getImageUrl());
        controllerBuilder.setOldController(holder.programImage.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(final String id, final ImageInfo imageInfo, final Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Without image info the width and height are unknown, so the view keeps its
                // current size.
                if (imageInfo == null) {
                    return;
                }
                // update gives the PhotoDraweeView the decoded image's width and height, which it
                // needs to fit and zoom the picture correctly.
                holder.programImage.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        holder.programImage.setController(controllerBuilder.build());
    }

    @Override
    public ProgramImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_image_list, parent, false);
        return new ProgramImageViewHolder(itemView);
    }

    class ProgramImageViewHolder extends RecyclerView.ViewHolder {

        private final PhotoDraweeView programImage;
        private LinearLayout mainLayout;


        ProgramImageViewHolder(View itemView) {
            super(itemView);
            programImage = itemView.findViewById(R.id.img_program);
            mainLayout = itemView.findViewById(R.id.mainLayout);

            // A click on the row only logs its layout position.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.i("tag","Position : "+getLayoutPosition());
                }
            });
        }


    }


}
