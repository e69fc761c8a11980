/*
 * Extends Result without adding any field or method of its own.
 */
package org.galradex.common.event;

import org.galradex.common.response.Result;

public class Eventplantype extends Result {
}
