/*
 * Lists a student's documents in a RecyclerView: each row shows the name, an optional formatted
 * submitted date and, when the document has an image value, a type icon and an options button.
 * Tapping options builds a popup menu on the spot, asks FileFinder whether the file already exists
 * in the "Student Documents" folder, and shows either Download or View. Either choice hands the
 * document's name, type, folder and image value to a new DownloadClickListener and calls its
 * onClick directly.
 */
package com.renrira.ssms.student.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.renrira.ssms.R;
import com.renrira.ssms.extended.DownloadClickListener;
import com.renrira.ssms.model.Document;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.FileFinder;
import com.renrira.ssms.util.Util;

import java.util.List;

public class StudentDocumentsTabAdapter extends RecyclerView.Adapter<StudentDocumentsTabAdapter.ViewHolder> {
    /**
     * Used by the file lookup and by both menu actions; changing it for only one of them would
     * make the menu check a different folder than the one passed on.
     */
    public static final String FOLDER = "Student Documents";
    private final Context context;
    /**
     * Kept as given, not copied, so rows and getItemCount follow the caller's list.
     */
    private List<Document> documents;

    public StudentDocumentsTabAdapter(Context context, List<Document> documents) {
        this.context = context;
        this.documents = documents;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView submittedDateView;
        TextView optionsView;
        TextView documentNameView;
        ImageView cTypeView;

        public ViewHolder(View itemView) {
            super(itemView);
            submittedDateView = itemView.findViewById(R.id.submitted_date);
            optionsView = itemView.findViewById(R.id.options);
            documentNameView = itemView.findViewById(R.id.document_name);
            cTypeView = itemView.findViewById(R.id.document_type);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View studentDocumentListItemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.student_documents_tab_list_item, parent, false);

        return new ViewHolder(studentDocumentListItemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Document document = documents.get(position);
        holder.documentNameView.setText(document.getDocumentName());
        // The pattern gives the day without a leading zero, a short month name and a four-digit
        // year; a null date hides the view with GONE so it takes no space.
        if(document.getSubmittedDate() != null) {
            holder.submittedDateView.setVisibility(View.VISIBLE);
            holder.submittedDateView.setText(Util.formatDate(document.getSubmittedDate(), "d MMM yyyy"));
        } else holder.submittedDateView.setVisibility(View.GONE);
        // Rows with no image value have nothing to open, so options and icon are hidden; both
        // branches set visibility because holders are recycled and a previous row's state would
        // otherwise carry over.
        if(!TextUtils.isEmpty(document.getDocumentImage())) {
            holder.optionsView.setVisibility(View.VISIBLE);
            holder.cTypeView.setVisibility(View.VISIBLE);
            // Replaced on every bind and captures this position's document, so a recycled holder
            // never acts on an earlier row's document.
            holder.optionsView.setOnClickListener(v -> {
                final PopupMenu optionsPopUp = new PopupMenu(context, holder.optionsView);
                optionsPopUp.inflate(R.menu.student_document_opt_menu);
                final MenuItem downloadItem = optionsPopUp.getMenu().findItem(R.id.download);
                final MenuItem viewItem = optionsPopUp.getMenu().findItem(R.id.view);
                // The check runs at click time, not at bind time, so the menu reflects files saved
                // after the row was bound; exactly one of the two items ends up visible.
                final boolean isFileAvailable = FileFinder.findFile(context, document.getDocumentName(), document.getDocumentType(), Constants.PK_NULL, FOLDER);
                downloadItem.setVisible(!isFileAvailable);
                viewItem.setVisible(isFileAvailable);
                optionsPopUp.setOnMenuItemClickListener(item -> {
                    int itemId = item.getItemId();
                    if (itemId == R.id.download) {
                        download(document);
                        return true;
                    } else if (itemId == R.id.view) {
                        view(document);
                        return true;
                    }
                    // Returning false leaves items other than download and view unhandled.
                    return false;
                });
                optionsPopUp.show();
            });
            final String contentType = document.getDocumentType();
            Util.setIconByMimeType(context, holder.cTypeView, contentType);
        } else {
            holder.optionsView.setVisibility(View.GONE);
            holder.cTypeView.setVisibility(View.GONE);
        }
    }

    private void view(Document document) {
        // Null is passed as the View because the listener is invoked directly rather than from a
        // real click.
        DownloadClickListener downloadClickListener = new DownloadClickListener(context, document.getDocumentName(), document.getDocumentType(), Constants.PK_NULL, FOLDER, document.getDocumentImage());
        downloadClickListener.onClick(null);
    }

    private void download(Document document) {
        DownloadClickListener downloadClickListener = new DownloadClickListener(context, document.getDocumentName(), document.getDocumentType(), Constants.PK_NULL, FOLDER, document.getDocumentImage());
        downloadClickListener.onClick(null);
    }


    @Override
    public int getItemCount() {
        return documents.size();
    }
}
