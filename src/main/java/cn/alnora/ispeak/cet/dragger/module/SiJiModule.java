/*
 * Supplies a SiJiPresenter to Dagger, bound to whichever screen built the module. Each constructor
 * stores one activity in its matching field and leaves the other seven null. provideSiJiPresenter
 * then walks the fields in a fixed order and builds the presenter from the first one that is not
 * null. Getters and setters expose the same eight fields, so a field set after construction also
 * takes part in that choice. SiJiModule_ProvideSiJiPresenterFactory calls provideSiJiPresenter on
 * each get().
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.SiJiPresenter;
import cn.alnora.ispeak.cet.ui.activity.ReallyTestSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class SiJiModule {
    /**
     * Candidate screens for the presenter; right after construction exactly one of them holds the
     * constructor argument. They are package-private, so code in the same package can also read or
     * write them directly.
     */
    IntroductionCombatActivity introductionCombatActivity;
    PresenterCombatActivity presenterCombatActivity;
    ArticleReaderCombatActivity articleReaderCombatActivity;
    GroupInteractionCombatActivity groupInteractionCombatActivity;
    SiJiQuestionAnswerCombatActivity siJiQuestionAnswerCombatActivity;
    ResultCombatActivity resultCombatActivity;
    ReallyTestSimulationActivity reallyTestSimulationActivity;
    ResultMoniActivity resultMoniActivity;

    /**
     * Checks the fields in this order: introduction, presenter, article reader, group interaction,
     * question answer, result, really-test simulation, result moni; the first non-null one wins.
     * Example: a module built with an ArticleReaderCombatActivity and later given a
     * ResultCombatActivity through its setter still uses the article reader, because that check
     * comes first.
     */
    @Provides
    public SiJiPresenter provideSiJiPresenter() {
        return introductionCombatActivity != null ? new SiJiPresenter(introductionCombatActivity) : presenterCombatActivity != null ? new SiJiPresenter(presenterCombatActivity) : articleReaderCombatActivity != null ? new SiJiPresenter(articleReaderCombatActivity) : groupInteractionCombatActivity != null ? new SiJiPresenter(groupInteractionCombatActivity) : siJiQuestionAnswerCombatActivity != null ? new SiJiPresenter(siJiQuestionAnswerCombatActivity) : resultCombatActivity != null ? new SiJiPresenter(resultCombatActivity) : reallyTestSimulationActivity != null ? new SiJiPresenter(reallyTestSimulationActivity) : resultMoniActivity != null ? new SiJiPresenter(resultMoniActivity) : new SiJiPresenter(introductionCombatActivity);
    }

    /**
     * Each constructor overload fills only its own field, so the argument's type picks which check
     * in provideSiJiPresenter succeeds.
     */
    public SiJiModule(PresenterCombatActivity presenterCombatActivity) {
        this.presenterCombatActivity = presenterCombatActivity;
    }

    public SiJiModule(ArticleReaderCombatActivity articleReaderCombatActivity) {
        this.articleReaderCombatActivity = articleReaderCombatActivity;
    }

    public SiJiModule(GroupInteractionCombatActivity groupInteractionCombatActivity) {
        this.groupInteractionCombatActivity = groupInteractionCombatActivity;
    }

    public SiJiModule(SiJiQuestionAnswerCombatActivity siJiQuestionAnswerCombatActivity) {
        this.siJiQuestionAnswerCombatActivity = siJiQuestionAnswerCombatActivity;
    }

    public SiJiModule(ResultCombatActivity resultCombatActivity) {
        this.resultCombatActivity = resultCombatActivity;
    }

    public SiJiModule(ResultMoniActivity resultMoniActivity) {
        this.resultMoniActivity = resultMoniActivity;
    }

    public SiJiModule(ReallyTestSimulationActivity reallyTestSimulationActivity) {
        this.reallyTestSimulationActivity = reallyTestSimulationActivity;
    }

    public SiJiModule(IntroductionCombatActivity introductionCombatActivity) {
        this.introductionCombatActivity = introductionCombatActivity;
    }

    /**
     * Plain accessors for the eight fields. A setter given a non-null activity changes the
     * provider's choice only if that field comes earlier in the check order. Setting the chosen
     * field to null passes the choice to the next non-null field.
     */
    public IntroductionCombatActivity getIntroductionCombatActivity() {
        return introductionCombatActivity;
    }

    public void setIntroductionCombatActivity(IntroductionCombatActivity introductionCombatActivity) {
        this.introductionCombatActivity = introductionCombatActivity;
    }

    public PresenterCombatActivity getPresenterCombatActivity() {
        return presenterCombatActivity;
    }

    public void setPresenterCombatActivity(PresenterCombatActivity presenterCombatActivity) {
        this.presenterCombatActivity = presenterCombatActivity;
    }

    public ArticleReaderCombatActivity getArticleReaderCombatActivity() {
        return articleReaderCombatActivity;
    }

    public void setArticleReaderCombatActivity(ArticleReaderCombatActivity articleReaderCombatActivity) {
        this.articleReaderCombatActivity = articleReaderCombatActivity;
    }

    public GroupInteractionCombatActivity getGroupInteractionCombatActivity() {
        return groupInteractionCombatActivity;
    }

    public void setGroupInteractionCombatActivity(GroupInteractionCombatActivity groupInteractionCombatActivity) {
        this.groupInteractionCombatActivity = groupInteractionCombatActivity;
    }

    public SiJiQuestionAnswerCombatActivity getSiJiQuestionAnswerCombatActivity() {
        return siJiQuestionAnswerCombatActivity;
    }

    public void setSiJiQuestionAnswerCombatActivity(SiJiQuestionAnswerCombatActivity siJiQuestionAnswerCombatActivity) {
        this.siJiQuestionAnswerCombatActivity = siJiQuestionAnswerCombatActivity;
    }

    public ResultCombatActivity getResultCombatActivity() {
        return resultCombatActivity;
    }

    public void setResultCombatActivity(ResultCombatActivity resultCombatActivity) {
        this.resultCombatActivity = resultCombatActivity;
    }

    public ReallyTestSimulationActivity getReallyTestSimulationActivity() {
        return reallyTestSimulationActivity;
    }

    public void setReallyTestSimulationActivity(ReallyTestSimulationActivity reallyTestSimulationActivity) {
        this.reallyTestSimulationActivity = reallyTestSimulationActivity;
    }

    public ResultMoniActivity getResultMoniActivity() {
        return resultMoniActivity;
    }

    public void setResultMoniActivity(ResultMoniActivity resultMoniActivity) {
        this.resultMoniActivity = resultMoniActivity;
    }
}
