/*
 * Lists the daily wallpapers in a two-column grid and lets the user spend coins kept in
 * RatingPrefs to set one as the device wallpaper. The list arrives as JSON from ContentRepository.
 * Tapping an item counts a view and opens a preview whose yes button calls buy. When the coins
 * fall short, a reward dialog offers a rewarded video, and RewardAdManager reports back through
 * the RewardCallback methods, which add coins or show a toast.
 */
package com.cylatra.application.daily;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.RatingPrefs;
import com.cylatra.application.rewards.DailyPreviewDialog;
import com.cylatra.application.rewards.RewardAdManager;
import com.cylatra.application.rewards.RewardDialog;
import com.cylatra.overlay.R;
import com.cylatra.tools.content.ContentRepository;
import com.cylatra.tools.content.WallpaperItem;
import com.cylatra.tools.content.stats.DailyStats;

import java.io.File;
import java.util.List;

/**
 * The daily wallpapers: each is bought with coins and set as the device wallpaper; a rewarded
 * video earns coins.
 */
public class DailyActivity extends AppCompatActivity implements RewardAdManager.RewardCallback {
    /**
     * Coins added for each rewarded video the user finishes.
     */
    static final int REWARD_COINS = 20;

    private TextView coinsText;
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        coinsText = findViewById(R.id.text_coins);
        list = findViewById(R.id.recycler_daily);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // The balance is shown before the list loads, so it is visible even when loading fails.
        showCoins();
        // This activity becomes the manager's reward listener, and onDestroy releases it again.
        RewardAdManager.instance.setListener(this);
        ContentRepository.loadBackgrounds(new ContentRepository.BytesCallback() {
            @Override
            public void onLoaded(byte[] bytes) {
                // The JSON must be a list of WallpaperItem objects. The adapter is set only when
                // the list arrives, so the grid stays empty until then.
                List<WallpaperItem> items = new Gson().fromJson(new String(bytes), new TypeToken<List<WallpaperItem>>() {}.getType());
                list.setAdapter(new DailyAdapter(items));
            }

            @Override
            public void onFailed() {
                toast("Could not load the daily wallpapers");
            }
        });
    }

    @Override
    protected void onDestroy() {
        RewardAdManager.instance.release(this);
        super.onDestroy();
    }

    private void showCoins() {
        coinsText.setText("Coins: " + RatingPrefs.coins.get());
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void openItem(WallpaperItem item) {
        DailyStats.countDailyView(item.id);
        new DailyPreviewDialog(this).setItem(item).setOnYesClickListener(v -> buy(item)).show();
    }

    private void buy(WallpaperItem item) {
        // Example: a price of 30 with 20 coins shows "You need 30 coins". One video adds 20 for a
        // balance of 40, after which the purchase goes through and leaves 10.
        if (RatingPrefs.coins.get() < item.getPrice()) {
            new RewardDialog(this).setTitle("You need " + item.getPrice() + " coins")
                    .setOnVideoClickListener(v -> RewardAdManager.instance.show(this)).show();
            return;
        }
        ContentRepository.downloadWallpaper(item.category, item.file, new ContentRepository.FileCallback() {
            @Override
            public void onLoaded(File file) {
                // Coins are taken only after setBitmap returns, so an exception while setting the
                // wallpaper costs the user nothing.
                try {
                    WallpaperManager.getInstance(DailyActivity.this).setBitmap(BitmapFactory.decodeFile(file.getPath()));
                    RatingPrefs.coins.set(RatingPrefs.coins.get() - item.getPrice());
                    showCoins();
                    toast("Wallpaper changed successfully!");
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    toast("Sorry, something went wrong :(");
                }
            }

            @Override
            public void onFailed() {
                // A failed download leaves the coins untouched.
                toast("Sorry, something went wrong :(");
            }
        });
    }

    @Override
    public void onRewardEarned() {
        // The reward is added to whatever balance is stored, and then the label is refreshed.
        RatingPrefs.coins.set(RatingPrefs.coins.get() + REWARD_COINS);
        showCoins();
    }

    @Override
    public void onRewardUnavailable() {
        toast("No video is available right now");
    }

    private class DailyAdapter extends RecyclerView.Adapter<DailyHolder> {
        private final List<WallpaperItem> items;

        DailyAdapter(List<WallpaperItem> items) {
            this.items = items;
        }

        @Override
        public DailyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DailyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily, parent, false));
        }

        @Override
        public void onBindViewHolder(DailyHolder holder, int position) {
            WallpaperItem item = items.get(position);
            // The thumbnail path is built from the item's category id and file name under the
            // daily backgrounds folder.
            ContentRepository.loadIntoWallpaperHolder("/daily/backgrounds/" + item.category.id + "/thumbnails/" + item.file, holder.image, item, 0);
            holder.price.setText(item.getPrice() + " coins");
            // The view count is fetched again each time a row is bound and fills the label when it
            // arrives.
            DailyStats.fetchTotal(item.id, value -> holder.views.setText(value + " views"));
            // The click handler is set on every bind, so a recycled row opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(v -> openItem(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the three row views once, when the row is created.
     */
    private static class DailyHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView views;
        TextView price;

        DailyHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_preview);
            views = view.findViewById(R.id.text_views);
            price = view.findViewById(R.id.text_price);
        }
    }
}
