/*
 * Adds, edits and deletes video albums for staff on top of the base album list. The three
 * permission checks read the staff's video gallery permission each time they are called; the base
 * onCreate uses their answers to show the add button and enable the row actions. Adding opens an
 * empty form directly, while editing fetches the album first. A valid Save builds a JSON body and
 * posts it, and a successful reply closes the form and reloads the list from the first page
 * through refreshList.
 */
package com.renrira.ssms.gallery.video;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.R;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.gallery.video.model.VideoAlbum;
import com.renrira.ssms.model.CallResponse;
import com.renrira.ssms.user.staff.StaffUserPermissions;
import com.renrira.ssms.user.staff.permissions.VideoGalleryPermission;
import com.renrira.ssms.util.Util;

import java.util.Optional;

/**
 * The video gallery for staff (menus "Video Gallery" and "Video Gallery Category"): the albums as
 * VideoGalleryActivity shows them, managed as the staff's video gallery permission allows. The add
 * button and an album's edit item open the album form (a title and a YouTube link; an edited
 * album is first fetched with fetchVideoGallery), which saveVideoGallery sends; an album's delete
 * item removes it with deleteVideoGallery.
 */
public class StaffVideoGalleryActivity extends VideoGalleryActivity {

    /**
     * Looked up afresh on every call; returns null when no staff permissions are present, and each
     * check below treats null as not allowed.
     */
    private VideoGalleryPermission permission() {
        Optional<StaffUserPermissions> permissions = AppContextHelper.getUserPermissions(this, Util.getUser(this));
        return permissions.isPresent() ? permissions.get().getVideoGallery() : null;
    }

    @Override
    protected boolean isAddAllowed() {
        VideoGalleryPermission permission = permission();
        return permission != null && permission.isAddAllowed();
    }

    @Override
    protected boolean isEditAllowed() {
        VideoGalleryPermission permission = permission();
        return permission != null && permission.isEditAllowed();
    }

    @Override
    protected boolean isDeleteAllowed() {
        VideoGalleryPermission permission = permission();
        return permission != null && permission.isDeleteAllowed();
    }

    @Override
    public void startAddNewVideoGalleryActivity(long galleryPk) {
        // The add button passes 0, so any pk of 0 or less opens an empty form without a server
        // call.
        if (galleryPk <= 0) {
            showAlbumForm(null);
            return;
        }
        showProgress("Loading..");
        // An edit loads the album first so the form shows the server's current title and id; on
        // failure only the progress goes away and no form opens.
        VideoAlbum.fetchVideoGallery(this, Util.getUser(this).getToken(), galleryPk, new Callback<VideoAlbum>() {
            @Override
            public void onSuccess(VideoAlbum album) {
                hideProgress();
                showAlbumForm(album);
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
            }
        });
    }

    private void showAlbumForm(VideoAlbum album) {
        View form = LayoutInflater.from(this).inflate(R.layout.dialog_video_gallery, null, false);
        TextInputLayout titleInput = form.findViewById(R.id.title_input);
        TextInputLayout linkInput = form.findViewById(R.id.link_input);
        if (album != null) {
            titleInput.getEditText().setText(album.getTitle());
            // The link field is filled from the album's id, and saveAlbum sends the field back
            // under "id", so an unchanged edit sends back the same value.
            linkInput.getEditText().setText(album.getId());
        }
        // Both buttons get null listeners here. The Save handler is attached in the show listener
        // because a positive button's listener set on the builder would dismiss the dialog even
        // when a field is empty.
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(album == null ? "New Video Gallery" : "Edit Video Gallery")
                .setView(form)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Save", null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String title = titleInput.getEditText().getText().toString().trim();
            String link = linkInput.getEditText().getText().toString().trim();
            // Each press sets or clears both errors, so a field fixed since the last press loses
            // its message; for example, title "Trip" with an empty link marks only the link.
            titleInput.setError(TextUtils.isEmpty(title) ? getString(R.string.error_field_required) : null);
            linkInput.setError(TextUtils.isEmpty(link) ? getString(R.string.error_field_required) : null);
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(link)) {
                return;
            }
            saveAlbum(album, title, link, dialog);
        }));
        dialog.show();
    }

    /**
     * An edit sends only pk, title, id and type. A new album has no pk and carries a one-entry
     * videos array built from the same link and title, with count 1, e.g.
     * {"title":"Trip","id":"abc","type":"youtube","videos":[{"id":"abc","type":"youtube","title":"Trip"}],"count":1}.
     */
    private void saveAlbum(VideoAlbum album, String title, String link, AlertDialog dialog) {
        JsonObject data = new JsonObject();
        if (album != null) {
            data.addProperty("pk", album.getPk());
        }
        data.addProperty("title", title);
        data.addProperty("id", link);
        data.addProperty("type", "youtube");
        if (album == null) {
            // a new album holds its link's video; an edited one keeps its videos
            JsonArray videos = new JsonArray();
            JsonObject video = new JsonObject();
            video.addProperty("id", link);
            video.addProperty("type", "youtube");
            video.addProperty("title", title);
            videos.add(video);
            data.add("videos", videos);
            data.addProperty("count", videos.size());
        }
        showProgress("Saving..");
        // The dialog stays open until the server answers, so a failure keeps the typed values for
        // another Save; the CallResponse is not inspected, and any success reply closes the form
        // and reloads the list.
        VideoAlbum.saveVideoGallery(this, Util.getUser(this).getToken(), data.toString(), new Callback<CallResponse>() {
            @Override
            public void onSuccess(CallResponse response) {
                hideProgress();
                dialog.dismiss();
                refreshList();
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideProgress();
            }
        });
    }
}
