/*
 * Holds a response that, on top of what Result carries, wraps one data object with a user's
 * navigation summary: name, photo path, level, points, badge and word counts. Both classes are
 * Serializable so the response can be written out as one object, and the nested data class is
 * static so it can be created without an outer instance.
 */
package org.galradex.main.new_main;

import java.io.Serializable;

import org.galradex.common.response.Result;

public class RspNavigationInfo  extends Result implements Serializable{
	private data data;

	

	@Override
	public String toString() {
		return "RspNavigationInfo [data=" + data + "]";
	}



	public data getData() {
		return data;
	}



	public void setData(data data) {
		this.data = data;
	}



	public static class  data implements Serializable{		
		
		/**
		 * All values except userid are Strings, counts included, so callers such as
		 * NewMainActivity pass them straight to TextView.setText as text; they must be parsed
		 * before any arithmetic.
		 */
		private String badge;
		private String newWordNum;
		private String photoPath;
		private String quickWordNum;
		private String reviewWordNum;
		private String tpoWordNum;
		private int userid;
		private String userintegral;
		private String userlevel;
		private String username;
		
		
		public int getUserid() {
			return userid;
		}
		public void setUserid(int userid) {
			this.userid = userid;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPhotoPath() {
			return photoPath;
		}
		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}
		public String getUserlevel() {
			return userlevel;
		}
		public void setUserlevel(String userlevel) {
			this.userlevel = userlevel;
		}
		public String getUserintegral() {
			return userintegral;
		}
		public void setUserintegral(String userintegral) {
			this.userintegral = userintegral;
		}
		public String getBadge() {
			return badge;
		}
		public void setBadge(String badge) {
			this.badge = badge;
		}
		public String getNewWordNum() {
			return newWordNum;
		}
		public void setNewWordNum(String newWordNum) {
			this.newWordNum = newWordNum;
		}
		public String getReviewWordNum() {
			return reviewWordNum;
		}
		public void setReviewWordNum(String reviewWordNum) {
			this.reviewWordNum = reviewWordNum;
		}
		public String getQuickWordNum() {
			return quickWordNum;
		}
		public void setQuickWordNum(String quickWordNum) {
			this.quickWordNum = quickWordNum;
		}
		public String getTpoWordNum() {
			return tpoWordNum;
		}
		public void setTpoWordNum(String tpoWordNum) {
			this.tpoWordNum = tpoWordNum;
		}
		/**
		 * Lists all ten fields by name, for logging and debugging.
		 */
		@Override
		public String toString() {
			return "data [userid=" + userid + ", username=" + username
					+ ", photoPath=" + photoPath + ", userlevel=" + userlevel
					+ ", userintegral=" + userintegral + ", badge=" + badge
					+ ", newWordNum=" + newWordNum + ", reviewWordNum="
					+ reviewWordNum + ", quickWordNum=" + quickWordNum
					+ ", tpoWordNum=" + tpoWordNum + "]";
		}
		

	}
	
	
}
