/*
 * Binds an array of drawable ids to square image thumbnails in a RecyclerView. A tap passes the
 * view and its drawable id to the one listener set on the adapter. StickerAdapter reuses it
 * unchanged.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row of drawable thumbnails; a tap hands the drawable id to the listener.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(View view, int resId);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * Item i shows resIds[i]; the array length is the item count.
     */
    private int[] resIds;
    private OnItemClickListener listener;

    public FrameAdapter(int[] resIds) {
        this.resIds = resIds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp converted to pixels, for example 128 px at density 2; the padding below is raw
        // pixels, not dp.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(4, 4, 4, 4);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ((ImageView) holder.itemView).setImageResource(resIds[position]);
        // The click reads resIds at the position captured when this holder was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set do nothing.
                if (listener != null)
                    listener.onItemClick(view, resIds[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
