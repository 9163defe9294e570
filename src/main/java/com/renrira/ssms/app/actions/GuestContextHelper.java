/*
 * Supplies the guest-user variant of the context helper: it picks the dashboard activity, turns
 * raw JSON into guest permission and setting objects, and stores or reads guest module settings
 * under an institute-specific cache key. It also maps server menu names to icons and target
 * activities, and disables features a guest does not get, such as branch or session change,
 * notifications and a profile entry.
 */
package com.renrira.ssms.app.actions;

import android.content.Context;

import com.google.gson.JsonObject;
import com.renrira.ssms.FacebookActivity;
import com.renrira.ssms.InstagramActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.WeblinkActivity;
import com.renrira.ssms.WebsiteActivity;
import com.renrira.ssms.YouTubeActivity;
import com.renrira.ssms.app.helper.AbstractContextHelper;
import com.renrira.ssms.app.helper.CacheHelper;
import com.renrira.ssms.app.helper.InMemoryCacheHelper;
import com.renrira.ssms.app.model.AppMenu;
import com.renrira.ssms.app.model.Menu;
import com.renrira.ssms.app.model.Module;
import com.renrira.ssms.app.model.guest.GuestAppSetting;
import com.renrira.ssms.classwork.ClassWorkActivity;
import com.renrira.ssms.common.WebViewLinkActivity;
import com.renrira.ssms.downloads.AllDownloadsActivity;
import com.renrira.ssms.downloads.DownloadsActivity;
import com.renrira.ssms.enquiry.EnquiryActivity;
import com.renrira.ssms.gallery.media.MediaActivity;
import com.renrira.ssms.guest.GuestMainActivity;
import com.renrira.ssms.student.HelpDeskActivity;
import com.renrira.ssms.student.StudentAttendanceSummaryActivity;
import com.renrira.ssms.student.SyllabusActivity;
import com.renrira.ssms.student.enquiry.NewAdmissionEnquiryActivity;
import com.renrira.ssms.transport.TransportActivity;
import com.renrira.ssms.user.guest.GuestUserPermissions;
import com.renrira.ssms.user.helper.AppSetting;
import com.renrira.ssms.user.model.User;
import com.renrira.ssms.user.model.UserPermissions;
import com.renrira.ssms.util.Util;

import java.util.HashMap;
import java.util.Map;

public class GuestContextHelper extends AbstractContextHelper {
    {
        // "dashboard1" is the only dashboard key registered here, and it leads to the same
        // activity as the default.
        registry.put("dashboard1", GuestMainActivity.class);

        defaultDashboard = GuestMainActivity.class;
    }

    @Override
    public UserPermissions loadPermissions(JsonObject jsonObject) {
        // The whole object is turned back into JSON text and handed to Util.convert with the guest
        // permissions type as the target, so field names in the JSON must match that class.
        return Util.convert(jsonObject.toString(), GuestUserPermissions.class);
    }

    @Override
    public AppSetting loadSettings(JsonObject jsonObject) {
        return Util.convert(jsonObject.toString(), GuestAppSetting.class);
    }

    @Override
    public AppSetting getModuleSettings(Context context, String instituteId) {
        // The key combines the institute id with the guest module name; cacheModuleSettings builds
        // it the same way, so a setting stored there is what this lookup reads back for that
        // institute. The context argument is not used.
        String key = CacheHelper.getModuleSettingCacheKey(instituteId, Module.GUEST.getName());

        return InMemoryCacheHelper.get().getSetting(key);
    }

    @Override
    public void cacheModuleSettings(Context context, String instituteId, AppSetting settings) {
        String key = CacheHelper.getModuleSettingCacheKey(instituteId, Module.GUEST.getName());
        InMemoryCacheHelper.get().cacheAppSetting(key, settings);
    }

    @Override
    protected Map<String, AppMenu> getMenuMap() {
        // The map is built on the first call and reused afterwards through the inherited field.
        if (menuMap == null) {
            menuMap = new HashMap<>();
            // Keys must match server menu names exactly, including case and the apostrophe in
            // "Today's Thoughts"; several keys, such as "Gallery" and "Gallery Category", share
            // one predefined menu.
            menuMap.put("Gallery", AppMenu.PHOTO_ALBUM);
            menuMap.put("Gallery Category", AppMenu.PHOTO_ALBUM);
            menuMap.put("Event Calendar", AppMenu.STUDENT_EVENT_CALENDAR);
            menuMap.put("Circulars", AppMenu.STUDENT_CIRCULAR);
            menuMap.put("News", AppMenu.NEWS);
            menuMap.put("Today's Thoughts", AppMenu.THOUGHT);
            menuMap.put("Video Gallery", AppMenu.STUDENT_VIDEO_GALLERY);
            menuMap.put("Video Gallery Category", AppMenu.STUDENT_VIDEO_GALLERY);
            menuMap.put("Achievements", AppMenu.STUDENT_ACHIEVEMENT);

            // Entries built here take a small icon, a larger or coloured image and the activity
            // class to open.
            menuMap.put("Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, DownloadsActivity.class));
            menuMap.put("Transport", new AppMenu(R.drawable.ic_bus, R.drawable.bus, TransportActivity.class));
            menuMap.put("Syllabus", new AppMenu(R.drawable.ic_syllabus, R.drawable.syllabus, SyllabusActivity.class));
            menuMap.put("Classwork", new AppMenu(R.drawable.ic_presentation, R.drawable.presentation, ClassWorkActivity.class));
            menuMap.put("Media Gallery", new AppMenu(R.drawable.ic_newspaper, R.drawable.newspaper, MediaActivity.class));
            menuMap.put("All Downloads", new AppMenu(R.drawable.ic_download, R.drawable.downloads, AllDownloadsActivity.class));
            menuMap.put("Student Attendance", new AppMenu(R.drawable.ic_calendar, R.drawable.calendar, StudentAttendanceSummaryActivity.class));
            menuMap.put("Help Desk", new AppMenu(R.drawable.ic_info, R.drawable.info, HelpDeskActivity.class));

            // The social and website entries all get a separate activity, and "Enquiry" and
            // "Admission Enquiry" share the same icons but open different screens.
            menuMap.put("Facebook", new AppMenu(R.drawable.ic_facebook, R.drawable.ic_f_logo_color, FacebookActivity.class));
            menuMap.put("YouTube", new AppMenu(R.drawable.ic_youtube, R.drawable.youtube_social_circle_red, YouTubeActivity.class));
            menuMap.put("Website", new AppMenu(R.drawable.ic_web, R.drawable.web, WebsiteActivity.class));
            menuMap.put("Instagram", new AppMenu(R.drawable.ic_instagram, R.drawable.ic_ig_gradiant, InstagramActivity.class));

            menuMap.put("Enquiry", new AppMenu(R.drawable.ic_enquiry, R.drawable.ic_enquiry_colored, EnquiryActivity.class));
            // "WebLink" and "WebViewLink" use the same drawable for both images and differ only in
            // the activity they open.
            menuMap.put("WebLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WeblinkActivity.class));
            menuMap.put("WebViewLink", new AppMenu(R.drawable.ic_open_in_new_black_24dp, R.drawable.ic_open_in_new_black_24dp, WebViewLinkActivity.class));
            menuMap.put("Admission Enquiry", new AppMenu(R.drawable.ic_enquiry, R.drawable.ic_enquiry_colored, NewAdmissionEnquiryActivity.class));
        }
        return menuMap;
    }

    @Override
    public Menu getNotificationMenu(Context context, User user, String moduleName, Map<String, String> settingsMap) {
        // Returns null for every module and user, so callers must handle a missing notification
        // menu.
        return null;
    }

    @Override
    public boolean enableBranchChange() {
        // Guests cannot switch branch; enableSessionChange likewise always returns false.
        return false;
    }

    @Override
    public boolean enableSessionChange() {
        return false;
    }

    @Override
    public AppMenu getMyProfile() {
        // Returns null, so no profile menu entry exists for a guest.
        return null;
    }

}
