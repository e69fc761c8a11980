/*
 * Plain data holder for four text values, each read and written through its own getter and setter,
 * with toString printing all four in declaration order.
 */
package org.galradex.tporead;

public class user {
	private String TOP_list_a;
	private String TOP_list_b;
	private String TOP_list_c;
	private String TOP_list_d;

	public String getTOP_list_a() {
		return TOP_list_a;
	}

	public void setTOP_list_a(String tOP_list_a) {
		TOP_list_a = tOP_list_a;
	}

	public String getTOP_list_b() {
		return TOP_list_b;
	}

	public void setTOP_list_b(String tOP_list_b) {
		TOP_list_b = tOP_list_b;
	}

	public String getTOP_list_c() {
		return TOP_list_c;
	}

	public void setTOP_list_c(String tOP_list_c) {
		TOP_list_c = tOP_list_c;
	}

	public String getTOP_list_d() {
		return TOP_list_d;
	}

	public void setTOP_list_d(String tOP_list_d) {
		TOP_list_d = tOP_list_d;
	}

	@Override
	public String toString() {
		// Fields that were never set print as the text null, e.g. user [TOP_list_a=x,
		// TOP_list_b=null, TOP_list_c=null, TOP_list_d=null].
		return "user [TOP_list_a=" + TOP_list_a + ", TOP_list_b=" + TOP_list_b
				+ ", TOP_list_c=" + TOP_list_c + ", TOP_list_d=" + TOP_list_d
				+ "]";
	}

}
