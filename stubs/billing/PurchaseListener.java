/*
 * Stand-in for the in-app billing helper library (billing services are not rebuilt): told of one-time product details and
 * purchases.
 */
package billing;

import java.util.Map;

public interface PurchaseListener {
    void onSkuDetails(Map<String, SkuInfo> skuInfoList);

    void onPurchaseRestored(PurchaseInfo purchaseInfo);

    void onPurchaseSuccess(PurchaseInfo purchaseInfo);
}
