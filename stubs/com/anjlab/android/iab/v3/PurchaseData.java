// Stand-in for anjlab's PurchaseData (com.anjlab.android.iab.v3): which product, bought when.
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String productId;
    public Date purchaseTime;

    public PurchaseData(String productId, Date purchaseTime) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }
}
