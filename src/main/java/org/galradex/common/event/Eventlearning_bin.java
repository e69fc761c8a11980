package org.galradex.common.event;

import java.util.ArrayList;

import org.galradex.individual.Shuju;

public class Eventlearning_bin {


	/**
	 * words holds the list of Shuju.data entries itself, stored by reference and not copied.
	 */
	public Eventlearning_bin(ArrayList<Shuju.data> words) {
		this.words = words;
	}
	public ArrayList<Shuju.data> getWords() {
		return words;
	}
	public void setWords(ArrayList<Shuju.data> words) {
		this.words = words;
	}
	private ArrayList<Shuju.data> words;


}
