/*
 * Dagger component that injects the simulation, result and combat sub-item activities listed below
 * with the bindings of SiJiModule, one in overload per activity.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.SiJiModule;
import cn.alnora.ispeak.cet.ui.activity.ReallyTestSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;

import dagger.Component;

/**
 * SiJiModule is the only module listed, so every dependency these eight activities ask for must
 * come from it or from classes Dagger can build on its own.
 */
@Component(modules = SiJiModule.class)
public interface SiJiComponent {
    /**
     * Each in method only fills the injectable fields of the activity passed to it; the two
     * activities outside the combat_subitem package share this component with the six inside it.
     */
    void in(ReallyTestSimulationActivity mReallyTestSimulationActivity);
    void in(ResultMoniActivity mResultMoniActivity);
    void in(ArticleReaderCombatActivity mArticleReaderCombatActivity);
    void in(GroupInteractionCombatActivity mGroupInteractionCombatActivity);
    void in(IntroductionCombatActivity mIntroductionCombatActivity);
    void in(PresenterCombatActivity mPresenterCombatActivity);
    void in(ResultCombatActivity mResultCombatActivity);
    void in(SiJiQuestionAnswerCombatActivity mSiJiQuestionAnswerCombatActivity);

}
