package com.torvomex.android.game;

/**
 * 初始化新增元素的接口。
 */
public interface ElementInitializer {
    /**
     * 返回经由初始化后的元素。
     */
    ElementModel initElement(ElementModel element, LayerModel layer);
}
