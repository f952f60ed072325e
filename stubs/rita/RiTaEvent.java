/*
 * Stand-in for the RiTaEvent class of the 2010 RiTa library, which no registry serves. Written
 * for the Distraction sketches: the event a RiTimer hands to the sketch's onRiTaEvent.
 */
package rita;

public class RiTaEvent {
}
