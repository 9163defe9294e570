package com.renrira.ssms;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.helper.AppContextHelper;
import com.renrira.ssms.app.model.AboutInstitute;
import com.renrira.ssms.app.model.Institute;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

import java.util.Date;

public class AboutSchoolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_school);
        setupToolbar("About", null, true);
        TextView textViewVersionName = findViewById(R.id.version_name);
        TextView textViewCopyright = findViewById(R.id.copyright);
        textViewVersionName.setText(String.format("Version %s", BuildConfig.VERSION_NAME));
        // The year is formatted from today's date with the "yyyy" pattern, so it follows the
        // device clock and not the build.
        textViewCopyright.setText(String.format("%s %s", this.getString(R.string.renrira_software_copyright), Util.formatDate(new Date(), "yyyy")));
        fetchData(this);
    }

    /**
     * Both callbacks hide the progress first, so the indicator never outlives the request; on
     * failure nothing else on screen changes.
     */
    private void fetchData(@NonNull final Context context) {
        showProgress("Loading..");
        Institute.about(context, AppContextHelper.getInstituteId(context), new Callback<AboutInstitute>() {
            @Override
            public void onSuccess(final AboutInstitute response) {
                hideProgress();
                updateView(response);
            }

            @Override
            public void onFailure(Throwable e) {
                hideProgress();
            }
        });
    }

    private void updateView(@NonNull final AboutInstitute model) {
        TextView schoolName = findViewById(R.id.school_name);
        ImageButton fbButton = findViewById(R.id.fb_button);
        TextView websiteUrl = findViewById(R.id.school_website_url);
        ImageButton instaButton = findViewById(R.id.insta_button);
        ImageButton youtubeButton = findViewById(R.id.yt_button);
        TextView address = findViewById(R.id.address);
        // The underline spans from 0 to the string's length, so the whole website text is
        // underlined. A null website keeps the layout's own text, while an empty string passes
        // this check and sets empty text.
        if(null != model.getWebsite()) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(model.getWebsite());
            spannableString.setSpan(new UnderlineSpan(), 0, model.getWebsite().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            websiteUrl.setText(spannableString);
        }

        // Each link button is shown with a click handler only when its link is non-empty;
        // otherwise GONE removes it from the layout so the button row closes up. Each lambda reads
        // the link from the model when clicked.
        if (!TextUtils.isEmpty(model.getFb_link())) {
            fbButton.setVisibility(View.VISIBLE);
            fbButton.setOnClickListener(v -> Util.openLink(AboutSchoolActivity.this, model.getFb_link()));
        } else {
            fbButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getInstagram_link())) {
            instaButton.setVisibility(View.VISIBLE);
            instaButton.setOnClickListener(v -> Util.openLink(AboutSchoolActivity.this, model.getInstagram_link()));
        } else {
            instaButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getYouTubeLink())) {
            youtubeButton.setVisibility(View.VISIBLE);
            youtubeButton.setOnClickListener(v -> Util.openLink(AboutSchoolActivity.this, model.getYouTubeLink()));
        } else {
            youtubeButton.setVisibility(View.GONE);
        }
        // An explicit board title wins; otherwise the board name gets an "Affiliated to" prefix;
        // with neither, the academic line is left out. Example: empty title and board "CBSE" give
        // "Affiliated to CBSE\n".
        String academic;
        if(!TextUtils.isEmpty(model.getBoard_title())) {
            academic = model.getBoard_title() + "\n";
        } else if (!TextUtils.isEmpty(model.getBoard())) {
            academic = "Affiliated to " + model.getBoard() + "\n";
        } else {
            academic = "";
        }

        View academic_partner_view = findViewById(R.id.academic_partner_view);
        ImageView academic_partner_img = findViewById(R.id.academic_partner_img);
        TextView academic_partner_title = findViewById(R.id.academic_partner_title);
        // The partner block starts hidden, and either a logo or a title makes it visible. A title
        // without a logo shows the block with nothing loaded into the image by Glide.
        academic_partner_view.setVisibility(View.GONE);
        String academic_partner_logo = model.getAcademic_partner_logo();
        String academic_partner_title_text = model.getAcademic_partner_title();
        if (!TextUtils.isEmpty(academic_partner_logo)) {
            academic_partner_view.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(academic_partner_logo).into(academic_partner_img);
        }
        if(!TextUtils.isEmpty(academic_partner_title_text)) {
            academic_partner_view.setVisibility(View.VISIBLE);
            academic_partner_title.setText(academic_partner_title_text);
        }
        schoolName.setText(model.getName());
        // Each optional field adds its own trailing newline only when non-null, so missing fields
        // leave no blank lines. The address line always ends in a newline, and a lone "\n"
        // separates the contact part from the academic part. Example: address "12 Main Rd" and
        // city "Pune", with all else null and no board, give "12 Main Rd\nPune\n\n". Empty but
        // non-null strings still print their label, e.g. "Email: \n".
        address.setText(new StringBuilder()
                .append(model.getAddress() != null ? model.getAddress() : "").append("\n")
                .append(model.getStation() != null ? model.getStation() + "\n" : "")
                .append(model.getCity() != null ? model.getCity() + "\n" : "")
                .append(model.getState() != null ? model.getState() + "\n" : "")
                .append(model.getEmail() != null ? "Email: " + model.getEmail() + "\n" : "")
                .append(model.getPhone() != null ? "Phone: " + model.getPhone() + "\n" : "")
                .append(model.getMobile() != null ? "Mob: " + model.getMobile() + "\n" : "")
                .append(model.getAlternate_phones() != null ? model.getAlternate_phones() + "\n" : "")
                .append("\n")
                .append(academic)
                .append(model.getAffiliation_no() != null ? "Affiliation No. " + model.getAffiliation_no() + "\n" : "")
                .append(model.getSchool_code() != null ? "School Code: " + model.getSchool_code() + "\n" : "")
                .toString());
    }
}
