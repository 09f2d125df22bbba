// Stand-in for Distant Horizons' config value: the user's value, overridden through the API until cleared.
package com.seibel.distanthorizons.api.interfaces.config;

public class IDhApiConfigValue<T> {
    private final T userValue;
    private T apiValue;

    public IDhApiConfigValue(T userValue) {
        this.userValue = userValue;
    }

    public T getValue() {
        return apiValue != null ? apiValue : userValue;
    }

    public boolean setValue(T value) {
        apiValue = value;
        return true;
    }

    public boolean clearValue() {
        apiValue = null;
        return true;
    }

    public boolean isOverridden() {
        return apiValue != null;
    }
}
