package online.drasavel.sdk.ui.views;

/**
 * Empty abstract type that has no members and cannot be instantiated.
 */
public abstract class PlaceholderView {
}
