/*
 * Defines fixed menu entries, each pairing an icon drawable and an image drawable resource with
 * the BaseActivity subclass to open; Lombok supplies getters, setters and toString. Each static
 * constant is a single shared instance. A setter call on one of them therefore changes it for
 * every holder, including any Menu whose appMenu refers to it.
 */
package com.renrira.ssms.app.model;

import com.renrira.ssms.NewsActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.achievements.AchievementActivity;
import com.renrira.ssms.achievements.StaffAchievementsActivity;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.circulars.CircularActivity;
import com.renrira.ssms.gallery.image.PhotoAlbumsActivity;
import com.renrira.ssms.gallery.video.VideoGalleryActivity;
import com.renrira.ssms.student.StudentEventCalendarActivity;
import com.renrira.ssms.thought.ThoughtOfTheDayActivity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class AppMenu
{
    public static final AppMenu PHOTO_ALBUM = new AppMenu( R.drawable.ic_image_gallery,
            R.drawable.image_gallery, PhotoAlbumsActivity.class );

    public static final AppMenu STUDENT_EVENT_CALENDAR = new AppMenu( R.drawable.ic_event_calendar,
            R.drawable.event_calendar, StudentEventCalendarActivity.class );

    public static final AppMenu STUDENT_CIRCULAR = new AppMenu( R.drawable.ic_notice,
            R.drawable.notice, CircularActivity.class );

    public final static AppMenu NEWS = new AppMenu( R.drawable.ic_news, R.drawable.news,
            NewsActivity.class );

    public final static AppMenu THOUGHT = new AppMenu( R.drawable.ic_idea,
            R.drawable.today_thought, ThoughtOfTheDayActivity.class );

    public static final AppMenu STUDENT_VIDEO_GALLERY = new AppMenu( R.drawable.ic_video_gallery,
            R.drawable.video_gallery, VideoGalleryActivity.class );

    /**
     * The student and staff achievement entries share both drawables and differ only in the
     * activity they open.
     */
    public static final AppMenu STUDENT_ACHIEVEMENT = new AppMenu( R.drawable.ic_trophy,
            R.drawable.trophy, AchievementActivity.class );


    public static final AppMenu STAFF_ACHIEVEMENT = new AppMenu( R.drawable.ic_trophy,
            R.drawable.trophy, StaffAchievementsActivity.class );

    private int iconDrawable;
    private int imageDrawable;
    /**
     * The bound limits targets to BaseActivity subclasses, so every entry opens an activity of
     * that base type.
     */
    private Class<? extends BaseActivity> targetActivityClass;

    public AppMenu( int iconDrawable, int imageDrawable,
                    Class<? extends BaseActivity> targetActivityClass )
    {
        this.iconDrawable = iconDrawable;
        this.imageDrawable = imageDrawable;
        this.targetActivityClass = targetActivityClass;
    }
}
