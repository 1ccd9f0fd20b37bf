package com.cs.bd.subscribe.client.param;

import com.cs.bd.subscribe.client.custom.ICustomUI;

/**
 * @description :
 */
public abstract class CustomeStyleScene {

    /**
     * @param rcTemplateId 动态场景布局所对应后台的模板的ID
     * @param scene 场景本身自带
     * @return 自定义的界面
     */
    public abstract ICustomUI getCustomUI(int rcTemplateId,Scene scene);
}
