// Stand-in for the MiMo ad SDK: no ad service is reached; everything answers at once on the
// caller's thread so that the app's own code runs.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String positionId);

    void loadAndShow(String positionId);

    boolean isReady();

    void show();

    void recycle();
}
