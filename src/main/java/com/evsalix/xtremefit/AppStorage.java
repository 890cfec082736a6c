package com.evsalix.xtremefit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.ReflectionUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Static helpers for storage locations and for the JSON manifest and subscription files. The class
 * is never instantiated.
 */
public class AppStorage {
	
    public static final String DATABASE_NAME = "xtreme.db";
	public static final String SUBSCRIBE_MANIFEST =  "subscribe.dat";
    public static final String LIBRARY_MANIFEST =  "xtreme_manifest.json";
    public static final String ARTICLES_MANIFEST =  "articles_manifest.json";	
	public static final String VER_MANIFEST =  "1.0";
	
	private AppStorage(){};

    /**
     * Get application managed private files.  
     * 
     * @param context - Android context
     * @param path - Files relative path path
     * @return File object.
     */
    public static File getApplicationFile(Context context, String path) {
    	// Resolves a plain file name inside the app's private files directory. Android rejects
    	// names that contain a path separator.
    	return context.getFileStreamPath(path);
    }

    /**
     * Get application managed private directory.  
     * 
     * @param context - Android context
     * @return File object.
     */
    @TargetApi(8)
    public static File getApplicationStorageDirectory(Context context) {
        File path = null;
        
        if (UIUtils.hasFroyo()) {
            // Called by reflection so this class still loads on releases that lack the method. A
            // null result falls through to the hand-built path below.
            path = (File) ReflectionUtils.tryInvoke(context, "getExternalFilesDir", "");
            if (null != path) {
            	return path;
            }
        }

        // Follows the per-app external layout, for example "<external
        // root>/Android/data/<package>/files/". The directory is not created here.
        String externalPath = "/Android/data/" + context.getPackageName() + "/files/";
        path = new File(Environment.getExternalStorageDirectory().getPath() + externalPath);
        
        return path;
    }

    /**
     * Get the path for application raw data folder.
     * 
     * @param context - Android context
     * @return String path of application data folder.
     * @throws NameNotFoundException 
     */
    public static String getDataDir(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
    }
    
    /**
     * Get application cache folder.  
     * 
     * @param context - Android context
     * @return File object.
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        
        if (UIUtils.hasFroyo()) {
            File path = (File) ReflectionUtils.tryInvoke(context, "getExternalCacheDir");
            if (null != path) {
            	return path;
            }
        }

        // Same layout as the files fallback, but ending in "/cache/".
        String externalPath = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + externalPath);
    }

    /**
     * Get public external folder. Android 2.2+ only  
     * 
     * @param publicFolder - External folder.
     * @return File object.
     */
    @TargetApi(8)
    public static File getExternalStorage(String publicFolder) {
        if (UIUtils.hasFroyo()) {
            // This is a static method, so it is invoked on the Environment class rather than on an
            // instance.
            File path = (File) ReflectionUtils.tryInvokeStatic(Environment.class, "getExternalStoragePublicDirectory", publicFolder);
            
            if (path != null) {
            	return path;
            }
        }
        
        // The fallback is the named folder directly under the external storage root.
        return new File(Environment.getExternalStorageDirectory(), publicFolder);
    }
    
    /**
     * Get application database path.
     * 
     * @param context
     * @return File object.
     */
    @SuppressLint("SdCardPath")
    public static File getPackageDBPath(Context context) {
    	StringBuffer dbPath = new StringBuffer(""); 
        try {
            // This gives "<dataDir>/databases/xtreme.db".
            dbPath.append(getDataDir(context)).append("/databases/").append(DATABASE_NAME);	
		} catch (Exception e) {
           // If the package lookup fails, the conventional
           // "/data/data/<package>/databases/xtreme.db" path is built instead.
           dbPath.append("/data/data/").append(context.getPackageName()).append("/databases/").append(DATABASE_NAME);
		} 
        return new File(dbPath.toString());    	
    }
    
    /**
     * Read articles manifest.  
     * 
     * @param context the context.
     * @param manifest_path the path to new manifest.
     * @return an articles configuration.
     */
    public static XtremeArticles readArticlesConfig(Context context, File manifest_path) {
        JsonReader jr = null;
        // A null path selects the stored manifest in private files.
        if (null == manifest_path) {
        	manifest_path = getApplicationFile(context, ARTICLES_MANIFEST);
        }
        
        try {
            // Setup GSON.
        	final Gson gson = GsonCreator.create();        
            // Use the stored manifest, or the bundled one when missing.
            final InputStream input = manifest_path.exists() ? IOUtilities.openInput(manifest_path.getPath()) :
                                                               context.getAssets().open(ARTICLES_MANIFEST);
            // Both the stored file and the bundled asset are decoded as UTF-8.
            jr = new JsonReader(new InputStreamReader(input, "UTF-8"));
            return gson.fromJson(jr, XtremeArticles.class);
        } catch (final Exception e) {
            // Any open or parse failure deletes the stored manifest, so the next read falls back
            // to the bundled asset. The caller gets null.
            IOUtilities.safeDeleteFile(manifest_path);
        } finally {
            IOUtilities.closeStream(jr);
        }
        return null;    	
    }
    
    /**
     * Read library manifest file.  
     * 
     * @param context the context.
     * @param manifest_path the path to new manifest.
     * @return an static categories.
     */
    public static XtremeConfig readLibraryConfig(Context context, File manifest_path) {
        JsonReader jr = null;
        if (null == manifest_path) {
        	manifest_path = getApplicationFile(context, LIBRARY_MANIFEST);
        }
        
        try {
            // Setup GSON.
        	final Gson gson = GsonCreator.create();        
            // Use the stored manifest, or the bundled one when missing.
            final InputStream input = manifest_path.exists() ? IOUtilities.openInput(manifest_path.getPath()) :
                                                               context.getAssets().open(LIBRARY_MANIFEST);
            // Same pattern as the articles manifest: stored file first, bundled asset if the file
            // is missing.
            jr = new JsonReader(new InputStreamReader(input, "UTF-8"));
            return gson.fromJson(jr, XtremeConfig.class);
        } catch (final Exception e) {
            // A corrupt stored library manifest is deleted, so the next call reads the bundled
            // asset.
            IOUtilities.safeDeleteFile(manifest_path);
        } finally {
            IOUtilities.closeStream(jr);
        }
        return null;    	
    }

    /**
     * Remove application library manifest file.  
     * 
     * @param context - Android context.
     */
    public static void removeLibraryConfig(Context context) {
    	// After removal, readLibraryConfig falls back to the bundled asset.
    	IOUtilities.safeDeleteFile(getApplicationFile(context, LIBRARY_MANIFEST));
    }
    
    /**
     * Write user subscription.  
     * 
     * @param context the context.
     * @param subscribe_path the path to new subscription.
     * @param subscribe the subscription to save.
     * @return the status of saving operation.
     */ 
    public static boolean writeSubscription(Context context, File subscribe_path, XtremeSubscribe subscribe) {
        JsonWriter jw = null;
        if (null == subscribe_path) {
        	subscribe_path = getApplicationFile(context, SUBSCRIBE_MANIFEST);
        }
        
        try {
            // Setup GSON.
            final Gson gson = GsonCreator.create(); 
            final FileOutputStream output = IOUtilities.openOutput(subscribe_path.getPath(), false);
            jw = new JsonWriter(new OutputStreamWriter(output, "UTF-8"));
            // Two-space indentation keeps the file human-readable. The content is unaffected.
            jw.setIndent("  ");
            gson.toJson(subscribe, XtremeSubscribe.class, jw);
            return true;            
        } catch (final Exception e) {
            // A partially written file is deleted, so readSubscription later builds a default
            // instead of parsing truncated JSON.
            IOUtilities.safeDeleteFile(subscribe_path);
        } finally {
            IOUtilities.closeStream(jw);
        }
        return false;
    }
    /**
     * Read a new subscription.  
     * 
     * @param context the context.
     * @param subscribe_path the path to new subscription.
     * @return a subscription.
     */
    public static XtremeSubscribe readSubscription(Context context, File subscribe_path) {
        XtremeSubscribe subscribe = null;
        JsonReader jr = null;
        if (null == subscribe_path) {
        	subscribe_path = getApplicationFile(context, SUBSCRIBE_MANIFEST);
        }
        
        try {
            // A missing file is not an error. It produces the default subscription below.
            if (subscribe_path.exists()) {
                // Setup GSON.
                final Gson gson = GsonCreator.create();        
                final FileInputStream input = IOUtilities.openInput(subscribe_path.getPath());
                jr = new JsonReader(new InputStreamReader(input, "UTF-8"));
                subscribe = gson.fromJson(jr, XtremeSubscribe.class);
            }
        } catch (final Exception e) {
            // An unreadable file is deleted, and the default below is returned.
            IOUtilities.safeDeleteFile(subscribe_path);
        } finally {
            IOUtilities.closeStream(jr);
        }
        // Set mandatory data for application. 
        if (null == subscribe) {
        	subscribe = new XtremeSubscribe();
        	subscribe.version = VER_MANIFEST;
        	subscribe.application = "com.evsalix.xtremefit";
        }
        
        // Makes sure there is a list of subscriptions.
        if (null == subscribe.subs) {
        	// Callers can always iterate subs, even when the stored JSON omitted it.
        	subscribe.subs = new ArrayList<>();
        }
        return subscribe;    	
    }
}
