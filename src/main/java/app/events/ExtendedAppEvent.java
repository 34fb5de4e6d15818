/*
 * Adds a second abstract layer over AppEventBase and declares no members itself.
 */
package app.events;

public abstract class ExtendedAppEvent extends AppEventBase {}
