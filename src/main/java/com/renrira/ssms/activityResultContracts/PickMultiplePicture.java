/*
 * Activity result contract that opens the system picker for images with multiple selection allowed
 * and turns the returned intent into a list of image URIs. A result other than RESULT_OK, or a
 * missing intent, gives an empty list.
 */
package com.renrira.ssms.activityResultContracts;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class PickMultiplePicture extends ActivityResultContract<Void, List<Uri>> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Void unused) {
        return new Intent(Intent.ACTION_PICK)
                .setType("vnd.android.cursor.dir/image")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }

    @Override
    public List<Uri> parseResult(int resultCode, @Nullable Intent intent) {
        // A cancelled or failed pick returns an immutable empty list instead of null.
        if (resultCode != Activity.RESULT_OK){
            return Collections.emptyList();
        }
        return intent != null ? getClipDataUris(intent) : Collections.emptyList();
    }

    @NonNull
    public static List<Uri> getClipDataUris(@NonNull Intent intent) {
        // Use a LinkedHashSet to maintain any ordering that may be
        // present in the ClipData
        LinkedHashSet<Uri> resultSet = new LinkedHashSet<>();

        // The single-selection data URI is added first, so it leads the result list.
        if (intent.getData() != null) {
            resultSet.add(intent.getData());
        }
        ClipData clipData = intent.getClipData();
        // Example: data holds A and the clip holds A and B. The set keeps insertion order and
        // drops the repeat, so the result is [A, B].
        if (clipData == null && resultSet.isEmpty()) {
            return Collections.emptyList();
        } else if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                if (uri != null) {
                    resultSet.add(uri);
                }
            }
        }

        // The set is copied into a new ArrayList, so callers get a mutable, ordered list without
        // duplicates.
        return new ArrayList<>(resultSet);
    }

}
