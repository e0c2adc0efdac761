package javax.microedition.lcdui;

/**
 * An entry of a Form.
 */
public abstract class Item {
}
