package javax.microedition.lcdui;

/**
 * A Displayable made of items rather than painted by the application.
 */
public abstract class Screen extends Displayable {
}
