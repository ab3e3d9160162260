/*
 * Supplies the pages of a ViewPager, one per OptionBuilder in categories. Each page is an inflated
 * layout holding a title and a five-column RecyclerView grid. instantiateItem picks the grid's
 * adapter by position, fills it from that page's OptionBuilder, and records both the adapter and
 * the list under the page position. reloadCategory and refreshPage later reach a page through
 * those two position-indexed lists, so they act only on pages the pager has already built.
 */
package com.cylatra.application.customize;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cylatra.application.FontManager;
import com.cylatra.overlay.R;
import com.cylatra.config.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter
{

    /**
     * Held weakly; once the context is gone, instantiateItem returns null and builds no page.
     */
    private WeakReference<Context> contextRef;
    private List<OptionBuilder> categories;
    private List<ItemAdapter> items = new ArrayList<>();
    /**
     * Weak references: an entry here does not by itself keep a removed page's list reachable.
     */
    private List<WeakReference<RecyclerView>> recyclerViews = new ArrayList<>();
    private Config settings;

    public CategoryPagerAdapter(Context ctx, List<OptionBuilder> categories, Config settings)
    {
        this.contextRef = new WeakReference<>(ctx);
        this.categories = categories;
        this.settings = settings;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        final Context context = this.contextRef.get();
        if (context == null) return null;

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.customize_pager, container, false);
        // The page is added to the container here, as PagerAdapter requires, and destroyItem
        // removes it again.
        container.addView(layout);

        TextView titleText = layout.findViewById(R.id.text_title);
        titleText.setTypeface(FontManager.getTypeface(context));

        CharSequence pageTitle = getPageTitle(position);
        titleText.setText(pageTitle);

        RecyclerView list = layout.findViewById(R.id.recycler_content);
        list.setHasFixedSize(true);
        
        // Any scroll of the grid hides the soft keyboard through the captured context; a failure
        // is printed and otherwise ignored.
        list.addOnScrollListener(new RecyclerView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				try {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					
					if (imm != null)
					imm.hideSoftInputFromWindow(list.getWindowToken(), 0);
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
        	
        });
        
        // Keeps the grid from scrolling to focused children
        class NoScrollLayoutManager extends GridLayoutManager{

			public NoScrollLayoutManager(Context context, int spanCount) {
				super(context, spanCount);
			}
			
			@Override
		    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
		                                                 boolean focusedChildVisible) {
		        return false;
		    }
        	
        }

        // Five spans: getSpan answers 1 or 5, so an item fills either one column or the whole row.
        final GridLayoutManager layoutManager = new NoScrollLayoutManager(context, 5);
        list.setLayoutManager(layoutManager);

        ItemAdapter adapter;
        // The last category, at getCount() - 1, gets a ReviewAdapter and every earlier one an
        // OptionAdapter; with three categories, positions 0 and 1 get option adapters and 2 the
        // review adapter.
        if (position == this.getCount() - 1)
        {
            adapter = new ReviewAdapter(context, settings);
        }
        else
        {
            adapter = new OptionAdapter(context, settings);
        }

        list.setAdapter(adapter);

        adapter.populate(categories.get(position));
        adapter.setRecyclerView(list);

        // Span sizes are asked of the adapter per item, so the grid follows whatever rows populate
        // produced.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int i)
            {
                return adapter.getSpan(i);
            }
        });

        // Both lists are indexed by pager position, as reloadCategory and refreshPage read them; a
        // page built again replaces its entries, and pages not built yet hold null.
        while (items.size() <= position)
        {
            items.add(null);
            recyclerViews.add(null);
        }
        // For example, if position 3 is built first on empty lists, the loop adds four nulls to
        // each and index 3 is then set.
        items.set(position, adapter);
        recyclerViews.set(position, new WeakReference<RecyclerView>(list));

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only the view leaves the container; the entries kept in items and recyclerViews stay in
        // place.
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int index)
    {
        return categories.get(index).getTitle();
    }

    public void reloadCategory(int index)
    {
        // Out-of-range indexes and pages not built yet are ignored; otherwise the stored adapter
        // repopulates from its own option.
        if (this.items == null || index < 0 || index >= items.size() || this.items.get(index) == null)
        {
            return;
        }

        this.items.get(index).reload();
    }

    public void refreshPage(int index)
    {
        if (this.recyclerViews == null || index < 0 || index >= recyclerViews.size() || recyclerViews.get(index) == null)
        {
            return;
        }

        // The list may already have been collected; only a live one is scrolled, by zero pixels.
        RecyclerView view = recyclerViews.get(index).get();
        if (view != null)
        {
            view.scrollBy(0, 0);
        }
    }

}
