// Stand-in for AndroidX RecyclerView: a LinearLayout that adds one created and bound row per adapter item, again on each change notice.
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private final Runnable render = this::render;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Ignored here.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Copies the orientation once, so later changes to the manager are not seen; AndroidX shows
     * nothing without a manager.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        setOrientation(layoutManager.orientation);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(render);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observable.registerObserver(render);
        }
        render();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void render() {
        removeAllViews();
        Adapter<ViewHolder> rows = (Adapter<ViewHolder>) adapter;
        for (int i = 0; rows != null && i < rows.getItemCount(); i++) {
            ViewHolder holder = rows.onCreateViewHolder(this, rows.getItemViewType(i));
            rows.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    static class AdapterDataObservable extends Observable<Runnable> {

        void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).run();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
