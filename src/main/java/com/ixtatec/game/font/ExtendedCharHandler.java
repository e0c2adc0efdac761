/*
 * Declares no methods; Font.setExtendedCharHandler accepts an instance of it.
 */
package com.ixtatec.game.font;

public interface ExtendedCharHandler {

}
