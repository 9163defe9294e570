/*
 * Base for modal alert dialogs whose layout a subclass supplies through getLayout. The constructor
 * builds a non-cancelable Dialog and wires its confirm and cancel buttons. Each click runs that
 * button's listener, if set, and then dismisses the dialog. Setters look views up by id and return
 * this for chaining.
 */
package com.renrira.ssms.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrira.ssms.R;

public abstract class AbstractSweetAlertDialog {
    protected OnSweetClickListener cancelClickListener;
    protected OnSweetClickListener confirmClickListener;
    protected Dialog mDialog;

    public AbstractSweetAlertDialog(Context context) {
		TypedValue dialogStyleTypedValue = new TypedValue();
        // Resolves the theme attribute to a style resource id; if it doesn't resolve the id stays
        // 0, and Dialog falls back to the context's default dialog theme.
        context.getTheme().resolveAttribute(R.attr.materialAlertDialogTheme, dialogStyleTypedValue, true);
        mDialog = new Dialog(context, dialogStyleTypedValue.resourceId);
        // getLayout runs inside this constructor, before subclass field initializers, so it must
        // not depend on subclass fields.
        mDialog.setContentView(getLayout());
        // Back press and outside taps don't close it; only the buttons or dismiss do.
        mDialog.setCancelable(false);
        View confirmbutton = mDialog.findViewById(R.id.confirm_button);
		// The buttons are optional here; a layout without one simply gets no handler.
		if (confirmbutton != null) {
			confirmbutton.setOnClickListener(view -> {
				// The listener field is read at click time, so listeners set after construction
				// still apply.
				if (confirmClickListener != null) confirmClickListener.onClick(mDialog);
				dismiss();
			});
		}
        View cancelButton = mDialog.findViewById(R.id.cancel_button);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(view -> {
				if (cancelClickListener != null) cancelClickListener.onClick(mDialog);
				dismiss();
			});
		}

    }

    protected abstract int getLayout();

    public void show() {
        mDialog.show();
    }
    public void dismiss() {
        mDialog.dismiss();
    }

    public AbstractSweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public AbstractSweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        // A non-null listener also reveals the cancel button; null clears the listener but leaves
        // visibility unchanged.
        if (listener != null) {
            showCancelButton(true);
        }

        this.cancelClickListener = listener;

        return this;
    }

    public AbstractSweetAlertDialog setTitleText(String title) {
        // Unlike the constructor, the text setters need their view in the layout; findViewById
        // returns null otherwise and the call throws NullPointerException.
        TextView title1 = mDialog.findViewById(R.id.title);
        title1.setVisibility(View.VISIBLE);
        title1.setText(title);
        return this;
    }

    public AbstractSweetAlertDialog setContentText(String text) {
        TextView content = mDialog.findViewById(R.id.content);
        content.setVisibility(View.VISIBLE);
        content.setText(text);
        return this;
    }

    public AbstractSweetAlertDialog setCustomImage(int resourceId) {
        return this;
    }


    public AbstractSweetAlertDialog showCancelButton(boolean isShow) {
        // Showing or hiding the cancel button likewise needs it in the layout.
        mDialog.findViewById(R.id.cancel_button).setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }


    public AbstractSweetAlertDialog setCancelText(String text) {
        Button cancelButton = mDialog.findViewById(R.id.cancel_button);
        cancelButton.setText(text);
        return this;
    }

    public AbstractSweetAlertDialog setConfirmationText(String text) {
        Button confirmButton = mDialog.findViewById(R.id.confirm_button);
        confirmButton.setText(text);
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(Dialog dialog);
    }
}
