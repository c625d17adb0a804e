/*
 * Constants for billing code: the store's product ids and the keys under which BudgetPreferences
 * records purchase flags. The class holds no state and cannot be instantiated.
 */
package app.statussaver;

/** Product ids of the store, and the preference keys that record what was bought. */
public final class BillingConfig {

    public static final String removeAdsProductId = "remove_ads";
    public static final String weeklySubscriptionId = "weekly_subscription";
    public static final String monthlySubscriptionId = "monthly_subscription";
    /** The store's licence key: none is made here. */
    public static final String billingPublicKey = "";
    /**
     * Read through BudgetPreferences.getPreference, which answers false until the flag is set.
     */
    public static final String subscribedKey = "subscribed";
    public static final String introKey = "intro_shown";

    private BillingConfig() {
    }
}
