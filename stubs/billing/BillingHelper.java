/*
 * Stand-in for the in-app billing helper library (billing services are not rebuilt): there is no store here, so it
 * answers unpaid: no product details, no purchase, no subscription and no restore is ever delivered.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class BillingHelper {
    private SubscriptionListener subscriptionListener;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, List<String> consumableIds, List<String> nonConsumableIds,
            List<String> subscriptionIds, String publicKey, boolean enableLogging) {
    }

    public void setSubscriptionListener(SubscriptionListener listener) {
        this.subscriptionListener = listener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void subscribe(Activity activity, String subscriptionId) {
        Log.w("BillingHelper", "No store: subscription " + subscriptionId + " not bought");
    }

    public void purchase(Activity activity, String productId) {
        Log.w("BillingHelper", "No store: product " + productId + " not bought");
    }
}
