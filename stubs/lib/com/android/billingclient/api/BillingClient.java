// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served). It answers as an
// account that pays for nothing: it connects, returns details for the product ids asked (plain prices), and a
// billing flow ends with USER_CANCELED and no purchase. Only a test's own call to Testing.setPurchase(productId)
// makes the next flow for that product end with a real purchase, which is then owned until consumed (a
// subscription is acknowledged instead and stays owned).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {
    /** Owned, not yet consumed purchases of this device's account; shared by every client, like the Play store's. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Set<String> paidNext = new HashSet<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and always reports OK, with ready set before the callback runs. The Play
     * library binds to the Play service and may report an error or a later disconnect. This stub
     * never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Only PRODUCT_DETAILS is reported as supported. The library also answers OK for other
     * features it supports, such as subscriptions, instead of giving DEVELOPER_ERROR.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
        if (FeatureType.PRODUCT_DETAILS.equals(feature)) return new BillingResult(BillingResponseCode.OK, "");
        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature sent to isFeatureSupported: " + feature);
    }

    /**
     * Every product id asked for gets details, with no check against the products set up in Play
     * as the library does.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.products) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        BillingResult result = result();
        main.post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            synchronized (owned) {
                for (Purchase purchase : owned) {
                    if (purchase.productType.equals(params.productType)) purchases.add(purchase);
                }
            }
        }
        BillingResult result = result();
        main.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /** Opens the purchase of the first product; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result();
        // No purchase screen is shown and the activity is never used. The outcome comes only from
        // the owned list and the Testing marks, while the library opens the Play purchase UI.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Purchase purchase = null;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getProducts().contains(details.getProductId())) {
                    BillingResult alreadyOwned = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                    main.post(() -> listener.onPurchasesUpdated(alreadyOwned, null));
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
            if (paidNext.remove(details.getProductId())) {
                purchase = new Purchase(context.getPackageName(), details.getProductId(), details.getProductType(),
                        UUID.randomUUID().toString(), params.obfuscatedAccountId);
                owned.add(purchase);
            }
        }
        if (purchase != null) {
            BillingResult ok = new BillingResult(BillingResponseCode.OK, "");
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            main.post(() -> listener.onPurchasesUpdated(ok, purchases));
        } else {
            BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled.");
            main.post(() -> listener.onPurchasesUpdated(canceled, null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean found = false;
        if (ready) {
            synchronized (owned) {
                found = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            }
        }
        BillingResult result = !ready ? result()
                : found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** Marks an owned purchase acknowledged (a subscription stays owned; consuming is for one-time products). */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean found = false;
        if (ready) {
            synchronized (owned) {
                for (Purchase p : owned) {
                    if (p.getPurchaseToken().equals(params.purchaseToken)) {
                        p.acknowledged = true;
                        found = true;
                    }
                }
            }
        }
        BillingResult result = !ready ? result()
                : found ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned.");
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing. The library's build() refuses a client that has not enabled pending
         * purchases, while this build() checks only the listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    /** Test hook: the next billing flow for productId ends with a completed purchase instead of USER_CANCELED. */
    public static final class Testing {
        public static void setPurchase(String productId) {
            synchronized (owned) {
                paidNext.add(productId);
            }
        }

        /** A fresh Play account for the next test: nothing owned, nothing paid for. */
        public static void reset() {
            synchronized (owned) {
                owned.clear();
                paidNext.clear();
            }
        }
    }
}
