package ads;

import android.content.Context;

public class AdFreeChecker {

    /**
     * Static, so the latest result is shared by every instance.
     */
    static boolean adsEnabled = true;
    private Context context;

    public AdFreeChecker(Context context) {
        this.context = context;
    }

    private boolean isAdFreeActive() {
        // Any read or parse failure means not ad-free, so ads stay enabled.
        try {
            double adFreeEndTime = Double.parseDouble(new ConfigStore(context).getValue("AdFreeEnd"));
            double currentTime = System.currentTimeMillis();
            // Ad-free lasts up to and including the end time.
            return (adFreeEndTime - currentTime) >= 0;
        } catch (Exception ex) {
            return false;
        }
    }

    boolean refreshAdsEnabled() {
        adsEnabled = !isAdFreeActive();
        return adsEnabled;
    }
}
