// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing, not served): a completed purchase
// made through the BillingClient stand-in.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    final String productType;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;
    private final String orderId;
    private final long purchaseTime = System.currentTimeMillis();
    private final String originalJson;
    volatile boolean acknowledged;

    Purchase(String packageName, String productId, String productType, String purchaseToken, String obfuscatedAccountId) {
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.orderId = "GPA." + purchaseToken.substring(0, 8);
        // Built once, so the JSON keeps acknowledged false after the flag changes.
        this.originalJson = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + packageName + "\",\"productId\":\""
                + productId + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseState\":0,\"purchaseToken\":\""
                + purchaseToken + "\"" + (obfuscatedAccountId != null ? ",\"obfuscatedAccountId\":\"" + obfuscatedAccountId + "\"" : "")
                + ",\"autoRenewing\":" + isAutoRenewing() + ",\"acknowledged\":false}";
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Every purchase here is PURCHASED; Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Every subscription here auto-renews; Play Billing reports false once the user cancels it.
     */
    public boolean isAutoRenewing() {
        return BillingClient.ProductType.SUBS.equals(productType);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
