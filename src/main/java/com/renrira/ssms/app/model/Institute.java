/*
 * Models an institute's profile and contact links. It is Parcelable, so an instance can travel in
 * an Android Parcel. Two static calls build AppService through ServiceLoader and hand the request
 * and result type to the inherited callService. The parcel constructor and writeToParcel must
 * handle the fields in the same order, so a new field has to be added at the same position in
 * both.
 */
package com.renrira.ssms.app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class Institute extends Entity implements Parcelable
{
    private Integer pk;
    private String name;
    private String email;
    private String logo;
    private String phone;
    private String mobile;
    private String station;
    private String city;
    private String state;
    private String website;
    private String fb_link;
    private String instagram_link;
    private String youtube_link;
    private String twitter_link;
    private String gplus_link;

    protected Institute( Parcel in )
    {
        // A leading flag byte separates a null pk (0) from a present one (1 followed by the int),
        // because Parcel has no nullable int.
        if ( in.readByte() == 0 )
        {
            pk = null;
        }
        else
        {
            pk = in.readInt();
        }

        // Strings are read in exactly the order writeToParcel writes them.
        name = in.readString();
        email = in.readString();
        logo = in.readString();
        phone = in.readString();
        mobile = in.readString();
        station = in.readString();
        city = in.readString();
        state = in.readString();
        website = in.readString();
        fb_link = in.readString();
        instagram_link = in.readString();
        youtube_link = in.readString();
        twitter_link = in.readString();
        gplus_link = in.readString();
    }

    /**
     * For pk 5 the parcel starts with byte 1 and then int 5; for a null pk only byte 0 is written
     * and no int follows.
     */
    public void writeToParcel( Parcel dest, int flags )
    {
        if ( pk == null )
        {
            dest.writeByte( (byte) 0 );
        }
        else
        {
            dest.writeByte( (byte) 1 );
            dest.writeInt( pk );
        }

        dest.writeString( name );
        dest.writeString( email );
        dest.writeString( logo );
        dest.writeString( phone );
        dest.writeString( mobile );
        dest.writeString( station );
        dest.writeString( city );
        dest.writeString( state );
        dest.writeString( website );
        dest.writeString( fb_link );
        dest.writeString( instagram_link );
        dest.writeString( youtube_link );
        dest.writeString( twitter_link );
        dest.writeString( gplus_link );
    }

    public int describeContents()
    {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this CREATOR field to rebuild instances through the protected
     * constructor.
     */
    public static final Creator<Institute> CREATOR = new Creator<Institute>()
    {
        @Override
        public Institute createFromParcel( Parcel in )
        {
            return new Institute( in );
        }

        @Override
        public Institute[] newArray( int size )
        {
            return new Institute[ size ];
        }
    };

    public static void fetch( Context context, Callback<Institute> callback )
    {
        AppService service = ServiceLoader.createService( AppService.class );

        // Requests the institute with the "mobile" argument and delivers an Institute to the
        // callback.
        callService( context, callback, service.fetchInstitute( "mobile" ), false, Institute.class );
    }

    public static void about( Context context, String instituteId, Callback<AboutInstitute> callback )
    {
        AppService service = ServiceLoader.createService( AppService.class );
        // Follows the same pattern as fetch, but for the given institute id, and decodes the
        // result as AboutInstitute.
        callService( context, callback, service.instituteDetail( "mobile", instituteId ), false,
                AboutInstitute.class );
    }
}
