/*
 * Adds nothing to BaseSubmitView; this screen uses the base submit callbacks unchanged.
 */
package cn.calraria.nanxj.component.userinfo;

import cn.calraria.nanxj.base.BaseSubmitView;

public interface UserInfoView extends BaseSubmitView {
}
