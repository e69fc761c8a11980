/*
 * Declares no members, so an instance holds no data beyond its type.
 */
package org.galradex.common.event;

public class EventRefreshTokenReq {
}
