/*
 * Minimal page contract that supplies the root view and builds its UI.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

import android.view.View;

public interface PageInterface {


     View getContentView();

     void initView();

}
