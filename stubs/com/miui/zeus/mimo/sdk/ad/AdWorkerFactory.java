// Stand-in for the MiMo ad SDK: no ad service is reached; everything answers at once on the
// caller's thread so that the app's own code runs.
// A view ad is a plain placeholder in its container that a tap closes; a rewarded video plays
// through at once.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new ViewAdWorker(context, container, listener, type);
    }

    /**
     * The position id and type are ignored here, whereas the MiMo SDK uses the position id to
     * choose which ad slot to request.
     */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
        return new RewardVideoAdWorker();
    }

    private static class ViewAdWorker implements IAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;
        private boolean ready;
        private View shown;

        ViewAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void load(String positionId) {
            ready = true;
            listener.onAdLoaded(1);
        }

        @Override
        public void loadAndShow(String positionId) {
            load(positionId);
            show();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                return;
            }
            ready = false;
            TextView ad = new TextView(context);
            ad.setText("AD (" + type + ") - tap to close");
            ad.setTextColor(Color.BLACK);
            ad.setBackgroundColor(Color.rgb(0xff, 0xb3, 0x00));
            ad.setGravity(Gravity.CENTER);
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recycle();
                    listener.onAdDismissed();
                }
            });
            container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shown = ad;
            listener.onAdPresent();
        }

        @Override
        public void recycle() {
            if (shown != null) {
                container.removeView(shown);
                shown = null;
            }
        }
    }

    private static class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private MimoRewardVideoListener listener;
        private boolean ready;

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            ready = true;
            listener.onAdLoaded(1);
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            if (!ready) {
                return;
            }
            listener.onAdPresent();
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onStimulateSuccess();
            ready = false;
            listener.onAdDismissed();
        }

        @Override
        public void recycle() {
            ready = false;
        }
    }
}
