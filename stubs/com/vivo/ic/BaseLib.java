// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.ic;

import android.content.Context;

public class BaseLib {
    public static void init(Context context, String tag) {
    }
}
