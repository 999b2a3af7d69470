/*
 * Dagger component that injects ExeriseDetailActivity and three pager classes with the
 * InformationPresenter binding of InformationModule.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.pager.CombatHuiDaContentPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatStartPager;

import dagger.Component;

/**
 * The in overloads are chosen by the argument's static type, so a caller must pass a reference
 * typed as the exact screen class.
 */
@Component(modules = InformationModule.class)
public interface InformationComponent {
    void in(ExeriseDetailActivity mActivity);
    void in(CombatHuiDaContentPager mCombatHuiDaContentPager);
    void in(GroupCombatPairPager mCombatPairPager);
    void in(GroupCombatStartPager mCombatStartPager);
}
