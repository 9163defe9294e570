package com.renrira.ssms;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renrira.ssms.base.BaseActivity;
import com.renrira.ssms.util.Util;

/**
 * Menu target for a "WebLink" menu entry; MenuClickHelper does not start it but opens the link of
 * the menu's parameters ({"url": ...}, as common.WebViewLinkActivity reads them) with openWebLink.
 */
public class WeblinkActivity extends BaseActivity {

    public static void openWebLink(@NonNull Context context, String menuParameters){

        JsonObject parameters = Util.convert(menuParameters, JsonObject.class);
        JsonElement url = parameters == null ? null : parameters.get("url");
        Util.openLink(context, url == null ? null : url.getAsString());

    }
}
