package com.lanrato.gamessdk.modules.oaid;

import android.content.Context;

/** One maker's way to read the OAID; OAIDManager calls init, then getOaid on its worker thread. */
public abstract class OAIDImpl {
    /**
     * Null until init runs, so getOaid must come after init.
     */
    protected Context context;

    public void init(Context context) {
        this.context = context;
    }

    public abstract String getOaid();
}
