/*
 * Holds a server response that adds one data object to what Result carries, with a user's profile
 * and activity values and an array of login history entries. Every profile value is a String, so
 * numbers such as age or levels arrive as text and must be parsed wherever a number is needed. The
 * nested types implement Serializable, which lets a data object be put into an Intent or Bundle as
 * an extra, and each type's toString prints all of its fields for logging.
 */
package org.galradex.administration;

import java.io.Serializable;
import java.util.Arrays;

import org.galradex.common.response.Result;

public class Personal_management extends Result {

	/**
	 * Null until set through the constructor or setData; toString then prints data=null.
	 */
	private data data;

	/**
	 * The only constructor takes a data argument, so every instance is built with one, though null
	 * is accepted.
	 */
	public Personal_management(data data) {
		this.data = data;
	}

	public data getData() {
		return data;
	}

	public void setData(data data) {
		this.data = data;
	}

	/**
	 * Lower-case type name: the type and the field share the name data, and Java reads it as the
	 * field in expressions and as the type in declarations.
	 */
	public static class data implements Serializable {

		/**
		 * Fixed serialization id; changing it makes earlier serialized data objects fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = 4780584647485952344L;
		private String username;
		private String photoPath;
		private String gateLevel;
		private String userlevel;
		private String userintegral;
		
		/**
		 * The lhList accessors sit above the field's declaration further down, which Java allows
		 * inside method bodies.
		 */
		public LoginHistory[] getLhList() {
			return lhList;
		}

		public void setLhList(LoginHistory[] lhList) {
			this.lhList = lhList;
		}

		private String badge;
		private String tel;
		private String reviewWordNum;
		private String newWordNum;
		/**
		 * The three flag fields are kept as text; nothing in this file interprets their values.
		 */
		private String weiboflag;
		private String weixinflag;
		private String qqflag;
		private String sex;
		private String age;
		private String schoolname;
		private String birthday;
		
		/**
		 * May be null when no history was supplied; toString prints it with Arrays.toString, which
		 * gives null for a null array and each entry's toString otherwise.
		 */
		private LoginHistory[] lhList;

		/**
		 * Static accessor for the serialization constant, so it returns the same value for every
		 * instance.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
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

		public String getGateLevel() {
			return gateLevel;
		}

		public void setGateLevel(String gateLevel) {
			this.gateLevel = gateLevel;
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

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getReviewWordNum() {
			return reviewWordNum;
		}

		public void setReviewWordNum(String reviewWordNum) {
			this.reviewWordNum = reviewWordNum;
		}

		public String getNewWordNum() {
			return newWordNum;
		}

		public void setNewWordNum(String newWordNum) {
			this.newWordNum = newWordNum;
		}

		public String getWeiboflag() {
			return weiboflag;
		}

		public void setWeiboflag(String weiboflag) {
			this.weiboflag = weiboflag;
		}

		public String getWeixinflag() {
			return weixinflag;
		}

		public void setWeixinflag(String weixinflag) {
			this.weixinflag = weixinflag;
		}

		public String getQqflag() {
			return qqflag;
		}

		public void setQqflag(String qqflag) {
			this.qqflag = qqflag;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getSchoolname() {
			return schoolname;
		}

		public void setSchoolname(String schoolname) {
			this.schoolname = schoolname;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}
		
		/**
		 * Declares no serialVersionUID, so Java derives one from the class structure, and any
		 * change to its fields changes that id.
		 */
		public static class LoginHistory implements Serializable{
			
			private String dateString;
			/**
			 * An int, so an absent value reads as 0.
			 */
			private int islogin;
			public String getDateString() {
				return dateString;
			}
			public void setDateString(String dateString) {
				this.dateString = dateString;
			}
			public int getIslogin() {
				return islogin;
			}
			public void setIslogin(int islogin) {
				this.islogin = islogin;
			}
			@Override
			public String toString() {
				return "LoginHistory [dateString=" + dateString + ", islogin="
						+ islogin + "]";
			}
			
		}
		
		@Override
		public String toString() {
			return "data [username=" + username + ", photoPath=" + photoPath
					+ ", gateLevel=" + gateLevel + ", userlevel=" + userlevel
					+ ", userintegral=" + userintegral + ", badge=" + badge
					+ ", tel=" + tel + ", reviewWordNum=" + reviewWordNum
					+ ", newWordNum=" + newWordNum + ", weiboflag="
					+ weiboflag + ", weixinflag=" + weixinflag + ", qqflag="
					+ qqflag + ", sex=" + sex + ", age=" + age
					+ ", schoolname=" + schoolname + ", birthday=" + birthday
					+ ", lhList=" + Arrays.toString(lhList) + "]";
		}

	}

	@Override
	public String toString() {
		// Prints the nested data through its own toString under the label Indata_bin.
		return "Indata_bin [data=" + data + "]";
	}

}
