/*
 * Stand-in for the in-app billing helper library (billing services are not rebuilt): told of subscription details and
 * subscriptions.
 */
package billing;

import java.util.Map;

public interface SubscriptionListener {
    void onSkuDetails(Map<String, SkuInfo> skuInfoList);

    void onSubscriptionSuccess(PurchaseInfo purchaseInfo);

    void onSubscriptionRestored(PurchaseInfo purchaseInfo);
}
