/*
 * Base grid adapter for one customize page. A subclass's populate fills viewTypes with one view
 * type per row, and the item count, the view types and the span sizes are all read from that list.
 * Header rows of type 0 are created here and bound with bindHeader. reload runs populate again
 * with the stored option so the rows are rebuilt.
 */
package com.cylatra.application.customize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.application.FontManager;
import com.cylatra.overlay.R;
import com.cylatra.config.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    protected WeakReference<Context> contextRef;
    /**
     * Set by setRecyclerView, which the pager adapter calls after populate; held weakly.
     */
    protected WeakReference<RecyclerView> recyclerRef;
    protected Config settings;
    protected OptionBuilder option;
    /**
     * One entry per row; its size is the item count.
     */
    protected ArrayList<Integer> viewTypes = new ArrayList<>();

    public ItemAdapter(Context ctx, Config settings)
    {
        this.contextRef = new WeakReference<>(ctx);
        this.settings = settings;
    }

    public ItemAdapter setRecyclerView(RecyclerView recycler)
    {
        this.recyclerRef = new WeakReference<>(recycler);

        return this;
    }

    public void reload()
    {
        // Passes the option field back in; if it was never set, populate receives null.
        this.populate(this.option);
    }

    public abstract void populate(OptionBuilder option);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        switch (viewType)
        {
            // Only type 0 is built here, inflated as a header row; any other type gets null from
            // this method.
            case 0:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View view = inflater.inflate(R.layout.item_actor_category, parent, false);

                return new HeaderViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Bad positions and null entries fall back to view type 3.
        if (this.viewTypes == null || position < 0 || position >= this.viewTypes.size() || this.viewTypes.get(position) == null)
        {
            return 3;
        }

        return this.viewTypes.get(position);
    }

    @Override
    public int getItemCount()
    {
        return this.viewTypes.size();
    }

    protected void bindHeader(HeaderViewHolder view, String title, String fineprint)
    {
        view.titleView.setText(title);
        view.titleView.setTypeface(FontManager.getTypeface());

        if (fineprint == null)
        {
            // GONE, unlike INVISIBLE, leaves no space, so a header without fine print is shorter.
            view.fineprintView.setVisibility(View.GONE);
        }
        else
        {
            view.fineprintView.setVisibility(View.VISIBLE);
            view.fineprintView.setText(fineprint);
            view.fineprintView.setTypeface(FontManager.getTypeface());
        }
    }

    public int getSpan(int pos)
    {
        // The fallback is one column, matching type 3, which getItemViewType returns for the same
        // bad positions.
        if (this.viewTypes == null || pos < 0 || pos >= this.viewTypes.size() || this.viewTypes.get(pos) == null)
        {
            return 1;
        }

        // These view types take one grid column; all others fill the row
        Integer type = this.viewTypes.get(pos);
        if (type == 3 || type == 8 || type == 9 || type == 5 || type == 4 || type == 11 || type == 12 )
        {
            return 1;
        }

        // Example: a header of type 0 returns 5 and takes the whole five-column row the pager
        // adapter sets up.
        return 5;
    }

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public TextView fineprintView;
        public View separatorView;

        public HeaderViewHolder(View view)
        {
            super(view);
            // Views are looked up once per holder and reused on every bind.
            this.titleView = view.findViewById(R.id.text_title);
            this.fineprintView = view.findViewById(R.id.text_fineprint);
            this.separatorView = view.findViewById(R.id.view_separator);
        }
    }

}
