/*
 * Fluent builder whose with-methods each call h(), then pass the held this.c and one value to a
 * static method of o, and return this so calls can chain. Both constructors start from o.B().
 */
package viet.dev.apps.lwpchanger;

import com.google.android.gms.internal.firebase_auth_api.c;
import com.google.android.gms.internal.firebase_auth_api.o;
import com.google.android.gms.internal.firebase_auth_api.q;

public final class KeyInfoBuilder extends c implements ProtoOrBuilder {
    public KeyInfoBuilder() {
        super(o.B());

    }

    public final KeyInfoBuilder withKeyData(KeyMaterial keyData) {
        h();
        o.I((o) this.c, keyData);
        return this;
    }

    public final KeyInfoBuilder withKeyTemplate(q keyTemplate) {
        h();
        o.H((o) this.c, keyTemplate);
        return this;
    }

    public final KeyInfoBuilder withVersion(int keyVersion) {
        h();
        o.G((o) this.c, keyVersion);
        return this;
    }

    public KeyInfoBuilder(KeyInfoBuilderAccess access) {
        super(o.B());
    }
}
