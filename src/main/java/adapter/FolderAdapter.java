/*
 * RecyclerView adapter over the FolderItem array it was given. Each row is inflated from
 * item_upload_folder and bound to the folder's selection state, its name and the length of its
 * images array. Taps are passed on with the row's current adapter position to a listener that is
 * set after construction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import image.canon.R;

import model.FolderItem;

/**
 * Rows of the folder picker: a radio button for the folder shown, its name and its number of files.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public final LayoutInflater inflater;
    public final FolderItem[] folders;
    /**
     * Stays null until setOnItemClickListener is called; taps before that are ignored.
     */
    public FolderClickListener listener;

    public FolderAdapter(Context context, FolderItem[] folders) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
    }

    public void setOnItemClickListener(FolderClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params of the XML apply.
        return new FolderViewHolder(inflater.inflate(R.layout.item_upload_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        FolderItem folder = folders[position];
        // Set on every bind because holders are reused; without it, a recycled row would keep the
        // previous folder's check state.
        holder.radioButton.setChecked(folder.isSelected());
        holder.name.setText(folder.name);
        holder.count.setText(String.valueOf(folder.images.length));
        // The listener and the position are both read at click time, so a listener set after
        // binding still gets taps. The position follows moves made since binding and is -1
        // (NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.length;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton radioButton;
        public final TextView name;
        public final TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.rb_folder);
            name = itemView.findViewById(R.id.tv_folder_name);
            count = itemView.findViewById(R.id.tv_folder_count);
        }
    }
}
