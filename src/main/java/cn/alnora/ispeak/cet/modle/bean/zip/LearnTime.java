/*
 * Persisted per-user learning record: userId, learnDate, a sync flag string, and twelve long
 * fields holding the last mock-test time for each speaking section. Six of those fields belong to
 * CET-4 and six to CET-6. Every accessor is a plain get or set with no validation or derived
 * logic. Unset longs read as 0 and unset strings as null. The fields are package-private, so code
 * in the same package can read or write them without the accessors.
 */
package cn.alnora.ispeak.cet.modle.bean.zip;

import cn.alnora.ispeak.cet.modle.bean.inner.EntityBase;

import com.lidroid.xutils.db.annotation.Table;

@Table
public class LearnTime extends EntityBase {
    String userId;
    /**
     * Stored as a raw long; the unit is whatever the caller writes.
     */
    long learnDate;
    /**
     * Kept as a String, and the code defines no fixed set of values, so readers must compare
     * against whatever string the writer used.
     */
    String expandField1;//是否同步
    //四级自我口语模考时间
    long lastSijiZiWoTime;
    //四级段文口语模考时间
    long lastSijiDuanWenTime;
    //四级问答口头作文模考时间
    long lastSijiWenDaTime;
    //四级个人陈述模考时间
    long lastSijiGeRenTime;
    //四级小组讨论模考时间
    long lastSijiXiaoZuTime;
    //四级命题说话模考时间
    long lastSijiMoNiTime;
    //六级自我口语模考时间
    long lastLiuJiZiWoTime;
    //六级简短回答模考时间
    long lastLiuJiJianDuanTime;
    //六级陈述观点模考时间
    long lastLiuJiChenShuTime;
    //六级讨论模考时间
    long lastLiuJiTaoLunTime;
    //六级问答口头作文模考时间
    long lastLiuJiWenDaTime;
    //六级命题演讲模考时间
    long lastLiuJiMoNiTime;

    /**
     * Returns null for a record that never had the flag set, because the field has no initializer.
     */
    public String getExpandField1() {
        return expandField1;
    }

    public void setExpandField1(String expandField1) {
        this.expandField1 = expandField1;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getLearnDate() {
        return learnDate;
    }

    public void setLearnDate(long learnDate) {
        this.learnDate = learnDate;
    }

    /**
     * Each last-time getter returns 0 when its setter was never called, since none of these longs
     * has an initializer. A caller cannot tell "never taken" apart from an explicit 0.
     */
    public long getLastSijiZiWoTime() {
        return lastSijiZiWoTime;
    }

    public void setLastSijiZiWoTime(long lastSijiZiWoTime) {
        this.lastSijiZiWoTime = lastSijiZiWoTime;
    }

    public long getLastSijiDuanWenTime() {
        return lastSijiDuanWenTime;
    }

    public void setLastSijiDuanWenTime(long lastSijiDuanWenTime) {
        this.lastSijiDuanWenTime = lastSijiDuanWenTime;
    }

    public long getLastSijiWenDaTime() {
        return lastSijiWenDaTime;
    }

    public void setLastSijiWenDaTime(long lastSijiWenDaTime) {
        this.lastSijiWenDaTime = lastSijiWenDaTime;
    }

    public long getLastSijiGeRenTime() {
        return lastSijiGeRenTime;
    }

    public void setLastSijiGeRenTime(long lastSijiGeRenTime) {
        this.lastSijiGeRenTime = lastSijiGeRenTime;
    }

    public long getLastSijiXiaoZuTime() {
        return lastSijiXiaoZuTime;
    }

    public void setLastSijiXiaoZuTime(long lastSijiXiaoZuTime) {
        this.lastSijiXiaoZuTime = lastSijiXiaoZuTime;
    }

    public long getLastSijiMoNiTime() {
        return lastSijiMoNiTime;
    }

    public void setLastSijiMoNiTime(long lastSijiMoNiTime) {
        this.lastSijiMoNiTime = lastSijiMoNiTime;
    }

    /**
     * The CET-6 fields run parallel to the CET-4 ones but cover a different set of sections.
     * Adding a section therefore needs a new field, a getter and setter pair, and an entry in
     * toString.
     */
    public long getLastLiuJiZiWoTime() {
        return lastLiuJiZiWoTime;
    }

    public void setLastLiuJiZiWoTime(long lastLiuJiZiWoTime) {
        this.lastLiuJiZiWoTime = lastLiuJiZiWoTime;
    }

    public long getLastLiuJiJianDuanTime() {
        return lastLiuJiJianDuanTime;
    }

    public void setLastLiuJiJianDuanTime(long lastLiuJiJianDuanTime) {
        this.lastLiuJiJianDuanTime = lastLiuJiJianDuanTime;
    }

    public long getLastLiuJiChenShuTime() {
        return lastLiuJiChenShuTime;
    }

    public void setLastLiuJiChenShuTime(long lastLiuJiChenShuTime) {
        this.lastLiuJiChenShuTime = lastLiuJiChenShuTime;
    }

    public long getLastLiuJiTaoLunTime() {
        return lastLiuJiTaoLunTime;
    }

    public void setLastLiuJiTaoLunTime(long lastLiuJiTaoLunTime) {
        this.lastLiuJiTaoLunTime = lastLiuJiTaoLunTime;
    }

    public long getLastLiuJiWenDaTime() {
        return lastLiuJiWenDaTime;
    }

    public void setLastLiuJiWenDaTime(long lastLiuJiWenDaTime) {
        this.lastLiuJiWenDaTime = lastLiuJiWenDaTime;
    }

    public long getLastLiuJiMoNiTime() {
        return lastLiuJiMoNiTime;
    }

    public void setLastLiuJiMoNiTime(long lastLiuJiMoNiTime) {
        this.lastLiuJiMoNiTime = lastLiuJiMoNiTime;
    }

    @Override
    public String toString() {
        // Prints all fifteen declared fields in declaration order, numbers unquoted and strings
        // quoted.
        return "LearnTime{" +
                "userId='" + userId + '\'' +
                ", learnDate=" + learnDate +
                ", expandField1='" + expandField1 + '\'' +
                ", lastSijiZiWoTime=" + lastSijiZiWoTime +
                ", lastSijiDuanWenTime=" + lastSijiDuanWenTime +
                ", lastSijiWenDaTime=" + lastSijiWenDaTime +
                ", lastSijiGeRenTime=" + lastSijiGeRenTime +
                ", lastSijiXiaoZuTime=" + lastSijiXiaoZuTime +
                ", lastSijiMoNiTime=" + lastSijiMoNiTime +
                ", lastLiuJiZiWoTime=" + lastLiuJiZiWoTime +
                ", lastLiuJiJianDuanTime=" + lastLiuJiJianDuanTime +
                ", lastLiuJiChenShuTime=" + lastLiuJiChenShuTime +
                ", lastLiuJiTaoLunTime=" + lastLiuJiTaoLunTime +
                ", lastLiuJiWenDaTime=" + lastLiuJiWenDaTime +
                ", lastLiuJiMoNiTime=" + lastLiuJiMoNiTime +
                '}';
    }
}
