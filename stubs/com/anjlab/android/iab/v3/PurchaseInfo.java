// Stand-in for anjlab's PurchaseInfo (com.anjlab.android.iab.v3): holds the parsed purchase data.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final PurchaseData purchaseData;

    public PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
