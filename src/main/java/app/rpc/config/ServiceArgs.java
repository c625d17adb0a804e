/*
 * Holds a context, a list of widgets, a Bundle and client options, all stored by reference exactly
 * as passed.
 */
package app.rpc.config;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import options.ClientOptions;

import widget.Widget;

import java.util.List;

public class ServiceArgs {

    private final Context context;
    private final ClientOptions clientOptions;
    private final List<Widget> widgets;
    private final Bundle bundle;

    /**
     * Only the first three parameters carry the non-null annotation, and nothing is copied, so
     * later changes to the list or bundle show through.
     */
    public ServiceArgs(@RecentlyNonNull Context context, @RecentlyNonNull List<Widget> widgets,
                       @RecentlyNonNull Bundle bundle, ClientOptions options) {
        this.context = context;
        this.widgets = widgets;
        this.bundle = bundle;
        this.clientOptions = options;
    }


}
