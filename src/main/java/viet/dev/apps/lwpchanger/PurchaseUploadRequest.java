/*
 * Plain record of one purchase, filled either all at once by the full constructor or field by
 * field by the database; no field is checked or derived.
 */
package viet.dev.apps.lwpchanger;

/**
 * One purchase record as uploaded to the purchase store. The database writes public fields and
 * needs the no-argument constructor.
 */
public class PurchaseUploadRequest {
    public String orderId;
    public String accountKey;
    public String model;
    public String verCode;
    public String versionCode;
    public String sku;
    public long purchaseTime;
    public String purchaseToken;
    public int purchaseState;

    /**
     * Needed by the database to create the object before it sets the public fields.
     */
    public PurchaseUploadRequest() {
    }

    public PurchaseUploadRequest(String orderId, String accountKey, String model, String verCode, String versionCode, String sku, long purchaseTime, String purchaseToken, int purchaseState) {
        this.orderId = orderId;
        this.accountKey = accountKey;
        this.model = model;
        this.verCode = verCode;
        this.versionCode = versionCode;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }
}
