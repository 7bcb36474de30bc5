/*
 * Shows the chosen image paths as center-cropped Glide thumbnails, followed by one add tile.
 * getItemViewType tells them apart by position, since the add tile always sits at index
 * images.size(). The add tile is hidden once the image count reaches maxCount. Tapping it finishes
 * the hosting activity, so the context must be an Activity.
 */
package image.canon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import image.canon.R;

import java.util.List;

public class AlbumSelectedShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int TYPE_ADD = 0;
    public static int TYPE_COMMON = 1;
    public Context context;
    public List<String> images;
    public LayoutInflater inflater;
    /**
     * The image limit; the add tile is visible only while its position, which equals the image
     * count, is below this value.
     */
    public int maxCount;

    public AlbumSelectedShowAdapter(Context context, List<String> images, int maxCount) {
        this.context = context;
        this.images = images;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The images, then the add button at the position equal to images.size().
        return images.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //Differentiate between buttons and images based on position
        return position == images.size() ? TYPE_ADD : TYPE_COMMON;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Implement differentiation to adjust the contents of the image
        if (holder instanceof ItemViewHolderAdd) {
            ItemViewHolderAdd itemViewHolderAdd = (ItemViewHolderAdd) holder;
            // For example, with maxCount 9 and 9 images the add tile at position 9 is hidden but
            // still counted by getItemCount.
            if (position >= maxCount) {
                itemViewHolderAdd.itemView.setVisibility(View.GONE);
            } else {
                itemViewHolderAdd.itemView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ItemViewHolderCommon) {
            // Common holders only occur below images.size(), so this index is in range.
            String path = images.get(position);
            Glide.with(context).load(path).apply(RequestOptions.centerCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).into(((ItemViewHolderCommon) holder).imageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ADD) {
            ItemViewHolderAdd add = new ItemViewHolderAdd(inflater.inflate(R.layout.item_album_selected_add, viewGroup, false));
            // More images are picked on the list screen this one was opened from, which keeps the selection.
            add.addImageView.setOnClickListener(v -> ((Activity) context).finish());
            return add;
        } else {
            return new ItemViewHolderCommon(inflater.inflate(R.layout.item_album_selected_common, viewGroup, false));
        }
    }

    public static class ItemViewHolderCommon extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ItemViewHolderCommon(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.album_show_imageview);
        }
    }

    public static class ItemViewHolderAdd extends RecyclerView.ViewHolder {
        public ImageView addImageView;

        public ItemViewHolderAdd(View itemView) {
            super(itemView);

            addImageView = itemView.findViewById(R.id.album_add_imageview);
        }
    }

}
