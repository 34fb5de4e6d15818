/*
 * Declares an abstract subtype of com.facebook.appevents.j_2 that adds no members of its own.
 */
package app.events;

public abstract class AppEventBase extends com.facebook.appevents.j_2 {}
