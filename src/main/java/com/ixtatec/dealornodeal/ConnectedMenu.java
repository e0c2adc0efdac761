/*
 * Empty abstract layer above studio logic that adds no members.
 */
package com.ixtatec.dealornodeal;

public abstract class ConnectedMenu extends StudioLogics {
}
