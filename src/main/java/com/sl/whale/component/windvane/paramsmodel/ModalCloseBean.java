/*
 * Parameter bean holding a single public id, with a no-argument constructor.
 */
package com.sl.whale.component.windvane.paramsmodel;

public class ModalCloseBean {
    public ModalCloseBean() {
    }

    /**
     * id
     */
    public String id;
}
