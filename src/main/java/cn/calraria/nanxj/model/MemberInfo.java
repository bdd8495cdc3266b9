/*
 * A process-wide singleton that holds the last profile saved. Its getters read straight through to
 * that profile.
 */
package cn.calraria.nanxj.model;

import cn.calraria.nanxj.model.api.MemberProfileResponse;

/**
 * The signed-in member's profile, kept in memory.
 */
public class MemberInfo {
    private static final MemberInfo instance = new MemberInfo();

    /**
     * Starts as an empty response, so before any profile is saved the getters return null instead
     * of throwing.
     */
    private MemberProfileResponse profile = new MemberProfileResponse();

    public static MemberInfo getInstance() {
        return instance;
    }

    public void saveMemberInfo(MemberProfileResponse profile) {
        // Replaces the whole profile. Passing null would make every getter throw.
        this.profile = profile;
    }

    public String getName() {
        return profile.getName();
    }

    public String getIdentifyCode() {
        return profile.getIdentifyCode();
    }

    public String getPhoneNumber() {
        return profile.getPhoneNumber();
    }

    public String getCompanyId() {
        return profile.getCompanyId();
    }

    public String getCompanyName() {
        return profile.getCompanyName();
    }
}
