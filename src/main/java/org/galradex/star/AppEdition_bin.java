/*
 * Response model for the app-version check, extending Result with a Data payload whose fields
 * match the server's reply. StartActivity passes this class to SmartClient as the reply type. It
 * then reads isupdate and appurl from the payload to choose between the update prompt and the next
 * screen.
 */
package org.galradex.star;

import java.io.Serializable;

import org.galradex.common.response.Result;

public class AppEdition_bin extends Result implements Serializable { 

	/**
	 * Version payload, set through the constructor or setData; StartActivity reads it through
	 * getData.
	 */
	private Data data;
	public AppEdition_bin(Data data) {
		super();
		this.data = data;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "New_words_bin [data=" + data + "]";
	}

	/**
	 * Version details as sent by the server. StartActivity treats isupdate == 0 as the case that
	 * shows the update dialog and copies appurl into AppEdition.appurl. Any other isupdate value
	 * goes on to the saved-version comparison or to login.
	 */
	public static class Data  implements Serializable {  
		private int isupdate;
		private String msg;
		private int appvercode;
		private String appvername;
		private String upgradetype;
		private String releasetime;
		private String filesize;
		/**
		 * Relative download path; UpdateApp joins the registered server base, "/" and this value
		 * (through AppEdition.appurl) to form the APK address.
		 */
		private String appurl;

		public int getIsupdate() {
			return isupdate;
		}

		public void setIsupdate(int isupdate) {
			this.isupdate = isupdate;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getAppvercode() {
			return appvercode;
		}

		public void setAppvercode(int appvercode) {
			this.appvercode = appvercode;
		}

		public String getAppvername() {
			return appvername;
		}

		public void setAppvername(String appvername) {
			this.appvername = appvername;
		}

		public String getUpgradetype() {
			return upgradetype;
		}

		public void setUpgradetype(String upgradetype) {
			this.upgradetype = upgradetype;
		}

		public String getReleasetime() {
			return releasetime;
		}

		public void setReleasetime(String releasetime) {
			this.releasetime = releasetime;
		}

		public String getFilesize() {
			return filesize;
		}

		public void setFilesize(String filesize) {
			this.filesize = filesize;
		}

		public String getAppurl() {
			return appurl;
		}

		public void setAppurl(String appurl) {
			this.appurl = appurl;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		private String description;
		@Override
		public String toString() {
			return "Data [isupdate=" + isupdate + ", msg=" + msg
					+ ", appvercode=" + appvercode + ", appvername="
					+ appvername + ", upgradetype=" + upgradetype
					+ ", releasetime=" + releasetime + ", filesize=" + filesize
					+ ", appurl=" + appurl + ", description=" + description + "]";
		}


	};  


}
