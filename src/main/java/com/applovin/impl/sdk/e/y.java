/*
 * Abstract base for tasks that POST a JSON body and pass the JSON reply on to a callback.
 * Subclasses supply a string through a(), an int through h() and extra body fields through
 * a(JSONObject). i() builds the body with optional identifier fields and then lets the subclass
 * add its own. a(JSONObject, callback) sends a body using a request built from those subclass
 * values.
 */
package com.applovin.impl.sdk.e;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

public abstract class y extends a_2 {
    protected y(String str, com.applovin.impl.sdk.m sdkContext) {
        super(str, sdkContext);
    }

    protected abstract String a();

    protected void a(int i) {
        com.applovin.impl.sdk.utils.h.a(i, this.b_4);
    }

    protected abstract int h();

    protected abstract void a(JSONObject jSONObject);

    /**
     * Both endpoint helpers on h get the same a() string, the method is POST, the given object is
     * the body, and h() supplies the int. An anonymous u forwards success (object, status code)
     * and failure (code, message, object) to responseCallback unchanged before the request is
     * handed to b_4.S().
     */
    void a(JSONObject jSONObject, final com.applovin.impl.sdk.network.b_2.c<JSONObject> responseCallback) {
        com.applovin.impl.sdk.network.c build = ((com.applovin.impl.sdk.network.c.a_2)
                com.applovin.impl.sdk.network.c.a(this.b_4).a(
                        com.applovin.impl.sdk.utils.h.a(a(),
                                this.b_4)).c(
                        com.applovin.impl.sdk.utils.h.b(a(),
                                this.b_4)).a(
                        com.applovin.impl.sdk.utils.h.e(this.b_4)).b("POST").a(jSONObject).d(this.b_4.a(
                        com.applovin.impl.sdk.c.b_2.eE).booleanValue())).a((Object) new JSONObject()).a(
                        h()).a();
        u<JSONObject> jSONRoute = new u<JSONObject>(build, this.b_4) {
            @Override
            public void a(JSONObject jSONObject, int i) {
                responseCallback.a(jSONObject, i);
            }

            @Override
            public void a(int failureStatusCode, String failureDescription, JSONObject jSONObject) {
                responseCallback.a(failureStatusCode, failureDescription, jSONObject);
            }
        };
        jSONRoute.a(com.applovin.impl.sdk.c.b_2.aZ);
        jSONRoute.b(com.applovin.impl.sdk.c.b_2.ba);
        this.b_4.S().a(jSONRoute);
    }

    /**
     * Each of the three identifier fields is added only when its boolean setting is on, and cuid
     * also needs a valid string. The subclass hook runs last, so it sees these fields.
     */
    protected JSONObject i() {
        JSONObject jSONObject = new JSONObject();
        String cuid = this.b_4.m();
        if (this.b_4.a(com.applovin.impl.sdk.c.b_2.du).booleanValue() && StringUtils.isValidString(cuid)) {
            JsonUtils.putString(jSONObject, "cuid", cuid);
        }
        if (this.b_4.a(com.applovin.impl.sdk.c.b_2.dw).booleanValue()) {
            JsonUtils.putString(jSONObject, "compass_random_token", this.b_4.n());
        }
        if (this.b_4.a(com.applovin.impl.sdk.c.b_2.dy).booleanValue()) {
            JsonUtils.putString(jSONObject, "applovin_random_token", this.b_4.o());
        }
        a(jSONObject);
        return jSONObject;
    }
}
