/*
 * Declares a component built from FunctionListModule that can inject three activity types through
 * overloaded in methods.
 */
package cn.alnora.ispeak.cet.dragger.component;

import cn.alnora.ispeak.cet.dragger.module.FunctionListModule;
import cn.alnora.ispeak.cet.ui.activity.FunctionListActivity;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity;

import dagger.Component;

/**
 * The module listed here is the one the builder requires before build().
 */
@Component(modules = {FunctionListModule.class})
public interface FunctionListComponent{
    // Overloads are resolved by the argument's static type, so each activity type reaches its own
    // injector.
    void in(FunctionListActivity baseActivity);
    void in(SectionFunctionActivity baseActivity);
    void in(TrueSimulationActivity baseActivity);
}
