/*
 * Stand-in for the in-app billing helper library (billing services are not rebuilt): a completed purchase of one product.
 */
package billing;

public class PurchaseInfo {
    private final String sku;

    public PurchaseInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
