/*
 * Fetches files from a Firebase Storage bucket as byte arrays and hands them to callers through
 * BytesCallback or FileCallback. initStorage must run first, since every download goes through the
 * static storage field it sets. Small JSON lists are held in static fields after a successful
 * download. Images go through loadWithCache, which keeps a copy under the app's files directory
 * and serves it on later calls. The image loaders decode the bytes into bitmaps for an ImageView,
 * and downloadWallpaper saves a wallpaper to local storage and returns the file.
 */
package com.cylatra.tools.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.cylatra.application.App;
import com.cylatra.application.ErrorLogger;
import com.cylatra.overlay.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.RejectedExecutionException;

public class ContentRepository
{
    /**
     * Null until initStorage runs; every download dereferences it.
     */
    private static FirebaseStorage storage;

    public static void initStorage()
    {
        // Options come from string resources, so the storage client is bound to the project and
        // bucket those resources name.
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApiKey(App.getContext().getResources().getString(R.string.google_api_key))
                .setApplicationId(App.getContext().getResources().getString(R.string.google_app_id))
                .setDatabaseUrl(App.getContext().getResources().getString(R.string.firebase_database_url))
                .setProjectId(App.getContext().getResources().getString(R.string.firebase_project_id))
                .setStorageBucket(App.getContext().getResources().getString(R.string.firebase_storage_bucket))
                .build();

        // Registers a named FirebaseApp beside the default one, separate from the app ReviewStore
        // registers; Firebase rejects a second registration of the same name, so a second call to
        // this method throws.
        FirebaseApp theApp = FirebaseApp.initializeApp(App.getContext(), options, "LiveW");

        storage = FirebaseStorage.getInstance(theApp);
    }

    /**
     * Downloads the object at fileName without any caching. The result arrives later through a
     * task listener on the main thread, so the callback has not run yet when this method returns.
     */
    public static void downloadBytes(final String fileName, final BytesCallback callback)
    {
        try
        {
            OnSuccessListener<byte[]> success = new OnSuccessListener<byte[]>()
            {
                @Override
                public void onSuccess(byte[] bytes)
                {
                    callback.onLoaded(bytes);
                }
            };

            StorageReference ref = storage.getReference().child(fileName);
            // getBytes caps the download at 1 MiB (1024 * 1024 bytes); a larger object is reported
            // through the failure listener and reaches the callback as onFailed.
            ref.getBytes(1024 * 1024).addOnSuccessListener(success).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception exception)
                {
                    failDownload(callback, exception);
                }
            });
        }
        catch (RejectedExecutionException ex)
        {
            // Covers only a task rejected while being scheduled; failures after that arrive
            // through the failure listener above.
            ErrorLogger.log(ex);
            ex.printStackTrace();
            callback.onFailed();
        }
    }

    private static void failDownload(BytesCallback callback, Exception exception)
    {
        // The exception is dropped; callers see only onFailed.
        callback.onFailed();
    }

    public static void loadBytes(final String fileName, final BytesCallback callback)
    {
        // Same download path as loadWithCache with caching off, so every call goes to the network.
        loadWithCache(fileName, callback, false);
    }

    /**
     * With useCache true, a file under filesDir/cache0/ named by fileName is returned at once if
     * present, and is otherwise written after a successful download. With it false, cacheFile
     * stays null and the bytes are only passed on.
     */
    public static void loadWithCache(final String fileName, final BytesCallback callback, boolean useCache)
    {
        File cacheFile = null;

        if (useCache)
        {
            // Serve from the local copy when one was saved by an earlier download
            File cacheRoot = new File(App.getContext().getFilesDir(), "cache0/");
            cacheFile = new File(cacheRoot, fileName);

            // A cached file that fails to read is logged, and the method falls through to a fresh
            // download whose result overwrites it.
            if (cacheFile.exists())
            {
                try
                {
                    byte[] bytes = readFile(cacheFile);
                    callback.onLoaded(bytes);
                    return;
                }
                catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                    ex.printStackTrace();
                }
            }

            // Parent folders are made before the download so deliverAndCache can write the file;
            // fileName may hold subfolders, e.g. a/b.png needs cache0/a to exist.
            cacheFile.getParentFile().mkdirs();
        }

        // Copied into final locals so the anonymous listener can capture them.
        final File finalCacheFile = cacheFile;
        final boolean finalUseCache = useCache;

        try
        {
            OnSuccessListener<byte[]> success = new OnSuccessListener<byte[]>()
            {
                @Override
                public void onSuccess(byte[] bytes)
                {
                    deliverAndCache(callback, finalUseCache, finalCacheFile, bytes);
                }
            };

            StorageReference ref = storage.getReference().child(fileName);
            ref.getBytes(1024 * 1024).addOnSuccessListener(success).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(Exception exception)
                {
                    deliverFailure(callback, exception);
                }
            });
        }
        catch (RejectedExecutionException ex)
        {
            ErrorLogger.log(ex);
            ex.printStackTrace();
            callback.onFailed();
        }
    }

    private static void deliverAndCache(BytesCallback callback, boolean useCache, File cacheFile, byte[] bytes)
    {
        // The callback runs before the write, so a failing write only loses the cached copy and
        // never the delivered bytes.
        callback.onLoaded(bytes);
        if (useCache && cacheFile != null)
        {
            try
            {
                writeFile(cacheFile, bytes);
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
                ex.printStackTrace();
            }
        }
    }

    private static void deliverFailure(BytesCallback callback, Exception exception)
    {
        callback.onFailed();
    }

    /**
     * Each field is held after a successful download and set back to null on a failed one, and is
     * shared by every caller of the static loaders.
     */
    private static byte[] iconAppsJson = null;
    private static byte[] featuredAppsJson = null;

    public static void loadFeaturedApps(final BytesCallback callback)
    {
        // The held bytes are returned only when a callback is given, so passing null skips the
        // held copy and just refreshes featuredAppsJson from the network.
        if (featuredAppsJson != null && callback != null)
        {
            callback.onLoaded(featuredAppsJson);
            return;
        }

        if (callback != null)
        {
            callback.onFailed();
        }

        downloadBytes("/cross_promo/featured/apps.json",
                new ContentRepository.BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        featuredAppsJson = bytes;
                        if (callback != null)
                            callback.onLoaded(featuredAppsJson);
                    }

                    @Override
                    public void onFailed()
                    {
                        featuredAppsJson = null;
                        if (callback != null)
                            callback.onFailed();
                    }
                }
        );
    }

    /**
     * Same scheme as loadFeaturedApps, for the icon list held in iconAppsJson.
     */
    public static void loadAppIcons(final BytesCallback callback)
    {
        if (iconAppsJson != null && callback != null)
        {
            callback.onLoaded(iconAppsJson);
            return;
        }

        if (callback != null)
        {
            callback.onFailed();
        }

        downloadBytes("/cross_promo/icon/apps.json",
                new ContentRepository.BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        iconAppsJson = bytes;
                        if (callback != null)
                            callback.onLoaded(iconAppsJson);
                    }

                    @Override
                    public void onFailed()
                    {
                        iconAppsJson = null;
                        if (callback != null)
                            callback.onFailed();
                    }
                }
        );
    }

    private static byte[] backgroundsJson = null;

    /**
     * Returns the held list at once when present and a callback is given; otherwise it downloads
     * the list, holds it on success and clears it on failure, so the next call tries the network
     * again.
     */
    public static void loadBackgrounds(final BytesCallback callback)
    {
        if (backgroundsJson != null && callback != null)
        {
            callback.onLoaded(backgroundsJson);
            return;
        }

        downloadBytes("/daily/backgrounds/backgrounds.json",
                new ContentRepository.BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        backgroundsJson = bytes;
                        if (callback != null)
                            callback.onLoaded(backgroundsJson);
                    }

                    @Override
                    public void onFailed()
                    {
                        backgroundsJson = null;
                        if (callback != null)
                            callback.onFailed();
                    }
                }
        );
    }

    private static byte[] bestBackgroundJson;

    /**
     * Same caching rule as loadBackgrounds, for the backgrounds_best.json list held in
     * bestBackgroundJson.
     */
    public static void loadBestBackgrounds(final BytesCallback callback)
    {
        if (bestBackgroundJson != null && callback != null)
        {
            callback.onLoaded(bestBackgroundJson);
            return;
        }

        downloadBytes("/daily/backgrounds/backgrounds_best.json",
                new ContentRepository.BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        bestBackgroundJson = bytes;
                        if (callback != null)
                            callback.onLoaded(bestBackgroundJson);
                    }

                    @Override
                    public void onFailed()
                    {
                        bestBackgroundJson = null;
                        if (callback != null)
                            callback.onFailed();
                    }
                }
        );
    }

    /**
     * The path is built from category.id, e.g. id nature gives
     * /daily/backgrounds/nature/backgrounds.json. This list is not held, so every call downloads
     * it.
     */
    public static void loadWallpaperList(BackgroundCategory category, final BytesCallback callback)
    {
        downloadBytes("/daily/backgrounds/" + category.id + "/backgrounds.json",
                new ContentRepository.BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        if (callback != null)
                            callback.onLoaded(bytes);
                    }

                    @Override
                    public void onFailed()
                    {
                        backgroundsJson = null;
                        if (callback != null)
                            callback.onFailed();
                    }
                }
        );
    }

    /**
     * Loads through the cache0 disk cache and shows the decoded bitmap. index picks where the
     * bitmap is also kept on adItem: 0 for iconBitmap, 1 for imageBitmap, any other value for
     * neither. A failed load leaves the ImageView untouched.
     */
    public static void loadIntoBitmapHolder(String fileName, final ImageView imageView, final AdItem adItem, final int index)
    {
        loadWithCache(fileName, new BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        // decodeByteArray returns null for bytes it cannot decode, and that null
                        // then clears the image view.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        imageView.setImageBitmap(bitmap);
                        if (index == 0)
                            adItem.iconBitmap = bitmap;
                        else if (index == 1)
                            adItem.imageBitmap = bitmap;
                    }

                    @Override
                    public void onFailed()
                    {

                    }
                }
                , true);
    }

    /**
     * Same as loadIntoBitmapHolder, but only index 0 stores the bitmap, on wallpaperItem.bitmap.
     */
    public static void loadIntoWallpaperHolder(String fileName, final ImageView imageView, final WallpaperItem wallpaperItem, int index)
    {
        loadWithCache(fileName, new BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        imageView.setImageBitmap(bitmap);

                        if (index == 0)
                            wallpaperItem.bitmap = bitmap;
                    }

                    @Override
                    public void onFailed()
                    {

                    }
                }
                , true);
    }

    public static void downloadWallpaper(BackgroundCategory category, final String fileName, final FileCallback callback)
    {
        // Downloads without the cache0 cache, e.g. category id city and file a.jpg read
        // /daily/backgrounds/city/wallpapers/a.jpg, then saves the bytes under
        // filesDir/daily_backgrounds/a.jpg.
        loadBytes("/daily/backgrounds/" + category.id + "/wallpapers/" + fileName, new BytesCallback()
                {
                    @Override
                    public void onLoaded(byte[] bytes)
                    {
                        File cacheRoot = new File(App.getContext().getFilesDir(), "daily_backgrounds/");
                        File cacheFile = new File(cacheRoot, fileName);
                        cacheFile.getParentFile().mkdirs();
                        // Any earlier copy is deleted before writing. The callback receives the
                        // file path even when the write threw, because that error is only logged.
                        cacheFile.delete();

                        try
                        {
                            writeFile(cacheFile, bytes);
                        }
                        catch (IOException ex)
                        {
                            ErrorLogger.log(ex);
                            ex.printStackTrace();
                        }

                        callback.onLoaded(cacheFile);
                    }

                    @Override
                    public void onFailed()
                    {
                        callback.onFailed();
                    }
                }
        );
    }

    /**
     * Reads the whole file into an array sized from file.length(). read may return fewer bytes
     * than asked, so the loop continues from totalRead until the array is full or read returns -1
     * at end of stream; e.g. a 3000-byte file might arrive as 2048 bytes and then 952.
     */
    public static byte[] readFile(File file) throws IOException
    {
        InputStream inStream = new FileInputStream(file);
        byte[] bytes = new byte[(int) file.length()];
        int read = 0;
        int totalRead;

        for (totalRead = 0; totalRead < bytes.length; totalRead += read)
        {
            read = inStream.read(bytes, totalRead, bytes.length - totalRead);
            if (read < 0)
                break;
        }

        // A stream that ended early, such as a file that shrank after its length was taken, leaves
        // totalRead short and is reported as an IOException.
        if (totalRead < bytes.length)
        {
            throw new IOException("Could not completely read file " + file.getName());
        }

        inStream.close();

        return bytes;
    }

    /**
     * Creates or truncates the file and writes all the bytes; the caller must already have made
     * the parent folders.
     */
    public static void writeFile(File file, byte[] bytes) throws IOException
    {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

        out.write(bytes);
        out.flush();
        out.close();
    }

    /**
     * Result channel for the loaders here. Calls come from Firebase task listeners or, for held or
     * cached data, straight from the calling method.
     */
    public interface BytesCallback
    {
        void onLoaded(byte[] bytes);

        void onFailed();
    }

    /**
     * Like BytesCallback, but hands back the local file that downloadWallpaper wrote.
     */
    public interface FileCallback
    {
        void onLoaded(File file);

        void onFailed();
    }
}
