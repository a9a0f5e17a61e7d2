package lbr.protocalCommom;

import quavaVia.Event;

/**
 * One history event as received; it is an Event, so the received list goes straight into the
 * event store.
 */
public class lbrEvent extends Event {

}
