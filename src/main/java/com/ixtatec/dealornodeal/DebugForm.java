/*
 * Gathers debug text on one lazily created form and puts that form on screen on request. print
 * appends each string as its own item, and showConsole first remembers the current screen if it is
 * a BaseCanvas, then shows the form. Both create the shared form on first use, so text printed
 * before the form is shown is kept.
 */
package com.ixtatec.dealornodeal;

import com.ixtatec.game.BaseCanvas;
import com.ixtatec.game.Gamelet;

public class DebugForm extends javax.microedition.lcdui.Form implements javax.microedition.lcdui.CommandListener {

    /**
     * Single shared form; print and showConsole each create it when it is still null.
     */
    private static DebugForm debugForm;
    private javax.microedition.lcdui.Command leftCommand;
    private javax.microedition.lcdui.Command rightCommand;
    private static javax.microedition.lcdui.Displayable gameDisplay = null;

    private DebugForm() {
        super("DebugForm");

        super.setCommandListener(this);

        if (leftCommand == null) {
            leftCommand = new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.OK, 4);
            super.addCommand(leftCommand);
        }

        if (rightCommand == null) {
            rightCommand = new javax.microedition.lcdui.Command("Exit", javax.microedition.lcdui.Command.CANCEL, 3);
            super.addCommand(rightCommand);
        }
    }

    public static void print(String str) {
        if (debugForm == null) {
            debugForm = new DebugForm();
        }

        debugForm.append(new javax.microedition.lcdui.StringItem("", str));
    }

    public static void showConsole() {

        javax.microedition.lcdui.Displayable disp = javax.microedition.lcdui.Display.getDisplay(Gamelet.getGamelet()).getCurrent();

        // Only a game canvas is remembered, so calling showConsole while the form is already up
        // keeps the earlier canvas.
        if (disp instanceof BaseCanvas) {
            gameDisplay = javax.microedition.lcdui.Display.getDisplay(Gamelet.getGamelet()).getCurrent();
        }

        if (debugForm == null) {
            debugForm = new DebugForm();
        }

        javax.microedition.lcdui.Display.getDisplay(Gamelet.getGamelet()).setCurrent(debugForm);
    }

    @Override
    public void commandAction(javax.microedition.lcdui.Command command, javax.microedition.lcdui.Displayable displayable) {
    }
}
