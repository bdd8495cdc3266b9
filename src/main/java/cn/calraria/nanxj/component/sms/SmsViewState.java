/*
 * The submit view state for SmsView, with nothing added to BaseSubmitViewState.
 */
package cn.calraria.nanxj.component.sms;

import cn.calraria.nanxj.base.BaseSubmitViewState;

public class SmsViewState extends BaseSubmitViewState<SmsView> {
}
