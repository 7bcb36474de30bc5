/*
 * Wraps the item view only; BaseRecyclerViewAdapter requires its holders to be of this type.
 */
package image.canon.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
  public BaseRecyclerViewHolder(View itemView) {
    super(itemView);
  }
}
