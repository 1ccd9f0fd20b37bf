/*
 * Abstract holder for a subscription scene: it has an integer id fixed at construction, a
 * free-form string parameter that can be replaced at any time, and a subclass hook that returns a
 * custom UI for a backend template id.
 */
package com.cs.bd.subscribe.client.param;

import com.cs.bd.subscribe.client.custom.ICustomUI;

/**
 * @description : 订阅场景各种因素的信息
 */
public abstract class Scene {

    private int mId;
    private String mParam;

    public Scene(int sceneId) {
        mId = sceneId;
    }

    public int getId() {
        return mId;
    }

    /**
     * 动态设置任意格式的字符串参数
     * @param param
     */
    public void setParam(String param) {
        mParam = param;
    }

    public String getParam() {
        return mParam;
    }

    /**
     * @param rcTemplateId 动态场景布局所对应后台的模板的ID
     * @return 自定义的界面
     */
    public abstract ICustomUI getCustomUI(int rcTemplateId);
}
