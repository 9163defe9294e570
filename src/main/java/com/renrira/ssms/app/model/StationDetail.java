package com.renrira.ssms.app.model;

import android.content.Context;

import com.renrira.ssms.app.callback.Callback;
import com.renrira.ssms.app.service.AppService;
import com.renrira.ssms.service.ServiceLoader;
import com.renrira.ssms.user.model.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A station (the locality of an address) with its pin code, city and state, suggested while an enquiry's
 * address is typed.
 */
@Getter
@Setter
public class StationDetail extends Entity implements java.io.Serializable
{
    private String station;
    private String pincode;
    private String city;
    private String state;

    /**
     * The suggestion list shows each station by its text.
     */
    @Override
    public String toString()
    {
        return station;
    }

    public static void stations( Context context, String token, CharSequence query,
                                 Callback<StationDetail[]> callback )
    {
        AppService service = ServiceLoader.createService( AppService.class );
        callService( context, callback, service.stations( "mobile", token, query.toString() ), false,
                StationDetail[].class );
    }
}
