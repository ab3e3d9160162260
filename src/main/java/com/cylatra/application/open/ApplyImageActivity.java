/*
 * Lets the user pick a background from BackgroundCatalog, previews it after a subclass renders it
 * through renderBackground, and sets the result as the system wallpaper on a worker thread. The
 * checkbox supplies renderBackground's boolean. The refresh button is shown only while the box is
 * checked and renders again with true. The chosen position lives in a static field, which is
 * written to the background_style preference on each click and resume. onDestroy releases both ad
 * placements.
 */
package com.cylatra.application.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.application.FontManager;
import com.cylatra.application.ads.interstitial.InterstitialManager;
import com.cylatra.application.ads.networks.NativeAdLoader;
import com.cylatra.application.ads.networks.NativeOpenMediation;
import com.cylatra.application.customize.layers.preview.WallpaperComposer;
import com.cylatra.config.BackgroundCatalog;
import com.cylatra.config.Config;
import com.cylatra.config.PreferencesProvider;
import com.cylatra.lib.CenterLayoutManager;
import com.cylatra.overlay.R;

import java.lang.ref.WeakReference;

@SuppressLint("MissingPermission")
public abstract class ApplyImageActivity extends AppCompatActivity {
    private RecyclerView backgroundsList;
    private TextView infoText;
    private Bitmap sourceBitmap;
    private Bitmap resultBitmap;
    private CheckBox enableCheckBox;
    private Button setButton;
    private ImageButton refreshButton;
    private ImageView previewImage;
    protected Config prefs;
    /**
     * Static, so it persists across instances in the process. It starts at 0 and is the
     * BackgroundCatalog index used for both the list highlight and the preview.
     */
    private static int selectedIndex;

    /**
     * Turns a catalog bitmap into the image that is previewed and set as wallpaper. The boolean
     * comes from the checkbox, or callers force it to true or false.
     */
    protected abstract Bitmap renderBackground(Bitmap bitmap, boolean applyDim);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_image);
        prefs = PreferencesProvider.getConfig(this);
        // Both keys are reset to 0 on every create, before any preview is rendered.
        prefs.put("background_parallax", Integer.valueOf(0));
        prefs.put("background_settings", Integer.valueOf(0));
        previewImage = findViewById(R.id.image_preview);
        setButton = findViewById(R.id.button_set);
        backgroundsList = findViewById(R.id.recycler_backgrounds);
        refreshButton = findViewById(R.id.button_refresh);
        enableCheckBox = findViewById(R.id.check_enable);
        infoText = findViewById(R.id.text_info);
        // The listener is attached before setChecked(false), so it fires only if the box started
        // checked, because CompoundButton reports real changes only.
        enableCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateEnabled(buttonView, isChecked));
        enableCheckBox.setChecked(false);
        // Hidden until the checkbox is checked; updateEnabled toggles it from then on.
        refreshButton.setVisibility(View.INVISIBLE);
        int primaryColor = App.getInstance().getResources().getColor(R.color.colorPrimary);
        // SRC_IN keeps the icon's shape from its alpha and fills it with the primary color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        refreshButton.setColorFilter(colorFilter);
        setButton.setTypeface(FontManager.getTypeface(getApplicationContext()));
        enableCheckBox.setTypeface(FontManager.getTypeface(getApplicationContext()));
        infoText.setTypeface(FontManager.getTypeface(getApplicationContext()));
        setButton.setOnClickListener(view -> onSetClicked(view));
        refreshButton.setOnClickListener(view -> onRefreshClicked(view));
        NativeAdLoader.getInstance().load(new WeakReference<>(this), null, NativeOpenMediation.mrecApplyImage);
        InterstitialManager.APPLYING_MESSAGE.showAd();
        // Whenever this placement reports a finish, onCloseEvent closes the activity.
        InterstitialManager.APPLYING_MESSAGE.setFinishListener(adNetwork -> onCloseEvent(adNetwork));
        backgroundsList.setHasFixedSize(true);
        backgroundsList.setLayoutManager(new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundsList.setAdapter(new RecyclerView.Adapter<BackgroundHolder>() {
            @Override
            public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BackgroundHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_actor_static, parent, false));
            }

            @Override
            public void onBindViewHolder(BackgroundHolder holder, int position) {
                // The index is captured by the click lambda, so a tap acts on the position as of
                // this bind.
                int index = holder.getAdapterPosition();
                // Expects an Integer stored under background_layerset in prefs.
                holder.imageView.setImageBitmap(WallpaperComposer.getPreview(index, ((Integer) prefs.get("background_layerset"))));
                holder.imageView.setOnClickListener(view -> onBackgroundClicked(index, view));
                holder.backgroundView.setSelected(index == ApplyImageActivity.selectedIndex);
                // The selected item gets full opacity and raised elevation, and the others drop to
                // 0.54 alpha. setElevation exists only from Lollipop, so older versions show only
                // the alpha change.
                if (index == ApplyImageActivity.selectedIndex) {
                    holder.imageView.setAlpha(1.0f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.backgroundView.setElevation(getResources().getDimension(R.dimen.elevation_selected));
                    }
                } else {
                    holder.imageView.setAlpha(0.54f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.backgroundView.setElevation(getResources().getDimension(R.dimen.elevation_normal));
                    }
                }
            }

            // The old index is saved before selectedIndex changes so that both rows get rebound.
            // For example, moving from 2 to 5 calls notifyItemChanged(2) and then
            // notifyItemChanged(5), which clears the old highlight and draws the new one.
            private void onBackgroundClicked(int index, View view) {
                int previousIndex = ApplyImageActivity.selectedIndex;
                ApplyImageActivity.selectedIndex = index;
                prefs.put("background_style", Integer.valueOf(ApplyImageActivity.selectedIndex));
                sourceBitmap = BackgroundCatalog.getBitmap(ApplyImageActivity.selectedIndex);
                // Uses the checkbox's current state, so the preview matches what Set will apply.
                resultBitmap = renderBackground(sourceBitmap, enableCheckBox.isChecked());
                previewImage.setImageBitmap(resultBitmap);
                notifyItemChanged(previousIndex);
                notifyItemChanged(ApplyImageActivity.selectedIndex);
                backgroundsList.getLayoutManager().smoothScrollToPosition(backgroundsList, null, ApplyImageActivity.selectedIndex);
            }

            @Override
            public int getItemCount() {
                return BackgroundCatalog.getCount();
            }
        });
    }

    private void updateEnabled(CompoundButton buttonView, boolean isChecked) {
        // The refresh button appears only while the flag is on, because it always renders with
        // true.
        refreshButton.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        resultBitmap = renderBackground(sourceBitmap, isChecked);
        previewImage.setImageBitmap(resultBitmap);
    }

    private void onSetClicked(View view) {
        applyWallpaper();
    }

    private void onRefreshClicked(View view) {
        // Renders again from the same source with the flag forced to true. The result replaces
        // what Set will apply.
        resultBitmap = renderBackground(sourceBitmap, true);
        previewImage.setImageBitmap(resultBitmap);
    }

    private void onCloseEvent(InterstitialManager.AdNetwork network) {
        finish();
    }

    private void applyWallpaper() {
        // Passes whatever resultBitmap holds at this moment. Later renders do not change a task
        // that has already started.
        new SetWallpaperTask(this, resultBitmap).execute(new Void[0]);
    }

    private static class BackgroundHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView backgroundView;

        public BackgroundHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            backgroundView = view.findViewById(R.id.background);
        }
    }

    /**
     * A raw AsyncTask. doInBackground forwards to setWallpaper on a worker thread, and
     * onPostExecute forwards to finishTask on the main thread. The activity is held weakly, so a
     * pending set does not keep a closed screen alive.
     */
    private static class SetWallpaperTask extends AsyncTask {
        private Bitmap wallpaper;
        private WeakReference<Activity> activityRef;
        private ProgressDialog progressDialog;
        private boolean failed;

        public SetWallpaperTask(Activity activity, Bitmap wallpaper) {
            activityRef = new WeakReference<>(activity);
            this.wallpaper = wallpaper;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading Wallpaper. Please wait...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            try {
                Activity activity = activityRef.get();
                // The spinner is shown only while the activity exists and is not finishing. Any
                // exception from showing it is logged and ignored.
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread. On failure it sets failed for finishTask and posts the error
         * toast to the UI thread, where toasts must be created. Nothing is shown if the activity
         * is gone.
         */
        protected Void setWallpaper(Void... params) {
            try {
                WallpaperManager.getInstance(App.getInstance()).setBitmap(wallpaper);
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                Activity activity = activityRef.get();
                if (activity == null) return null;
                activity.runOnUiThread(() -> showError(activity));
            }
            return null;
        }

        private static void showError(Activity activity) {
            try {
                Toast.makeText(activity, "Sorry, something went wrong :(", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void finishTask(Void result) {
            // Dismisses the spinner first, ignoring errors from a window that may already be gone.
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Activity activity = activityRef.get();
            // After a failed set only the error toast shows: no success toast, no interstitial.
            if (activity == null || failed) return;
            Toast.makeText(activity, "Wallpaper changed successfully!", Toast.LENGTH_SHORT).show();
            InterstitialManager.APPLYING_MESSAGE.showInterstitial(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return setWallpaper((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishTask((Void) o);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is rendered 200 ms after resume on the main looper, using the catalog bitmap
        // at selectedIndex with the flag false.
        new Handler().postDelayed(() -> refreshPreview(), 200);
        // Writes the static selection back, so the preference matches it after returning to this
        // screen.
        prefs.put("background_style", Integer.valueOf(ApplyImageActivity.selectedIndex));
    }

    private void refreshPreview() {
        sourceBitmap = BackgroundCatalog.getBitmap(selectedIndex);
        resultBitmap = renderBackground(sourceBitmap, false);
        previewImage.setImageBitmap(resultBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeOpenMediation.mrecApplyImage.releaseAll();
        // The finish listener is cleared before release, so this placement cannot call finish on
        // the destroyed activity.
        InterstitialManager.APPLYING_MESSAGE.setFinishListener(null);
        InterstitialManager.APPLYING_MESSAGE.release();
    }
}
