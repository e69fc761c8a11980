/*
 * Holds four ints, jihua, paixu, bianhao and size; the constructor sets the first three, and size
 * reads 0 until setSize is called.
 */
package org.galradex.common.event;

public class Eventlearning {
	public Eventlearning(int jihua, int paixu, int bianhao) {
		this.paixu = paixu;
		this.jihua = jihua;
		this.bianhao = bianhao;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	private int size;

	public int getBianhao() {
		return bianhao;
	}

	public void setBianhao(int bianhao) {
		this.bianhao = bianhao;
	}

	private int bianhao;

	public int getPaixu() {
		return paixu;
	}

	public void setPaixu(int paixu) {
		this.paixu = paixu;
	}

	private int paixu;

	public int getJihua() {
		return jihua;
	}

	public void setJihua(int jihua) {
		this.jihua = jihua;
	}

	private int jihua;

}
