/*
 * Empty class that declares no fields, methods or constructors of its own.
 */
package org.galradex.common.event;

public class Event2LoginActivity {
}
