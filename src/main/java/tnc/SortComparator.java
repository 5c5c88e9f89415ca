/*
 * Offers many unrelated orderings behind one Comparator. The type chosen at construction picks a
 * branch in compare, which casts both arguments to that branch's class and returns a negative,
 * zero or positive result. Some branches delegate to static helpers and others compare fields
 * directly. Types 4 and 7 build on other branches by creating fresh SortComparator instances of
 * types 6 and 7. A comparator used on elements of the wrong class fails with ClassCastException at
 * the first comparison.
 */
package tnc;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.utils.SortUtils;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;
import com.netease.nimlib.sdk.msg.model.SessionMsgDeleteOption;
import com.ixvatra.moneu.data.Product;
import com.ixvatra.moneu.utils.DeviceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import p4.X_2;

public final class SortComparator implements Comparator {
    /**
     * Fixed for the instance; any value above 23 uses the default branch.
     */
    public final int type;

    public SortComparator(int i) {
        this.type = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // Descending by j: the second argument's j minus the first's, so j 1000 sorts
                // before j 500.
                return ((j0.q_2) obj2).j - ((j0.q_2) obj).j;
            case 1:
                int i = ((Integer) obj).intValue();
                int i2 = ((Integer) obj2).intValue();
                // -1 ranks below every other value and two -1 values tie; e.g. -1 against 5 gives
                // -1, while 3 against 5 gives -2.
                if (i == -1) {
                    return i2 == -1 ? 0 : -1;
                }
                if (i2 == -1) {
                    return 1;
                }
                return i - i2;
            case 2:
                // Orders lists by the rank of their first element, so each list needs at least one
                // element.
                return Integer.compare(((PrimaryPauseCallback) ((List) obj).get(0)).rank, ((PrimaryPauseCallback) ((List) obj2).get(0)).rank);
            case 3:
                // Takes each list's natural maximum and compares the two maxima with compareWith.
                return ((ScanRunnable) Collections.max((List) obj)).compareWith((ScanRunnable) Collections.max((List) obj2));
            case 4:
                List list = (List) obj;
                List list2 = (List) obj2;
                // Feeds three keys in this order into the p4.w_2 chain: each list's maximum under
                // type 6, the list sizes, and each list's maximum under type 7, compared again
                // with type 7; e() yields the final int.
                return p4.w_2.f(ReconnectDeadlineRunnable.compare((ReconnectDeadlineRunnable) Collections.max(list, new SortComparator(6)), (ReconnectDeadlineRunnable) Collections.max(list2, new SortComparator(6)))).a(list.size(), list2.size()).b((ReconnectDeadlineRunnable) Collections.max(list, new SortComparator(7)), (ReconnectDeadlineRunnable) Collections.max(list2, new SortComparator(7)), new SortComparator(7)).e();
            case 5:
                // Only the first element of each list decides.
                return ((EngineEventListener) ((List) obj).get(0)).compareWith((EngineEventListener) ((List) obj2).get(0));
            case 6:
                return ReconnectDeadlineRunnable.compare((ReconnectDeadlineRunnable) obj, (ReconnectDeadlineRunnable) obj2);
            case 7:
                ReconnectDeadlineRunnable selection = (ReconnectDeadlineRunnable) obj;
                ReconnectDeadlineRunnable otherSelection = (ReconnectDeadlineRunnable) obj2;
                // The ordering depends only on the first argument: when it meets both constraint
                // flags, the plain ordering is used, otherwise ordering.a(); the second argument's
                // flags are not read.
                X_2 ordering = selection.meetsConstraints && selection.meetsRendererConstraints ? TrackSelectionManager.ordering : TrackSelectionManager.ordering.a();
                p4.y_2 chain = p4.y_2.a;
                // A null item fails here with NullPointerException before any score is compared.
                selection.item.getClass();
                // primaryScore decides first, and secondaryScore is compared next under the same
                // ordering.
                return chain.b(selection.primaryScore, otherSelection.primaryScore, ordering).b(selection.secondaryScore, otherSelection.secondaryScore, ordering).e();
            case 8:
                return ((B0.s_2) obj).a - ((B0.s_2) obj2).a;
            case 9:
                // Float.compare gives NaN and -0.0 a consistent place, unlike the < and >
                // operators.
                return Float.compare(((B0.s_2) obj).c, ((B0.s_2) obj2).c);
            case 10:
                byte[] audioMixerResult = (byte[]) obj;
                byte[] audioMixerResult2 = (byte[]) obj2;
                // Shorter arrays sort first; arrays of equal length compare at the first differing
                // byte as signed values, so {1, 2} against {1, 5} gives -3 and {1, -1} sorts
                // before {1, 0}.
                if (audioMixerResult.length == audioMixerResult2.length) {
                    for (int index = 0; index < audioMixerResult.length; index++) {
                        if (audioMixerResult[index] != audioMixerResult2[index]) {
                            return audioMixerResult[index] - audioMixerResult2[index];
                        }
                    }
                    return 0;
                }
                return audioMixerResult.length - audioMixerResult2.length;
            case 11:
                return SortUtils.b((LocalMedia) obj, (LocalMedia) obj2);
            case 12:
                return SortUtils.a((LocalMediaFolder) obj, (LocalMediaFolder) obj2);
            case 13:
                return com.netease.nimlib.a.a_2.c((com.netease.nimlib.a.c.b_2) obj, (com.netease.nimlib.a.c.b_2) obj2);
            case 14:
                return com.netease.nimlib.a.a_2.d((com.netease.nimlib.a.c.b_2) obj, (com.netease.nimlib.a.c.b_2) obj2);
            case 15:
                return com.netease.nimlib.biz.c.j.d_2.e((MsgDeleteSelfOption) obj, (MsgDeleteSelfOption) obj2);
            case 16:
                return com.netease.nimlib.biz.c.j.f_2.d((SessionMsgDeleteOption) obj, (SessionMsgDeleteOption) obj2);
            case 17:
                return com.netease.nimlib.biz.e.g.k.c((com.netease.nimlib.push.packet.b.c_2) obj, (com.netease.nimlib.push.packet.b.c_2) obj2);
            case 18:
                return com.netease.nimlib.biz.e.g.l_2.c((com.netease.nimlib.push.packet.b.c_2) obj, (com.netease.nimlib.push.packet.b.c_2) obj2);
            case 19:
                return DeviceManager.compareByLastConnected((Product) obj, (Product) obj2);
            case 20:
                d1.d_2 entry = (d1.d_2) obj;
                d1.d_2 otherEntry = (d1.d_2) obj2;
                // The arguments are swapped, so a larger b comes first.
                return Integer.compare(otherEntry.b, entry.b);
            case 21:
                k1.e_2 element = (k1.e_2) obj;
                k1.e_2 otherElement = (k1.e_2) obj2;
                return Integer.compare(element.a.b, otherElement.a.b);
            case 22:
                k1.d_2 record = (k1.d_2) obj;
                k1.d_2 otherRecord = (k1.d_2) obj2;
                return Long.compare(record.b, otherRecord.b);
            case 23:
                o1.A_2 candidate = (o1.A_2) obj;
                o1.A_2 otherCandidate = (o1.A_2) obj2;
                // Larger b first, then ascending by c and then by d.
                int compare = Integer.compare(otherCandidate.b, candidate.b);
                if (compare == 0) {
                    compare = candidate.c.compareTo(otherCandidate.c);
                    if (compare == 0) {
                        compare = candidate.d.compareTo(otherCandidate.d);
                    }
                }
                return compare;
            default:
                o1.A_2 value = (o1.A_2) obj;
                o1.A_2 otherValue = (o1.A_2) obj2;
                // Every key is reversed: larger a first, then c and d in descending natural order.
                int result = Integer.compare(otherValue.a, value.a);
                if (result == 0) {
                    result = otherValue.c.compareTo(value.c);
                    if (result == 0) {
                        result = otherValue.d.compareTo(value.d);
                    }
                }
                return result;
        }
    }
}
