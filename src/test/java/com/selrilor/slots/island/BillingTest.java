/*
 * Drives in-app billing through SlotsHelper's static calls and checks what the game was told, as
 * recorded by the shadow that GameTest reads through calls and awaitCall. Most tests install the
 * stub Play billing service, which owns nothing until a purchase is added, and the signature used
 * here does not verify, so each path either yields nothing or fails verification.
 */
package com.selrilor.slots.island;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayBillingService;
import com.selrilor.slots.island.billing.IabHelper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class BillingTest extends GameTest {
    /**
     * Purchase data used both as an owned purchase and as a buy result: order GPA.1, SKU coins_1,
     * token tok1.
     */
    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_1\",\"purchaseToken\":\"tok1\"}";

    @Test
    public void setupTellsTheGameWithAndWithoutTheService() {
        start();
        assertEquals(1, calls("onIabSetupFinished").size());
        assertFalse(SlotsHelper.isIabSetupFinished());

        installPlayBilling();
        start();
        // Two, not one: the game's calls are cleared only before each test, so the first start's
        // call is still counted.
        assertEquals(2, calls("onIabSetupFinished").size());
        assertTrue(SlotsHelper.isIabSetupFinished());
    }

    @Test
    public void inventoryIsEmptyOrFailsOnAnUnverifiedPurchase() throws Exception {
        PlayBillingService service = installPlayBilling();
        start();
        SlotsHelper.queryInventory();
        assertEquals("onQueryInventoryFinished [[], [], [], []]", awaitCall("onQueryInventoryFinished"));

        // Clearing first makes awaitCall wait for the second query rather than return the first
        // one's call at once.
        clearGameCalls();
        service.addOwnedPurchase("tok1", PURCHASE, "c2lnbmF0dXJl");
        SlotsHelper.queryInventory();
        // An owned purchase whose signature fails to verify makes the whole query report four
        // nulls.
        assertEquals("onQueryInventoryFinished [null, null, null, null]", awaitCall("onQueryInventoryFinished"));
    }

    @Test
    public void payEndsWithTheFlowsResultCode() {
        installPlayBilling();
        AppActivity act = start();
        SlotsHelper.pay("coins_1");
        assertNotNull(shadowOf(act).getLastIntentSenderRequest());
        // A cancelled result for RC_REQUEST reports empty fields and the user-cancelled code.
        shadowOf(act).callOnActivityResult(PlayIabDelegate.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals("onPayFinished [, , , , " + IabHelper.IABHELPER_USER_CANCELLED + "]", calls("onPayFinished").get(0));

        SlotsHelper.pay("coins_1");
        Intent bought = new Intent().putExtra(IabHelper.RESPONSE_CODE, 0)
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, PURCHASE)
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmF0dXJl");
        shadowOf(act).callOnActivityResult(PlayIabDelegate.RC_REQUEST, Activity.RESULT_OK, bought);
        String refused = calls("onPayFinished").get(1);
        // Only the SKU, order id, signature and code are checked; the fields between them are left
        // open.
        assertTrue(refused, refused.startsWith("onPayFinished [coins_1, GPA.1, "));
        assertTrue(refused, refused.endsWith(", c2lnbmF0dXJl, " + IabHelper.IABHELPER_VERIFICATION_FAILED + "]"));
    }

    @Test
    public void consumeOfAnUnknownSkuOnlyLogs() throws Exception {
        installPlayBilling();
        start();
        SlotsHelper.consume("coins_9");
        Thread.sleep(50);
        idle();
        assertTrue(calls("onConsumeFinished").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("si");
        assertEquals("cannot find purchase infor with current sku", logs.get(logs.size() - 1).msg);
    }
}
