/*
 * Copies the first stream of the hosting activity's share intent into a fixed file in the app's
 * storage directory, then reports to its target fragment and removes itself. runLoop does the
 * work: it opens the shared URI through the content resolver and copies it into INPUT_FILE. On any
 * exception it closes both streams and deletes the partial file. Its finally block always calls
 * syncTargetCommand, which passes RESULT_OK with a "reason" extra to the target and then detaches
 * the fragment.
 */
package com.evsalix.xtremefit.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StreamReaderFragment extends PersistentThreadFragment {
    /**
     * Every run writes its copy under this same name inside the application storage directory.
     */
    public static final String INPUT_FILE = "reader.dat";

    public StreamReaderFragment() {
    }

    /**
     * From runLoop the result code is always RESULT_OK, so success shows only in the "reason"
     * extra. Removal happens even when there is no target, so the fragment is taken out after each
     * run.
     */
    private void syncTargetCommand(int resultCode, int error) {
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent intent = new Intent("com.evsalix.xtremefit.update");
            intent.putExtra("reason", error);
            target.onActivityResult(getTargetRequestCode(), resultCode, intent);
        }

        removeFromFragmentManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && savedInstanceState == null) {
        }
    }

    @Override
    protected void runLoop() {
        LogUtils.LOGD("viewFragment", "StreamReader Started");
        mQuitting.set(false);

        FragmentActivity activity = getActivity();
        File storage = AppStorage.getApplicationStorageDirectory(activity);

        File destinationFile = new File(storage, INPUT_FILE);
        InputStream input = null;
        FileOutputStream output = null;
        boolean success = false;
        try {
            ShareCompat.IntentReader reader = ShareCompat.IntentReader.from(activity);
            if (reader != null) {
                int streamCount = reader.getStreamCount();
                // Only a share intent with at least one stream counts, and any streams after index
                // 0 are ignored.
                if (reader.isShareIntent() && streamCount > 0) {
                    Uri sourceUri = reader.getStream(0);
                    ContentResolver resolver = activity.getContentResolver();
                    input = resolver.openInputStream(sourceUri);
                }
            }

            // Returning here still runs the finally block, so a missing or non-share intent
            // reports reason 0 to the target.
            if (input == null) {
                return;
            }

            output = IOUtilities.openOutput(destinationFile.getPath(), false);
            IOUtilities.copy(input, output);

            IOUtilities.closeStream(output);
            IOUtilities.closeStream(input);
            success = true;
        } catch (Exception e) {
            IOUtilities.closeStream(output);
            IOUtilities.closeStream(input);
            // Deleting the partial copy keeps a failed run from leaving a truncated file under
            // INPUT_FILE.
            IOUtilities.safeDeleteFile(destinationFile);

            LogUtils.LOGE("viewFragment", "StreamReader failed: " + e.getMessage());
        } finally {
            // The reason is 1 only when the shared stream was copied
            syncTargetCommand(Activity.RESULT_OK, success ? 1 : 0);
            LogUtils.LOGD("viewFragment", "StreamReader Exited");
        }
    }
}
