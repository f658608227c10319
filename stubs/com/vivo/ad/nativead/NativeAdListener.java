// Stand-in for the vivo ad SDK (no registry serves it): a plain replacement that lets the runtime run.
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> responses);
    void onNoAD(AdError error);
    void onClick(NativeResponse response);
    void onAdShow(NativeResponse response);
}
