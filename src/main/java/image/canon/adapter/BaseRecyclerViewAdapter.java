/*
 * Generic RecyclerView adapter in which subclasses supply createViewHolder and convertItem.
 * Creating a holder records the parent's context for inflateView and gives each row full width and
 * wrapped height. A null item list counts as empty.
 */
package image.canon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, K extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<K> {
  /**
   * Null until the first onCreateViewHolder call, so inflateView cannot be used before then.
   */
  public Context context;
  public List<T> items;

  public BaseRecyclerViewAdapter(List<T> items) {
    this.items = items;
  }

  public abstract void convertItem(K viewHolder, T item, int position);

  public abstract K createViewHolder();

  /**
   * viewType is ignored, so every row uses the same kind of holder.
   */
  public K onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    context = viewGroup.getContext();
    K baseViewHolder = createViewHolder();
    setupViewHolder(baseViewHolder);
    return baseViewHolder;
  }

  public final void setupViewHolder(K viewHolder) {
    if (viewHolder == null) return;
    View itemView = viewHolder.itemView;
    if (itemView == null) return;
    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    getHeader();
    getFooter();
  }

  public HeaderProvider getHeader() {
    return null;
  }

  public FooterProvider getFooter() {
    return null;
  }

  public View inflateView(int layoutResId) {
    // Inflating with a null parent drops the layout's root params, which setupViewHolder replaces
    // with match-parent width and wrap-content height.
    return LayoutInflater.from(context).inflate(layoutResId, null);
  }


  public void onBindViewHolder(K viewHolder, int position) {
    convertItem(viewHolder, items.get(position), position);
  }

  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public interface HeaderProvider {

  }

  public interface FooterProvider {

  }

}
