/*
 * Empty class used only as the return type of PayloadWriter's handler.
 */
package com.sl.whale.component.ucsdk.support.walle;

class SigningBlock {
}
