/*
 * Abstract base for result pages that implements both page interfaces and the extra initData and
 * resultPageInit overloads with empty bodies, so a subclass overrides only the hooks it needs.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

import android.view.View;

import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;

public abstract class BaseResultPager implements PageInterface,PageResultInterface {

    /**
     * Public user id that nothing in this class reads or writes.
     */
    public String userId;

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void resultPageInit(Object trainsEntity) {

    }

    public void initData(String userid,CompatEntity examId,int type){}

    public  void initData(String userid, TrueSimulationEntity examId,int type){}

    public void resultPageInit(Object trainsEntity, String userId) {

    }

    public void resultPageInit(Object trainsEntity, String... params) {

    }

    @Override
    public void exist() {

    }
}
