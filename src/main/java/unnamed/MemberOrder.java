package unnamed;

import java.util.Comparator;

/**
 * 会议成员排序：创建者、主持人在前，其余按拼音
 */
public class MemberOrder implements Comparator<CallStatusInfo2> {

    public final Conference conference;

    public MemberOrder(Conference conference, Object unused) {
        this.conference = conference;
    }

    /**
     * Creator 0, moderator 1, everyone else 2. A member who is both counts as creator. A null
     * mobile always ranks 2.
     */
    public int rank(CallStatusInfo2 member) {
        if (member.mobile != null && member.mobile.equals(conference.creatorMobile)) {
            return 0;
        }
        if (member.mobile != null && member.mobile.equals(conference.moderatorMobile)) {
            return 1;
        }
        return 2;
    }

    @Override
    public int compare(CallStatusInfo2 a, CallStatusInfo2 b) {
        // Ranks are 0 to 2, so the subtraction cannot overflow.
        int c = rank(a) - rank(b);
        if (c != 0) {
            return c;
        }
        // A null pinyin sorts as "", ahead of any named member of the same rank.
        String pa = a.pinyin == null ? "" : a.pinyin;
        String pb = b.pinyin == null ? "" : b.pinyin;
        return pa.compareTo(pb);
    }
}
