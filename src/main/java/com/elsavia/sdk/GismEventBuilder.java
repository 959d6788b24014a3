package com.elsavia.sdk;

import java.util.HashMap;

/**
 * Builds the events GismSDK.onEvent takes: the fields of one event, its id under "ev_ac".
 */
public class GismEventBuilder {
    private final HashMap<String, String> fields = new HashMap<>();

    private GismEventBuilder(String id) {
        fields.put("ev_ac", id);
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder registerType(String type) {
        return put("type", type);
    }

    public GismEventBuilder contentNum(int num) {
        return put("num", num);
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        return put("success", success);
    }

    public GismEventBuilder payAmount(float amount) {
        return put("amount", amount);
    }

    public GismEventBuilder level(int level) {
        return put("level", level);
    }

    private GismEventBuilder put(String name, Object value) {
        fields.put(name, String.valueOf(value));
        return this;
    }

    public HashMap<String, String> build() {
        return new HashMap<>(fields);
    }
}
