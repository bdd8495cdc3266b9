/*
 * BaseSubmitViewState bound to UserInfoView, with no extra state.
 */
package cn.calraria.nanxj.component.userinfo;

import cn.calraria.nanxj.base.BaseSubmitViewState;

public class UserInfoViewState extends BaseSubmitViewState<UserInfoView> {
}
