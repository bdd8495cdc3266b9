/*
 * Replays the index's submit state, with nothing added.
 */
package cn.calraria.nanxj.component.collectlist;

import cn.calraria.nanxj.base.BaseSubmitViewState;

public class CollectListViewState extends BaseSubmitViewState<CollectListView> {
}
