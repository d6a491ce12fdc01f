/*
 * Runs one call to owner.b with the stored request and false, then hands its result or a caught h,
 * with the listener, to owner's static access methods.
 */
package com.amap.api.trace.core;

class az extends aw {
    ar request;
    as listener;
    aq owner;

    @Override // com.amap.api.trace.core.aw
    public void a() {
        try {
            at result = this.owner.b(this.request, false);
            aq.access$3900(this.owner, result, this.listener);
        } catch (h e) {
            aq.access$4000(this.owner, e, this.listener);
        }
    }
}
