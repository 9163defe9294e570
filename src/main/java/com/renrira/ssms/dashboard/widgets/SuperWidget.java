package com.renrira.ssms.dashboard.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

/**
 * A staff dashboard widget: it is handed the dashboard's data section and its own options from
 * the widget's meta entry, says whether it has something to show, and builds its view.
 */
public abstract class SuperWidget {

    private JsonObject data;
    private JsonObject options;

    /** The dashboard's data section; widgets read their own part of it. */
    public void setData(JsonObject data) {
        this.data = data;
    }

    /** The widget's options from the server (passed on to the screens it opens). */
    public void setOptions(JsonObject options) {
        this.options = options;
    }

    public JsonObject getOptions() {
        return options;
    }

    /** Whether the widget is added to the dashboard; by default it always is. */
    public boolean shouldShowWidget() {
        return true;
    }

    public abstract View getView(ViewGroup parent, Context context, JsonObject meta, JsonObject data);
}
