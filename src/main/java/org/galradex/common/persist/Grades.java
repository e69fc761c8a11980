package org.galradex.common.persist;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 等级列表 (HTTP response, not persisted). studyedlevel is the highest level opened to the user.
 */
public class Grades extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<GradesItem> sList;
		private Integer studyedlevel;

		public List<GradesItem> getsList() {
			return sList;
		}

		public Integer getStudyedlevel() {
			return studyedlevel;
		}
	}
}
