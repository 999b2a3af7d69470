/*
 * Module that holds one of four screens, an activity or a pager, and creates an
 * InformationPresenter tied to it. Each constructor sets exactly one field, while the setters can
 * set any of them later. provideInteractionPresenter checks the fields in a fixed order and passes
 * the first non-null screen to a new presenter, so the fields set at call time, not the
 * constructor, decide the result.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;

import dagger.Provides;

@dagger.Module
public class InformationModule {

    /**
     * Every call builds a new presenter; the check order is exeriseDetailActivity,
     * combatPairPager, combatHuiDaContentPager, combatStartPager.
     */
    @Provides
    public InformationPresenter provideInteractionPresenter() {
        // Example: built with a GroupCombatStartPager and later given setCombatPairPager(p), the
        // presenter is bound to p, since combatPairPager is tested before combatStartPager. With
        // all four null, the last branch passes exeriseDetailActivity, which is null there.
        return exeriseDetailActivity != null ? new InformationPresenter(exeriseDetailActivity) : combatPairPager != null ? new InformationPresenter(combatPairPager) :
                combatHuiDaContentPager != null ? new InformationPresenter(combatHuiDaContentPager) : combatStartPager != null ? new InformationPresenter(combatStartPager) : new InformationPresenter(exeriseDetailActivity);
    }

    /**
     * Fields are package-private, so same-package code can change them directly and alter the
     * priority result just as the setters do.
     */
    ExeriseDetailActivity exeriseDetailActivity;
    CombatHuiDaContentPager combatHuiDaContentPager;
    GroupCombatPairPager combatPairPager;
    GroupCombatStartPager combatStartPager;

    /**
     * No zero-argument constructor exists, so the component's builder must receive an instance;
     * each constructor leaves the other three fields null.
     */
    public InformationModule(GroupCombatStartPager mCombatStartPager) {
        combatStartPager = mCombatStartPager;
    }

    public InformationModule(CombatHuiDaContentPager mCombatHuiDaContentPager) {
        combatHuiDaContentPager = mCombatHuiDaContentPager;
    }

    public InformationModule(GroupCombatPairPager mCombatPairPager) {
        combatPairPager = mCombatPairPager;
    }

    public InformationModule(ExeriseDetailActivity mActivity) {
        exeriseDetailActivity = mActivity;
    }

    public ExeriseDetailActivity getExeriseDetailActivity() {
        return exeriseDetailActivity;
    }

    public void setExeriseDetailActivity(ExeriseDetailActivity exeriseDetailActivity) {
        this.exeriseDetailActivity = exeriseDetailActivity;
    }

    public CombatHuiDaContentPager getCombatHuiDaContentPager() {
        return combatHuiDaContentPager;
    }

    public void setCombatHuiDaContentPager(CombatHuiDaContentPager combatHuiDaContentPager) {
        this.combatHuiDaContentPager = combatHuiDaContentPager;
    }

    public GroupCombatPairPager getCombatPairPager() {
        return combatPairPager;
    }

    public void setCombatPairPager(GroupCombatPairPager combatPairPager) {
        this.combatPairPager = combatPairPager;
    }

    public GroupCombatStartPager getCombatStartPager() {
        return combatStartPager;
    }

    public void setCombatStartPager(GroupCombatStartPager combatStartPager) {
        this.combatStartPager = combatStartPager;
    }
}
