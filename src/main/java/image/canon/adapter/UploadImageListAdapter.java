/*
 * Shows an array of ImageFile thumbnails in a RecyclerView, each with a visible checkbox.
 * setImages supplies the array and setCheckListener the listener, but each holder copies the
 * listener when it is created, so a listener set later never reaches existing rows. A tap on a row
 * or on its checkbox flips the box once and then reports the box and the adapter position to the
 * listener. The checked state shown comes from ImageFile.isSelected on each bind, and nothing here
 * writes the toggle back.
 */
package image.canon.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b9.ImageCheckListener;

import image.canon.R;
import image.canon.util.media.ImageFile;

import com.bumptech.glide.Glide;

/**
 * 上传图片列表适配器
 */
public class UploadImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Null until setImages runs, and getItemCount counts null as zero rows.
     */
    public ImageFile[] images;    // 图片集合
    public ImageCheckListener checkListener;

    /**
     * 上传图片列表适配器
     *
     * @param context 活动画面
     */
    public UploadImageListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 绑定多选框监听器
     *
     * @param checkListener 多选框监听器
     */
    public void setCheckListener(ImageCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * 设置图片集合
     *
     * @param images 图片集合
     */
    public void setImages(ImageFile[] images) {
        // Only the reference is stored and no change notification is posted.
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // The position indexes the current array directly.
        ImageFile imageFile = this.images[position];
        imageViewHolder.bind(imageFile);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_upload_image, parent, false);
        // The listener current at this moment is captured for the holder's whole life.
        ImageViewHolder imageViewHolder = new ImageViewHolder(view, this.checkListener);
        // The checkbox is shown on every created row whatever the layout's default.
        ImageViewHolder.getCheckBox(imageViewHolder).setVisibility(View.VISIBLE);
        return imageViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // 每个条目，多选操作
        return 2;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final CheckBox checkBox; // 多选框
        public final ImageView thumbnail; // 缩略图
        public final ImageCheckListener checkListener; // 多选框监听

        public ImageViewHolder(View itemView, ImageCheckListener checkListener) {
            super(itemView);
            this.checkListener = checkListener;

            this.thumbnail = itemView.findViewById(R.id.iv_album_content_image);
            this.checkBox = itemView.findViewById(R.id.check_box);

            itemView.setOnClickListener(this);
            this.checkBox.setOnClickListener(this);
        }

        public static CheckBox getCheckBox(ImageViewHolder holder) {
            return holder.checkBox;
        }

        public void bind(ImageFile imageFile) {
            // This resets the check on every bind, because a recycled holder still carries the
            // previous row's state.
            this.checkBox.setChecked(imageFile.isSelected());
            Glide.with(this.thumbnail.getContext()).load(imageFile.getPath()).into(this.thumbnail);
        }

        @Override
        public void onClick(View v) {
            // A tap on the checkbox is already toggled by the widget itself, so only a tap
            // elsewhere on the row flips it by hand.
            if (v != checkBox) {
                checkBox.setChecked(!checkBox.isChecked());
            }
            // getAdapterPosition can be NO_POSITION (-1) while the holder is unbound or a layout
            // is pending, and it is passed on unchanged.
            this.checkListener.onCheckChanged(this.checkBox, this.getAdapterPosition());
        }
    }
}
