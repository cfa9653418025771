// Stands in for the inject object of the JS bridge in ByteDance's ad SDK
// (com.bytedance.sdk.component.a.v), which no registry serves: a named object that the bridge
// engine exposes to the page beside its own.
package com.bytedance.sdk.component.a;

/**
 * An object exposed to the page under its name.
 */
public class v {
    public final String name;
    public final Object target;

    public v(String name, Object target) {
        this.name = name;
        this.target = target;
    }
}
