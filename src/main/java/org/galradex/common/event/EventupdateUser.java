/*
 * Empty class with no fields or methods and no superclass beyond Object.
 */
package org.galradex.common.event;

public class EventupdateUser{
}
