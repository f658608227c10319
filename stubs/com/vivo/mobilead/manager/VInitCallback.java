// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();
    void failed(VivoAdError error);
}
