/*
 * Result subclass with no members of its own, so it carries only what Result defines.
 */
package org.galradex.administration;

import org.galradex.common.response.Result;

public class Rmword extends Result{

}
