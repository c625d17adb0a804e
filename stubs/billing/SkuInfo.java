/*
 * Stand-in for the in-app billing helper library (billing services are not rebuilt): a product's store details.
 */
package billing;

public class SkuInfo {
    private final String price;
    private final String introPrice;
    private final String description;

    public SkuInfo(String price, String introPrice, String description) {
        this.price = price;
        this.introPrice = introPrice;
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public String getIntroPrice() {
        return introPrice;
    }

    public String getDescription() {
        return description;
    }
}
