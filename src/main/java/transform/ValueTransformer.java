/*
 * Adapts one of two static functions of c_2 to the f_2.b_2 callback. Kind 0 selects c and any
 * other kind selects d. Both receive the stored flags and values arrays plus the argument cast to
 * d_2.
 */
package transform;

import com.netease.nimlib.abtest.b.d_2;
import com.netease.nimlib.abtest.c_2;
import com.netease.nimlib.p.f_2;

public final class ValueTransformer implements f_2.b_2 {
    public final int kind;
    public final boolean[] flags;
    public final long[] values;

    public ValueTransformer(boolean[] flags, long[] values, int kind) {
        this.kind = kind;
        this.flags = flags;
        this.values = values;
    }

    @Override // com.netease.nimlib.p.f_2.b_2
    public final Object transform(Object obj) {
        switch (this.kind) {
            case 0:
                // An argument that is not a d_2 throws ClassCastException.
                return c_2.c(this.flags, this.values, (d_2) obj);
            default:
                return c_2.d(this.flags, this.values, (d_2) obj);
        }
    }
}
