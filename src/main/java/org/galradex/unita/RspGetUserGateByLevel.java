package org.galradex.unita;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 关卡地图: the stages of one level with their gates.
 */
public class RspGetUserGateByLevel extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<StudyStage> ssList;

		public List<StudyStage> getSsList() {
			return ssList;
		}
	}
}
