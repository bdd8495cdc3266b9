/*
 * Shows a loaded list of companies as content, with divisions delivered separately through
 * setDivisionData.
 */
package cn.calraria.nanxj.component.company;

import cn.calraria.nanxj.model.api.Company;
import cn.calraria.nanxj.model.api.Division;

import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;

import java.util.List;

public interface CompanySelectView extends MvpLceView<List<Company>> {
    void setDivisionData(List<Division> divisionList);
}
