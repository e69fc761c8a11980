/*
 * Extends Result with one nested plan object that holds a long planid and a plantype string. With
 * no explicit constructor, data starts null until setData is called.
 */
package org.galradex.common.event;

import org.galradex.common.response.Result;

public class Eventplan extends Result {
	private plan data;

	public org.galradex.common.event.Eventplan.plan getData() {
		return data;
	}

	public void setData(org.galradex.common.event.Eventplan.plan data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Eventplan [data=" + data + "]";
	}

	public static class plan{
		private long planid;
		private String plantype;

		public long getPlanid() {
			return planid;
		}

		public void setPlanid(long planid) {
			this.planid = planid;
		}

		public String getPlantype() {
			return plantype;
		}

		public void setPlantype(String plantype) {
			this.plantype = plantype;
		}

		@Override
		public String toString() {
			// The printed label is LoginPlan rather than plan, so output from this nested class
			// appears under that name.
			return "LoginPlan [planid=" + planid + ", plantype=" + plantype + "]";
		}
	}

}
