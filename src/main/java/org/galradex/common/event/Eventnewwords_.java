/*
 * Extends Result with a single ArrayList of New_words_bin.Data.New_words entries, kept by
 * reference as passed to the constructor or the setter.
 */
package org.galradex.common.event;

import java.util.ArrayList;

import org.galradex.administration.New_words_bin;
import org.galradex.common.response.Result;

public class Eventnewwords_ extends Result {

	public Eventnewwords_(ArrayList<New_words_bin.Data.New_words> anotherList) {
		this.anotherList = anotherList;
	}

	public ArrayList<New_words_bin.Data.New_words> getAnotherList() {
		return anotherList;
	}

	public void setAnotherList(ArrayList<New_words_bin.Data.New_words> anotherList) {
		this.anotherList = anotherList;
	}

	private ArrayList<New_words_bin.Data.New_words> anotherList;

	@Override
	public String toString() {
		// Prints the list through ArrayList.toString, so the toString of each entry decides the
		// output; a null list prints as null.
		return "Eventnewwords_ [anotherList=" + anotherList + "]";
	}

}
