/*
 * Module that holds up to three host screens and builds a FunctionListPresenter bound to one of
 * them. Each constructor stores only its own screen, and the setters can fill in the others later.
 * provideFunctionListPresenter checks the fields in a fixed order and hands the first non-null
 * screen to the presenter.
 */
package cn.alnora.ispeak.cet.dragger.module;

import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;
import cn.alnora.ispeak.cet.ui.activity.FunctionListActivity;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity;

import dagger.Provides;

@dagger.Module
public class FunctionListModule {
  FunctionListActivity functionListActivity;
  SectionFunctionActivity sectionFunctionActivity;
  TrueSimulationActivity trueSimulationActivity;

  /**
   * Builds a new presenter on each call, with no caching; the order is functionListActivity, then
   * sectionFunctionActivity, then trueSimulationActivity.
   */
  @Provides
  public FunctionListPresenter provideFunctionListPresenter() {
    // Example: a module built from a TrueSimulationActivity and later given
    // setFunctionListActivity(a) yields a presenter for a, because the functionListActivity test
    // comes first; if all three fields are null, the presenter gets a null trueSimulationActivity.
    return functionListActivity != null ? new FunctionListPresenter(functionListActivity) : sectionFunctionActivity != null ?
        new FunctionListPresenter(sectionFunctionActivity) : new FunctionListPresenter(trueSimulationActivity);
  }

  public TrueSimulationActivity getTrueSimulationActivity() {
    return trueSimulationActivity;
  }

  public void setTrueSimulationActivity(TrueSimulationActivity trueSimulationActivity) {
    this.trueSimulationActivity = trueSimulationActivity;
  }

  /**
   * None of the constructors takes zero arguments, so the module instance has to be passed to the
   * component's builder.
   */
  public FunctionListModule(FunctionListActivity functionListActivity) {
    this.functionListActivity = functionListActivity;
  }

  public FunctionListModule(SectionFunctionActivity sectionFunctionActivity) {
    this.sectionFunctionActivity = sectionFunctionActivity;
  }

  public FunctionListModule(TrueSimulationActivity trueSimulationActivity) {
    this.trueSimulationActivity = trueSimulationActivity;
  }

  public FunctionListActivity getFunctionListActivity() {
    return functionListActivity;
  }

  public void setFunctionListActivity(FunctionListActivity functionListActivity) {
    this.functionListActivity = functionListActivity;
  }

  public SectionFunctionActivity getSectionFunctionActivity() {
    return sectionFunctionActivity;
  }

  public void setSectionFunctionActivity(SectionFunctionActivity sectionFunctionActivity) {
    this.sectionFunctionActivity = sectionFunctionActivity;
  }
}
