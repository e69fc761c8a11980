package org.galradex.common.response.impl;

import org.galradex.common.response.Result;

/**
 * 服务器地址: the file, login, message and api servers handed out by the dispatcher.
 */
public class GslbServers extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String fileURL;
		private String loginURL;
		private String msgURL;
		private String apiURL;

		public String getFileURL() {
			return fileURL;
		}

		public String getLoginURL() {
			return loginURL;
		}

		public String getMsgURL() {
			return msgURL;
		}

		public String getApiURL() {
			return apiURL;
		}
	}
}
