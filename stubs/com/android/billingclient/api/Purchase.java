// Stand-in for the billing client's purchase: the store's purchase JSON, read field by field, and
// its signature.
package com.android.billingclient.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JsonObject json;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        // Bad JSON throws Gson's unchecked exceptions here, whereas the library's constructor
        // declares JSONException.
        json = JsonParser.parseString(originalJson).getAsJsonObject();
    }

    /** The field's value, or the given one where the JSON has no such field. */
    private JsonElement field(String name, Object absent) {
        return json.has(name) ? json.get(name) : new JsonPrimitive(String.valueOf(absent));
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getProducts() {
        // Reads only "productId", so an absent id gives a one-item list holding an empty string;
        // the library also reads a "productIds" array.
        return List.of(field("productId", "").getAsString());
    }

    public String getPurchaseToken() {
        return field("purchaseToken", "").getAsString();
    }

    public long getPurchaseTime() {
        return field("purchaseTime", 0).getAsLong();
    }

    public int getQuantity() {
        return field("quantity", 1).getAsInt();
    }

    public String getDeveloperPayload() {
        return field("developerPayload", "").getAsString();
    }

    public String getPackageName() {
        return field("packageName", "").getAsString();
    }

    public boolean isAutoRenewing() {
        return field("autoRenewing", false).getAsBoolean();
    }

    public boolean isAcknowledged() {
        return field("acknowledged", false).getAsBoolean();
    }

    /** 1 purchased, 2 pending, 0 unknown. */
    public int getPurchaseState() {
        return field("purchaseState", 0).getAsInt();
    }
}
