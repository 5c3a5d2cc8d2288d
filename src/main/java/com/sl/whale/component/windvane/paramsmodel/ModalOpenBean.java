/*
 * Serializable parameter bean: url and id start null, animationType starts empty, transparent
 * false and showBack true until set; the Boolean fields are boxed and can also hold null.
 */
package com.sl.whale.component.windvane.paramsmodel;

import java.io.Serializable;

public class ModalOpenBean implements Serializable {
    public ModalOpenBean() {
    }

    /**
     * 动画类型
     */
    public String animationType = "";
    /**
     * 是否透明
     */
    public Boolean transparent = false;
    /**
     * url
     */
    public String url;
    /**
     * 是否展示返回，默认为true
     */
    public Boolean showBack = true;
    /**
     * id
     */
    public String id;

}
