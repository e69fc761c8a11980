/*
 * Local user record, mapped by the Table annotation to tbl_userx, with userId marked Unique and a
 * separate int id. It gathers account identity, profile text, credit, integral and level counters,
 * a session token, a set of boolean settings and the login plans. Two settings, autoLogin and
 * wifiLimit, start true; every other boolean starts false, numbers start at 0 and references start
 * at null. The class only stores values and derives nothing. equals is not overridden, so two User
 * objects compare by reference.
 */
package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

import java.util.List;

import org.galradex.common.response.impl.LoginPlan;

/**
 *
 * 本地用户实体
 *
 **/
@Table(name = "tbl_userx")
public class User
{
    private int id;
    /**
     * The Unique annotation sits on userId, not on the int id field, so userId is the field the
     * annotation singles out.
     */
    @Unique
    private long userId;
    private String userAccount;
    /**
     * Stored exactly as given; this class does no encoding or checking, and toString does not
     * print it.
     */
    private String userEncpass;
    /**
     * userGesture and the useGesture flag are independent, so setting one never changes the other.
     */
    private String userGesture;
    private String userMobile;
    private String userLogoURL;
    private String userName;
    private String userNickName;
    private String userGender;
    /**
     * Kept apart from userintegral and userlevel below; each counter is set on its own and none is
     * derived from another.
     */
    private int userCredits; // 积分

    private int userintegral;
    private int userlevel;

    /**
     * Held as a plain string, and toString does not print it.
     */
    private String userToken;
    private boolean needChgPass; // need to change pass
    private boolean active;
    private boolean useGesture;
    /**
     * Field initializers run on every construction, so a new User has auto login and the wifi
     * limit on until the matching setter passes false.
     */
    private boolean autoLogin = true;
    private boolean wifiLimit = true;
    private boolean freshman;
    private boolean simulate;
    /**
     * A long with no unit fixed here; whatever setUpdateDate receives is stored unchanged.
     */
    private long updateDate;
    /**
     * An int code whose meaning this class does not fix or check.
     */
    private int loginType;
    /**
     * The plan list and defaultplan are set independently. Nothing checks that defaultplan is an
     * element of planlist, and the list reference is stored and returned as given.
     */
    private List<LoginPlan> planlist;
    private LoginPlan defaultplan;

    public List<LoginPlan> getPlanlist()
    {
        return planlist;
    }

    public void setPlanlist(List<LoginPlan> planlist)
    {
        this.planlist = planlist;
    }

    public LoginPlan getDefaultplan()
    {
        return defaultplan;
    }

    public void setDefaultplan(LoginPlan defaultplan)
    {
        this.defaultplan = defaultplan;
    }

    public int getUserintegral()
    {
        return userintegral;
    }

    public void setUserintegral(int userintegral)
    {
        this.userintegral = userintegral;
    }

    public int getUserlevel()
    {
        return userlevel;
    }

    public void setUserlevel(int userlevel)
    {
        this.userlevel = userlevel;
    }

    public int getId()
    {
        return this.id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getUserId()
    {
        return this.userId;
    }

    public void setUserId(long userId)
    {
        this.userId = userId;
    }

    public String getUserAccount()
    {
        return this.userAccount;
    }

    public void setUserAccount(String userAccount)
    {
        this.userAccount = userAccount;
    }

    public String getUserEncpass()
    {
        return this.userEncpass;
    }

    public void setUserEncpass(String userEncpass)
    {
        this.userEncpass = userEncpass;
    }

    public String getUserGesture()
    {
        return this.userGesture;
    }

    public void setUserGesture(String userGesture)
    {
        this.userGesture = userGesture;
    }

    public String getUserMobile()
    {
        return this.userMobile;
    }

    public void setUserMobile(String userMobile)
    {
        this.userMobile = userMobile;
    }

    public String getUserLogoURL()
    {
        return this.userLogoURL;
    }

    public void setUserLogoURL(String userLogoURL)
    {
        this.userLogoURL = userLogoURL;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserNickName()
    {
        return this.userNickName;
    }

    public void setUserNickName(String userNickName)
    {
        this.userNickName = userNickName;
    }

    public String getUserGender()
    {
        return this.userGender;
    }

    public void setUserGender(String userGender)
    {
        this.userGender = userGender;
    }

    public int getUserCredits()
    {
        return this.userCredits;
    }

    public void setUserCredits(int userCredits)
    {
        this.userCredits = userCredits;
    }

    public String getUserToken()
    {
        return this.userToken;
    }

    public void setUserToken(String userToken)
    {
        this.userToken = userToken;
    }

    public boolean isNeedChgPass()
    {
        return this.needChgPass;
    }

    public void setNeedChgPass(boolean needChgPass)
    {
        this.needChgPass = needChgPass;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isUseGesture()
    {
        return this.useGesture;
    }

    public void setUseGesture(boolean useGesture)
    {
        this.useGesture = useGesture;
    }

    public boolean isAutoLogin()
    {
        return this.autoLogin;
    }

    public void setAutoLogin(boolean autoLogin)
    {
        this.autoLogin = autoLogin;
    }

    public boolean isWifiLimit()
    {
        return this.wifiLimit;
    }

    public void setWifiLimit(boolean wifiLimit)
    {
        this.wifiLimit = wifiLimit;
    }

    public boolean isFreshman()
    {
        return this.freshman;
    }

    public void setFreshman(boolean freshman)
    {
        this.freshman = freshman;
    }

    public boolean isSimulate()
    {
        return this.simulate;
    }

    public void setSimulate(boolean simulate)
    {
        this.simulate = simulate;
    }

    public long getUpdateDate()
    {
        return this.updateDate;
    }

    public void setUpdateDate(long updateDate)
    {
        this.updateDate = updateDate;
    }

    public int getLoginType()
    {
        return this.loginType;
    }

    public void setLoginType(int loginType)
    {
        this.loginType = loginType;
    }

    public String toString()
    {
        // Includes planlist and defaultplan, which print through their own toString; a null list
        // or plan prints as null.
        return "User [id=" + this.id + ", userId=" + this.userId + ", userAccount=" + this.userAccount + ", userMobile=" + this.userMobile + ", userLogoURL=" + this.userLogoURL + ", userName="
                + this.userName + ", userNickName=" + this.userNickName + ", userGender=" + this.userGender + ", userCredits=" + this.userCredits + ", needChgPass=" + this.needChgPass + ", active=" + this.active + ", useGesture="
                + this.useGesture + ", autoLogin=" + this.autoLogin + ", wifiLimit=" + this.wifiLimit + ", freshman=" + this.freshman + ", simulate=" + this.simulate + ", updateDate=" + this.updateDate + ", loginType=" + this.loginType + ", userintegral=" + this.userintegral
                + ", userlevel=" + this.userlevel + ", planlist=" + this.planlist + ", defaultplan=" + this.defaultplan + "]";
    }
}
