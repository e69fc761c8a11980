package org.galradex.common.response.impl;

import org.galradex.common.event.Eventplan;

/**
 * The user's study plan (planid, plantype): the same bean as Eventplan.plan, under the name the
 * login reply and User use.
 */
public class LoginPlan extends Eventplan.plan {
}
