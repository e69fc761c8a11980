/*
 * Extends Result with one int stored in the field pageNo but exposed as getBianhao and setBianhao;
 * toString prints it under the bianhao label.
 */
package org.galradex.common.event;

import org.galradex.common.response.Result;

public class Eventnewwords extends Result{
	public Eventnewwords(int bianhao) {
		this.pageNo = bianhao;
	}
	public int getBianhao() {
		return pageNo;
	}
	public void setBianhao(int bianhao) {
		this.pageNo = bianhao;
	}
	private int pageNo ;
	@Override
	public String toString() {
		return "Eventnewwords [bianhao=" + pageNo + "]";
	}
	
}
