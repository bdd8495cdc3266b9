/*
 * The index's view: the submit states plus upload progress text, the stat count, an empty-cache
 * notice and the position.
 */
package cn.calraria.nanxj.component.collectlist;

import cn.calraria.nanxj.base.BaseSubmitView;
import cn.calraria.nanxj.model.api.Location;

public interface CollectListView extends BaseSubmitView {
    void setProgressTip(String msg);

    void setCount(Integer statNum);

    void setNothingUpload();

    void setGpsLocation(Location loc);
}
