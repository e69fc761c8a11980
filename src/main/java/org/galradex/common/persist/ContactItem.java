/*
 * Represents one address book contact, mapped by the Table annotation to tbl_contact, with
 * identityId marked Unique. Equality and hashing both rest only on userId. Two items with
 * different identityId but the same userId are therefore equal, so userId should not change while
 * an item sits in a hash set or map.
 */
package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 
 * 通讯录联系人
 *
 **/
@Table(name = "tbl_contact")
public class ContactItem
{
	private int id;
	@Unique
	private String identityId;
	private long holderId;
	private long groupId;
	private long userId;
	private int userRole;
	private String userAccount;
	private String userDisplay;
	private String userMobile;
	private String userLogoURL;
	private String userLetter;

	public ContactItem()
	{}

	/**
	 * Sets only identityId; every numeric field stays 0 and every string stays null until set.
	 */
	public ContactItem(String identity)
	{
		this.identityId = identity;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getIdentityId()
	{
		return identityId;
	}

	public void setIdentityId(String identityId)
	{
		this.identityId = identityId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public int getUserRole()
	{
		return userRole;
	}

	public void setUserRole(int userRole)
	{
		this.userRole = userRole;
	}

	public String getUserAccount()
	{
		return userAccount;
	}

	public void setUserAccount(String userAccount)
	{
		this.userAccount = userAccount;
	}

	public String getUserDisplay()
	{
		return userDisplay;
	}

	public void setUserDisplay(String userDisplay)
	{
		this.userDisplay = userDisplay;
	}

	public String getUserMobile()
	{
		return userMobile;
	}

	public void setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
	}

	public String getUserLogoURL()
	{
		return userLogoURL;
	}

	public void setUserLogoURL(String userLogoURL)
	{
		this.userLogoURL = userLogoURL;
	}

	public String getUserLetter()
	{
		return userLetter;
	}

	public void setUserLetter(String userLetter)
	{
		this.userLetter = userLetter;
	}

	@Override
	public int hashCode()
	{
		// Takes the low 32 bits of userId. Equal userIds always give equal hashes, which keeps
		// hashCode consistent with equals; for example, userId 5 hashes to 5.
		return (int) this.userId;
	}

	@Override
	public boolean equals(Object o)
	{
		// The instanceof test already fails for null, so null and any non-ContactItem argument
		// both return false.
		if (o != null && o instanceof ContactItem) {
			ContactItem contact = (ContactItem) o;
			return contact.userId == this.userId;
		}
		return false;
	}

	@Override
	public String toString()
	{
		// Prints every field in declaration order, except that userMobile comes before
		// userDisplay.
		return "ContactItem [id=" + id + ", identityId=" + identityId + ", holderId=" + holderId + ", groupId=" + groupId + ", userId=" + userId + ", userRole=" + userRole + ", userAccount=" + userAccount + ", userMobile=" + userMobile + ", userDisplay=" + userDisplay
				+ ", userLogoURL=" + userLogoURL + ", userLetter=" + userLetter + "]";
	}

}
