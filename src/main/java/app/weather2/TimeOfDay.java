/*
 * Phases of the sky's day; Sky starts at NONE before any phase.
 */
package app.weather2;

public enum TimeOfDay {

    NONE,

    MORNING,

    DAYTIME,

    EVENING,

    NIGHT

}
