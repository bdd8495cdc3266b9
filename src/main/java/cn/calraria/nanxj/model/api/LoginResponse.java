package cn.calraria.nanxj.model.api;

/**
 * The member's profile and access token, as a bind gives them.
 */
public class LoginResponse extends MemberBindResponse {
}
